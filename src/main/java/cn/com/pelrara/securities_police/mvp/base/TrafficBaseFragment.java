/*
 * Gives the app's MVP fragments one view-creation sequence: inflate the subclass layout, bind
 * ButterKnife fields to it, create and attach the presenter, then run initViewState. Unlike the
 * activity base class, this binds views before attaching the presenter, so the presenter's
 * onAttached can already use them. onDestroyView undoes the binding and detaches the presenter,
 * and a later onCreateView repeats the sequence with a new presenter.
 */
package cn.com.pelrara.securities_police.mvp.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class TrafficBaseFragment<P extends TrafficBasePresenter> extends Fragment {

    protected final String TAG = getClass().getName();

    /**
     * Set in onCreateView; onDestroyView relies on it being set.
     */
    protected Unbinder unbinder;    //view绑定

    public P mPresenter;
    public Activity mActivity;

    protected View mContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContainer = inflater.inflate(bindContentView(), container, false);//直接整体创建
        // ButterKnife bind view
        unbinder = ButterKnife.bind(this, mContainer);

        bindPresenter();    //先绑定

        initViewState(savedInstanceState);  //后初始化

        return mContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife unbinder view
        unbinder.unbind();
        // Detaching unsubscribes the presenter's subscriptions, so they stop delivering to the
        // destroyed views.
        if (mPresenter != null) {
            mPresenter.onDetached();
        }
    }

    /**
     * 绑定view
     */
    protected void bindPresenter() {
        mPresenter = initPresenter();
        mPresenter.setView(this);
    }

    /**
     * RULE - 此处初始化 view等 state
     * @param savedInstanceState
     */
    protected abstract void initViewState(Bundle savedInstanceState);

    /**
     *绑定布局文件
     * @return
     */
    protected abstract int bindContentView();

    protected abstract P initPresenter();
}
