/*
 * Drives the main screen: it fetches the traffic law dictionary and the latest app version over
 * HTTP and passes the three tab clicks on to the view. Each request is built from a service that
 * TrafficHttpClient creates, runs on a new thread, is logged with the view's tag if it fails, and
 * is mapped through HttpResponseFunc. Results are delivered on the Android main thread. Each
 * subscription is added to the inherited mCompositeSubscription. Traffic law results go into the
 * static lists in TrafficLaw, and version results go straight to mView.
 */
package cn.com.pelrara.securities_police.mvp.main;

import cn.com.pelrara.securities_police.http.HttpResponseFunc;
import cn.com.pelrara.securities_police.http.TrafficHttpClient;
import cn.com.pelrara.securities_police.http.TrafficHttpContrains;
import cn.com.pelrara.securities_police.model.Download.AppVersion;
import cn.com.pelrara.securities_police.model.entity.DataSource_Diff;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.TrafficLaw;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainPresenter extends MainContract.Presenter {
    public User mUser;

    @Override
    public void getTrafficLaw() {
        // After doOnError logs a failure, the empty error callback drops it, so the TrafficLaw
        // lists keep whatever they held before.
        mCompositeSubscription.add(TrafficHttpClient.getInstance().createService(TrafficHttpContrains.TrafficLawService.class)
                .getTrafficLaw()
                .subscribeOn(Schedulers.newThread())
                .doOnError(throwable -> LogUtil.e(mView.getTag(), "获取法律条文失败，throwable =" + throwable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new HttpResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dictionaries -> {
                    // A null payload leaves both static lists untouched rather than clearing them.
                    if (dictionaries != null) {
                        TrafficLaw.mTrafficLawList = dictionaries;
                        // The text list is rebuilt from scratch so it stays index-aligned with
                        // mTrafficLawList; for example, three dictionary entries give three
                        // strings in the same order.
                        TrafficLaw.trafficLawList = new ArrayList<>();
                        for (Dictionaries item : TrafficLaw.mTrafficLawList) {
                            TrafficLaw.trafficLawList.add(item.getText());
                        }
                    }
                }, throwable -> {
                })
        );
    }

    @Override
    public void getLatestVersion() {
        // The request always asks for DataSource_Diff.DEFAULT_DATASOURCE. As with the traffic law
        // call, errors are only logged and then ignored.
        mCompositeSubscription.add(TrafficHttpClient.getInstance().createService(TrafficHttpContrains.GetLastestVersionService.class)
                .getLastestVersion(DataSource_Diff.DEFAULT_DATASOURCE)
                .subscribeOn(Schedulers.newThread())
                .doOnError(throwable -> LogUtil.e(mView.getTag(), "获取最新版本失败，throwable =" + throwable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new HttpResponseFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appVersion -> {
                    // Every successful response is handed to the view; no comparison with the
                    // installed version happens here, so the view decides whether to show
                    // anything.
                    mView.showVersionUpdateWindow(appVersion);
                }, throwable -> {
                })
        );
    }

    /**
     * Each tab handler only delegates to the matching show method on the view.
     */
    @Override
    public void onHomeTabClick() {
        mView.showHomeFragment();
    }

    @Override
    public void onLocationTabClick() {
        mView.showLocationFragment();
    }

    @Override
    public void onUserTabClick() {
        mView.showUserFragment();
    }
}
