/*
 * Runs the main screen. On view setup it stores the user from the launching intent in UserKeeper,
 * adds three tab fragments to one container and shows the home one. It then starts and binds the
 * IM service and asks the presenter for the traffic law and the latest version. Tab clicks go to
 * the presenter, and the show methods display one fragment, hide the other two and highlight the
 * matching tab. When the presenter reports a version, it is offered in a popup only if it is
 * newer, and the popup's button starts the download service.
 */
package cn.com.pelrara.securities_police.mvp.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.downloadService.DownLoadService;
import cn.com.pelrara.securities_police.model.Download.AppVersion;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.model.util.VersionUtil;
import cn.com.pelrara.securities_police.mvp.base.TrafficBaseFragmentActivity;
import cn.com.pelrara.securities_police.mvp.base.TrafficBasePresenter;
import cn.com.pelrara.securities_police.mvp.model.UserKeeper;
import cn.com.pelrara.securities_police.ui.fragment.HomeFragment_Diff;
import cn.com.pelrara.securities_police.ui.fragment.LocationFragment;
import cn.com.pelrara.securities_police.ui.fragment.UserFragment_Diff;
import cn.com.pelrara.securities_police.ui.widget.VersionUpdatePopupWindow;
import cn.com.pelrara.securities_police.zhsSmackIm.im.IMService;

public class Main1Activity extends TrafficBaseFragmentActivity implements MainContract.View {

    /**
     * Holds the same object that initPresenter returns; initViewState dereferences it, so
     * initPresenter must run before initViewState.
     */
    private MainContract.Presenter mPresenter;
    private HomeFragment_Diff mHomeFragment;
    private LocationFragment mLocationFragment;
    private UserFragment_Diff mUserFragment;
    private Fragment mCurrentFragment;
    /**
     * Created on the first newer version and reused afterwards, so its address, version and
     * comment stay those of that first version.
     */
    private VersionUpdatePopupWindow mVersionUpdatePopupWindow;
    @BindView(R.id.main_activity_home_lin)
    LinearLayout mainActivityHomeLin;
    @BindView(R.id.main_activity_location_lin)
    LinearLayout mainActivityLocationLin;
    @BindView(R.id.main_activity_user_lin)
    LinearLayout mainActivityUserLin;

    @Override
    protected int bindContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewState(Bundle savedInstanceState) {
        // Runs first because it may finish the activity when there is no user. finish only
        // schedules the activity's end, so the steps below still run afterwards.
        getIntentData(getIntent());
        initFragments();
        initImService();

        mPresenter.getTrafficLaw();
        mPresenter.getLatestVersion();
    }

    @Override
    protected TrafficBasePresenter initPresenter() {
        mPresenter = new MainPresenter();
        return mPresenter;
    }

    /**
     * Tab indices 1, 2 and 3 stand for home, location and user; selectTab recolours a tab only for
     * these three values.
     */
    @Override
    public void showHomeFragment() {
        showFragment(mHomeFragment);
        selectTab(1);
    }

    @Override
    public void showLocationFragment() {
        showFragment(mLocationFragment);
        selectTab(2);
    }

    @Override
    public void showUserFragment() {
        showFragment(mUserFragment);
        selectTab(3);
    }

    @Override
    public void showVersionUpdateWindow(AppVersion newVersion) {
        // Nothing is shown unless VersionUtil reports newVersion.version as newer than the
        // installed app.
        if (VersionUtil.hasNewVersionToUpdate(this, newVersion.version)) {
            if (mVersionUpdatePopupWindow == null) {
                mVersionUpdatePopupWindow = new VersionUpdatePopupWindow(this, newVersion.address,
                        newVersion.version, newVersion.comment);
                // With write permission, the download service receives the address under the extra
                // key download_uri and a toast confirms that the download has started. Without it,
                // the only action is a permission request with code 514.
                mVersionUpdatePopupWindow.setUpdateBtnClickListener(btn -> {
                    if (PermissionCheckUtil.checkWriteExternalPermission(this)) {
                        Intent downloadIntent = new Intent(this, DownLoadService.class);
                        downloadIntent.putExtra("download_uri", newVersion.address);
                        startService(downloadIntent);
                        mVersionUpdatePopupWindow.dismiss();

                        ToastUtil.showText(this, "最新安装包已经开始下载。", Toast.LENGTH_SHORT);
                    } else {
                        // 申请读写手机存储的权限
                        PermissionCheckUtil.requestWriteExternalPermission(this, 514);
                    }
                    // The popup is dismissed on every press, whether the download started or
                    // permission was requested.
                    mVersionUpdatePopupWindow.dismiss();
                });
            }
            // Anchored to the activity's root content view, and shown again on each qualifying
            // call, even after an earlier dismissal.
            mVersionUpdatePopupWindow.showPopupWindow(findViewById(android.R.id.content));
        }
    }

    @Override
    public void dismissVersionUpdateWindow() {
        // Does nothing when no popup has been created yet.
        if (mVersionUpdatePopupWindow != null) {
            mVersionUpdatePopupWindow.dismiss();
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }



    /**
     * ButterKnife routes clicks on the three tab containers here. The activity only forwards them
     * and leaves the choice of show method to the presenter.
     */
    @OnClick({R.id.main_activity_home_lin, R.id.main_activity_location_lin, R.id.main_activity_user_lin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_activity_home_lin:
                mPresenter.onHomeTabClick();
                break;
            case R.id.main_activity_location_lin:
                mPresenter.onLocationTabClick();
                break;
            case R.id.main_activity_user_lin:
                mPresenter.onUserTabClick();
                break;
        }
    }


    /**
     * The three fragment instances are created once and kept for the activity's lifetime, and
     * showFragment compares against them by reference.
     */
    private void initFragments() {
        mHomeFragment = new HomeFragment_Diff();
        mLocationFragment = new LocationFragment();
        mUserFragment = new UserFragment_Diff();

        addAllFragment();
        showFragment(mHomeFragment);
        selectTab(1);
    }

    /**
     * All three fragments go into the same container in one transaction. Visibility is then
     * switched with show and hide instead of replace, so each fragment keeps its state while
     * hidden.
     */
    private void addAllFragment() {
        // 添加fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_activity_fragment_container, mHomeFragment);
        ft.add(R.id.main_activity_fragment_container, mLocationFragment);
        ft.add(R.id.main_activity_fragment_container, mUserFragment);
        ft.commit();
    }

    /**
     * Any fragment other than home or location is treated as the user fragment, so that branch
     * hides home and location.
     */
    private void showFragment(Fragment addFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mCurrentFragment = addFragment;
        ft.show(addFragment);

        if (addFragment == mHomeFragment) {
            if (mLocationFragment != null) {
                ft.hide(mLocationFragment);
            }
            if (mUserFragment != null) {
                ft.hide(mUserFragment);
            }
        } else if (addFragment == mLocationFragment) {
            if (mHomeFragment != null) {
                ft.hide(mHomeFragment);
            }
            if (mUserFragment != null) {
                ft.hide(mUserFragment);
            }
        } else {
            if (mLocationFragment != null) {
                ft.hide(mLocationFragment);
            }
            if (mHomeFragment != null) {
                ft.hide(mHomeFragment);
            }
        }
        // commit only schedules the transaction, so the change applies on a later pass of the main
        // loop, after selectTab has already recoloured the tabs.
        ft.commit();
    }

    /**
     * Resets all three icons to normal and all three labels to gray, then marks one tab as
     * selected in blue. For example, selectTab(2) sets tab_loc_selected and turns the second label
     * blue; an index outside 1 to 3 leaves every tab gray.
     */
    private void selectTab(int selectIndex) {
        ImageView imgTab1 = (ImageView) findViewById(R.id.main_image_tab1);
        ImageView imgTab2 = (ImageView) findViewById(R.id.main_image_tab2);
        ImageView imgTab3 = (ImageView) findViewById(R.id.main_image_tab3);
        TextView txtTab1 = (TextView) findViewById(R.id.main_image_text1);
        TextView txtTab2 = (TextView) findViewById(R.id.main_image_text2);
        TextView txtTab3 = (TextView) findViewById(R.id.main_image_text3);
        imgTab1.setImageResource(R.mipmap.tab_main_normal);
        imgTab2.setImageResource(R.mipmap.tab_loc_normal);
        imgTab3.setImageResource(R.mipmap.tab_me_normal);
        txtTab1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        txtTab2.setTextColor(ContextCompat.getColor(this, R.color.gray));
        txtTab3.setTextColor(ContextCompat.getColor(this, R.color.gray));
        if (selectIndex == 1) {
            imgTab1.setImageResource(R.mipmap.tab_main_selected);
            txtTab1.setTextColor(ContextCompat.getColor(this, R.color.standard_blue));
        } else if (selectIndex == 2) {
            imgTab2.setImageResource(R.mipmap.tab_loc_selected);
            txtTab2.setTextColor(ContextCompat.getColor(this, R.color.standard_blue));
        } else if (selectIndex == 3) {
            imgTab3.setImageResource(R.mipmap.tab_me_selected);
            txtTab3.setTextColor(ContextCompat.getColor(this, R.color.standard_blue));
        }

    }

    private void getIntentData(Intent intent) {
        if (null != intent) {
            // Overwrites whatever user UserKeeper already holds with the parcelable stored under
            // user, which may be null.
            UserKeeper.getInstance().setUser((User) intent.getExtras().getParcelable("user"));
        }
        // Handles both a null intent and a missing user: it shows a toast, then finishes the
        // screen.
        if (UserKeeper.getInstance().getUser() == null) {
            ToastUtil.showText(this, "用户信息为空,请重新登陆", Toast.LENGTH_SHORT);
            finish();
        }
    }

    // 初始化聊天相关
    public void initImService() {
        // startService keeps the service running beyond this binding. bindService with
        // BIND_AUTO_CREATE creates the service if needed and delivers its binder to a new
        // ImConnection.
        Intent service = new Intent(this, IMService.class);
        this.startService(service);
        this.bindService(service, new ImConnection(), BIND_AUTO_CREATE);
    }

    private class ImConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to the service's MyBinder and takes the IMService instance directly
            // from it.
            IMService.MyBinder binder = (IMService.MyBinder) service;
            IMService mService = binder.getService();
            LogUtil.i("DemoLog", "ActivityA onServiceConnected");
            // 开始连接XMPP服务器
            if(UserKeeper.getInstance().getUser()!=null) {
                // Logs in with the name and password of the user that UserKeeper holds when the
                // connection arrives, not when the activity started.
                mService.login(UserKeeper.getInstance().getUser().getUser().userName, UserKeeper.getInstance().getUser().getUser().password);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            LogUtil.i("DemoLog", "ActivityA onServiceDisconnected");
        }

    }
}
