/*
 * Defines the home screen's view and presenter pair. The View receives the user name, plate
 * number, avatar URL, scores, days and case count as ready-made strings. The Presenter, typed to
 * that View, declares the user-info, grid, addon and score operations that subclasses must supply.
 */
package cn.com.pelrara.securities_police.mvp.home;

import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.mvp.base.TrafficBasePresenter;
import cn.com.pelrara.securities_police.mvp.base.TrafficBaseView;

public interface HomeContract {
    interface View extends TrafficBaseView {
        void setUserName(String userName);
        void setPlateNo(String plateNo);
        void setAvatar(String url);
        void setScores(String scores);
        void setDays(String days);
        void setCaseCount(String caseCount);
    }

    /**
     * onAttached gets an empty body here, so a subclass such as HomePresenter only has to
     * implement the six abstract operations.
     */
    abstract class Presenter extends TrafficBasePresenter<View> {
        public abstract void updateUserInfo(User user);
        public abstract void initHomeGrid();
        public abstract void onGridClick();
        public abstract void getHomeAddons();
        public abstract void onAddonClick();
        public abstract void getUserScoreInfo();

        @Override
        public void onAttached() {

        }
    }
}
