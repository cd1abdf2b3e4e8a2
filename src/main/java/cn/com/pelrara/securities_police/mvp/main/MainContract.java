/*
 * Declares the main screen's contract. The View can show one of three tab fragments and can show
 * or dismiss a version-update popup. The Presenter, typed to that View, reacts to tab clicks and
 * fetches the latest version and the traffic law, with onAttached left empty.
 */
package cn.com.pelrara.securities_police.mvp.main;

import cn.com.pelrara.securities_police.model.Download.AppVersion;
import cn.com.pelrara.securities_police.mvp.base.TrafficBasePresenter;
import cn.com.pelrara.securities_police.mvp.base.TrafficBaseView;

/**
 * @file 主页面契约类。
 */

public interface MainContract {
    // View中实现与presenter交互的接口，具体是重写相关页面的方法
    interface View extends TrafficBaseView {
        void showHomeFragment();
        void showLocationFragment();
        void showUserFragment();
        /**
         * Receives the fetched version details; the implementation decides whether the version is
         * newer before showing anything.
         */
        void showVersionUpdateWindow(AppVersion newVersion);
        void dismissVersionUpdateWindow();
    }

    // Presenter中抽象相应的处理方法，以后让subClass重写这些方法
    abstract class Presenter extends TrafficBasePresenter<View> {
        @Override
        public void onAttached() { }
        public abstract void onHomeTabClick();
        public abstract void onLocationTabClick();
        public abstract void onUserTabClick();
        public abstract void getLatestVersion();
        public abstract void getTrafficLaw();
    }
}
