/*
 * Hosts the home layout as a fragment that implements the home View. The base class asks it for a
 * layout resource and a presenter, and this class answers with fragment_home and a new
 * HomePresenter. The binding hook, the view-state setup and all six View setters have empty
 * bodies, so presenter calls into this view change nothing on screen.
 */
package cn.com.pelrara.securities_police.mvp.home;

import android.os.Bundle;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.mvp.base.TrafficBaseFragment;
import cn.com.pelrara.securities_police.mvp.base.TrafficBasePresenter;

public class HomeFragment extends TrafficBaseFragment implements HomeContract.View{

    HomeContract.Presenter mPresenter;

    @Override
    protected void bindPresenter() {

    }

    @Override
    protected int bindContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViewState(Bundle savedInstanceState) {

    }

    @Override
    protected TrafficBasePresenter initPresenter() {
        // Builds a fresh presenter on each call and hands it to the base class as a plain
        // TrafficBasePresenter.
        return new HomePresenter();
    }

    @Override
    public void setUserName(String userName) {

    }

    @Override
    public void setPlateNo(String plateNo) {

    }

    @Override
    public void setAvatar(String url) {

    }

    @Override
    public void setScores(String scores) {

    }

    @Override
    public void setDays(String days) {

    }

    @Override
    public void setCaseCount(String caseCount) {

    }
}
