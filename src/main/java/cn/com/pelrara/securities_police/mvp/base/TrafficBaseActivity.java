/*
 * Gives the app's MVP activities a shared lifecycle. onCreate registers the activity with
 * SecurityApplication, starts Umeng push, applies the subclass window mode and layout and tints
 * the status bar; it then creates the presenter, binds views with ButterKnife and hands over to
 * initViewState. Subclasses supply the layout id, the presenter and the state setup through the
 * three abstract methods. onDestroy unregisters the activity and detaches the presenter, and
 * onResume and onPause report session time to Umeng analytics.
 */
package cn.com.pelrara.securities_police.mvp.base;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Activity基类
 * 此类的定位：仅仅作为适应项目中的各种Activity而抽出的共性部分，其他特有的方法，请在子类中实现
 *
 */
public abstract class TrafficBaseActivity<P extends TrafficBasePresenter> extends Activity {

    /**
     * Uses the runtime class name, so each subclass gets its own tag.
     */
    public final String TAG = getClass().getName();

    public P mPresenter;

    protected boolean isImmersiveTitleBar() {
        return true;
    }

    /**
     * 设置页面的MODE，由子类按需重写
     */
    protected void setWindowMode() {
    }

    //---------------------------------------------------------------------------------------------------
    //initial，初始化部分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((SecurityApplication)getApplication()).addActivity(this);

        // Umeng消息推送 - 开启消息推送
        PushAgent.getInstance(this).onAppStart();
        //Umeng消息推送 - end

        //set window mode
        setWindowMode();
        // setWindowMode runs before this because Android rejects requestWindowFeature once content
        // has been set.
        setContentView(bindContentView());

        if (isImmersiveTitleBar()) {
            //设置状态栏的颜色 - 即是沉浸式状态栏为透明的情况下，
            SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        }

        // The presenter is attached before ButterKnife.bind, so its onAttached runs while the view
        // fields are still unbound; initViewState is the first step that can use them.
        bindPresenter();
        ButterKnife.bind(this);
        initViewState(savedInstanceState);

    }

    protected void bindPresenter() {
        mPresenter = initPresenter();
        // initPresenter must return a non-null presenter; setView then triggers its onAttached.
        mPresenter.setView(this);
    }

    @Override
    protected void onDestroy() {
        ((SecurityApplication)getApplication()).removeActivity(this);
        super.onDestroy();
        // Detaching unsubscribes every subscription the presenter collected.
        if (mPresenter != null) {
            mPresenter.onDetached();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume here is paired with the onPause call below, and Umeng counts session time
        // between the two.
        MobclickAgent.onResume(this);   //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    //---------------------------------------------------------------------------------------------------

    /**
     * 暴露给子类的抽象接口，用来设置activity的view
     * @return
     */
    protected abstract int bindContentView();

    /**
     * 初始化 Presenter
     * @return
     */
    protected abstract P initPresenter();

    /**
     * 页面跳转后，对页面状态的初始化。 - 基本上是与state相关
     * @param savedInstanceState
     */
    protected abstract void initViewState(Bundle savedInstanceState);


}
