/*
 * Implements HomeContract.Presenter with an empty body for every operation, so calling any of them
 * changes no state.
 */
package cn.com.pelrara.securities_police.mvp.home;

import cn.com.pelrara.securities_police.model.entity.User;

public class HomePresenter extends HomeContract.Presenter {

    @Override
    public void updateUserInfo(User user) {

    }

    @Override
    public void initHomeGrid() {

    }

    @Override
    public void onGridClick() {

    }

    @Override
    public void getHomeAddons() {

    }

    @Override
    public void onAddonClick() {

    }

    @Override
    public void getUserScoreInfo() {

    }
}
