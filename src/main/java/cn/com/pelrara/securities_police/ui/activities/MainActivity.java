/*
 * Main screen shown after login: it takes the logged-in User from the launching intent, publishes
 * it on the application object, and switches between three tab fragments by showing one and hiding
 * the other two. A Handler registered with the application re-fetches the user whenever it
 * receives message 16 and pushes the result into the home and user fragments. On creation it
 * starts and binds the IM service so the user can log in there, and it loads the traffic-law
 * dictionary into static lists on TrafficLaw. Every onStart asks the server for the latest version
 * and can offer a popup whose button downloads the package once write-storage permission is held.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.downloadService.DownLoadService;
import cn.com.pelrara.securities_police.model.Download.AppVersion;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.TrafficLaw;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.model.util.VersionUtil;
import cn.com.pelrara.securities_police.ui.BaseFragmentActivity;
import cn.com.pelrara.securities_police.ui.fragment.HomeFragment_Diff;
import cn.com.pelrara.securities_police.ui.fragment.LocationFragment;
import cn.com.pelrara.securities_police.ui.fragment.UserFragment_Diff;
import cn.com.pelrara.securities_police.ui.widget.VersionUpdatePopupWindow;
import cn.com.pelrara.securities_police.zhsSmackIm.im.IMService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

import rx.Subscriber;

/**
 * Handles clicks for the three bottom tabs and also for the update button of the version popup,
 * since the popup is given this activity as its listener.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Copied from the user passed in the intent; stays null when no user arrived, and is reused
     * for every later user refresh.
     */
    public String accessToken;
    private LinearLayout mHomeTabLin;
    private LinearLayout mLocationTabLin;
    private LinearLayout mUserTabLin;
    private HomeFragment_Diff mHomeFragment;
    private LocationFragment mLocationFragment;
    private UserFragment_Diff mUserFragment;
    /**
     * At field initialisation mHomeFragment is still null, so this starts as null until
     * showFragment assigns the fragment actually shown.
     */
    private Fragment mCurrentFragment = mHomeFragment;
    /**
     * 当前登录的用户信息
     */
    public User mUser;
    /**
     * Kept so onDestroy can unbind the same connection object that bindService received.
     */
    private ImConnection mImConnection;
    /**
     * Created lazily the first time a newer version is found, then reused; later checks show the
     * same instance with the text it was built with.
     */
    private VersionUpdatePopupWindow mVersionUpdatePopupWindow;
    /**
     * Set from each successful version reply and handed to DownLoadService as the "download_uri"
     * extra.
     */
    private String downloadUri;
    private ViewGroup mContainer;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The same value, null included, is stored on the application so other screens read
            // the current user from there.
            mUser = intent.getExtras().getParcelable("user");
            ((SecurityApplication) getApplication()).mCurrentLoginUser = mUser;
            if (mUser != null) accessToken = mUser.getmAccessToken();
        }
        // A missing user only produces a toast; the activity keeps going and later steps guard
        // against the null user themselves.
        if (mUser == null) {
            ToastUtil.showText(this, "用户信息为空", 0);
        }
        mContainer = (ViewGroup) findViewById(R.id.main_activity_container);
        mHomeTabLin = (LinearLayout) findViewById(R.id.main_activity_home_lin);
        mLocationTabLin = (LinearLayout) findViewById(R.id.main_activity_location_lin);
        mUserTabLin = (LinearLayout) findViewById(R.id.main_activity_user_lin);
        mHomeTabLin.setOnClickListener(this);
        mLocationTabLin.setOnClickListener(this);
        mUserTabLin.setOnClickListener(this);
        // The fragment instances must exist before addAllFragment and showFragment, which compare
        // against these fields.
        mHomeFragment = new HomeFragment_Diff();
        mLocationFragment = new LocationFragment();
        mUserFragment = new UserFragment_Diff();
        mHandler = new Handler();

        // All three fragments are added once and afterwards only shown or hidden, so switching
        // tabs does not recreate them or drop their state.
        addAllFragment();
        showFragment(mHomeFragment);
        selectTab(1);
        // Created on the main thread, so handleMessage and the fragment updates it starts run on
        // the UI thread; message 16 is the only one acted on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 16) {
                    LogUtil.e(TAG, "msg.what == ConstConfig.REFRESH_ME_INFO");
                    TrafficAccidentDealHttpClient.getUser(accessToken, new CustomAsyncHttpHandler(MainActivity.this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The body is parsed straight into User, not into an HttpReply
                            // wrapper, and the known access token is set back on the new object so
                            // later requests and the IM login still have it.
                            mUser = new Gson().fromJson(new String(responseBody), User.class);
                            mUser.setmAccessToken(accessToken);
                            ((SecurityApplication) getApplication()).mCurrentLoginUser = mUser;
                            // Both fragments receive the same fresh User so home data and profile
                            // stay in step with the application copy.
                            mHomeFragment.RefreshData(mUser);
                            mUserFragment.refreshUserInfo(mUser);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                        }
                    });
                }
            }
        };
        ((SecurityApplication) getApplication()).setMyHandler(mHandler);
        //绑定IM服务
        Intent imIntent;
        // The service is started as well as bound, so it can keep running after this activity
        // unbinds; BIND_AUTO_CREATE creates it if the start has not yet done so.
        imIntent = new Intent(this, IMService.class);
        mImConnection = new ImConnection();
        startService(imIntent);
        bindService(imIntent, mImConnection, Context.BIND_AUTO_CREATE);
        //获取交通管理法规信息
        if (mUser != null) {
            // The law dictionary request needs the user's token, so it is skipped when no user was
            // passed in.
            TrafficAccidentDealHttpClient.getTrafficLaw(mUser.getmAccessToken(), new GetLawResponseHandler(this));
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinds the connection bound in onCreate and drops pending messages so no user refresh
        // runs against a destroyed activity.
        unbindService(mImConnection);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so the version check repeats
        // on every return unless the flag was cleared through the setter.
        if (wouldCheckVersionInfo) {
            TrafficAccidentDealHttpClient.getLastestVersion(new GetLastestVersionResponseHandler(true, MainActivity.this));
        }

    }

    public boolean isWouldCheckVersionInfo() {
        return wouldCheckVersionInfo;
    }

    public void setWouldCheckVersionInfo(boolean wouldCheckVersionInfo) {
        this.wouldCheckVersionInfo = wouldCheckVersionInfo;
    }

    /**
     * Defaults to true, so the first onStart always checks the version.
     */
    private boolean wouldCheckVersionInfo = true;

    /**
     * Lets other code ask for a user refresh; the work happens asynchronously in the handler set
     * up in onCreate.
     */
    public void refreshUserInfo() {
        mHandler.sendEmptyMessage(16);
    }

    /**
     * Fills the TrafficLaw lists from an RxJava stream in the same way GetLawResponseHandler fills
     * them from the HTTP reply; errors and completion are ignored.
     */
    private class TrafficLawGetSubscriber extends Subscriber<ArrayList<Dictionaries>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(ArrayList<Dictionaries> listHttpReply) {
            LogUtil.e(TAG, "TrafficLawGetSubscriber success =" + listHttpReply);
            if (listHttpReply != null) {
                // mTrafficLawList keeps the full entries, while trafficLawList is rebuilt from
                // scratch with just their text, so both lists have the same order and length.
                TrafficLaw.mTrafficLawList = listHttpReply;
                TrafficLaw.trafficLawList = new ArrayList<>();
                for (Dictionaries item : TrafficLaw.mTrafficLawList)
                    TrafficLaw.trafficLawList.add(item.getText());
            }
        }
    }

    private class GetLawResponseHandler extends CustomAsyncHttpHandler {

        public GetLawResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            super.onSuccess(statusCode, headers, bytes);
            LogUtil.e(TAG, "GetLawResponseHandler onSuccess =" + new String(bytes));
            Type tType = new TypeToken<HttpReply<ArrayList<Dictionaries>>>() {
            }.getType();
            // The reply is wrapped in HttpReply, and isResult returns its payload list; when that
            // is null the existing static lists are left untouched.
            HttpReply<ArrayList<Dictionaries>> stringHttpReply = new Gson().fromJson(new String(bytes), tType);
            if (stringHttpReply.isResult() != null) {
                TrafficLaw.mTrafficLawList = stringHttpReply.isResult();
                TrafficLaw.trafficLawList = new ArrayList<>();
                for (Dictionaries item : TrafficLaw.mTrafficLawList)
                    TrafficLaw.trafficLawList.add(item.getText());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(statusCode, headers, bytes, throwable);
            // Failures are only logged, so the law lists keep whatever they held before.
            LogUtil.e(TAG, "GetLawResponseHandler onFailure =" + throwable.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The three tab cases pair showFragment with the matching selectTab index: 1 home, 2
        // location, 3 user.
        switch (v.getId()) {
            case R.id.main_activity_home_lin:
                showFragment(mHomeFragment);
                selectTab(1);
                break;
            case R.id.main_activity_location_lin:
                showFragment(mLocationFragment);
                selectTab(2);
                break;
            case R.id.main_activity_user_lin:
                showFragment(mUserFragment);
                selectTab(3);
                break;
            case R.id.version_update_update_btn://安装最新版本
                // Without write permission the download waits for onRequestPermissionsResult with
                // the same request code 514.
                if (PermissionCheckUtil.checkWriteExternalPermission(this)) {
                    startDownload();
                    ToastUtil.showText(this, "最新安装包已经开始下载。", 0);
                } else
                    PermissionCheckUtil.requestWriteExternalPermission(this, 514);
                // The popup is dismissed in both branches, whether the download started or
                // permission is still being requested.
                mVersionUpdatePopupWindow.dismiss();
                break;
        }
    }

    /*
    * 开始下载最新版本，并取消对话框
    * */
    private void startDownload() {
        // DownLoadService receives the address from the most recent version reply.
        Intent intent = new Intent(this, DownLoadService.class);
        intent.putExtra("download_uri", downloadUri);
        startService(intent);
        mVersionUpdatePopupWindow.dismiss();
    }

    private long backClickTimeStamp = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit; for example, a press at 10000 ms with a stamp of 0
        // gives 10000 > 2000, so it toasts and stores 10000, a press at 11500 gives 1500 and
        // finishes, while one at 12500 gives 2500 and only toasts again.
        boolean conditon = System.currentTimeMillis() - backClickTimeStamp > 2000;
        if (conditon) {
            ToastUtil.showText(this, "再次点击退出应用", 0);
            backClickTimeStamp = System.currentTimeMillis();
        } else {
            finish();
            ((SecurityApplication) getApplication()).finishActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e(TAG, " onNewIntent mUser = " + mUser);
        // The new intent's extras are not read; the handler re-fetches the user with the access
        // token already held.
        mHandler.sendEmptyMessage(16);
    }

    /**
     * 添加三个Fragment页面
     */
    private void addAllFragment() {
        // Adds all three fragments to one container in a single transaction, after which
        // showFragment decides which is visible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_activity_fragment_container, mHomeFragment);
        ft.add(R.id.main_activity_fragment_container, mLocationFragment);
        ft.add(R.id.main_activity_fragment_container, mUserFragment);
        ft.commit();
    }

    /**
     * 显示需要显示的Fragment
     */
    private void showFragment(Fragment addFragment) {
        // Shows the requested fragment and hides the other two in one transaction; any fragment
        // other than home or location falls into the last branch, which hides those two.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mCurrentFragment = addFragment;
        ft.show(addFragment);

        if (addFragment == mHomeFragment) {
            if (mLocationFragment != null) ft.hide(mLocationFragment);
            if (mUserFragment != null) ft.hide(mUserFragment);
        } else if (addFragment == mLocationFragment) {
            if (mHomeFragment != null) ft.hide(mHomeFragment);
            if (mUserFragment != null) ft.hide(mUserFragment);
        } else {
            if (mLocationFragment != null) ft.hide(mLocationFragment);
            if (mHomeFragment != null) ft.hide(mHomeFragment);
        }
        ft.commit();
    }

    /**
     * 选中底部的Fragment
     *
     * @param selectIndex
     */
    private void selectTab(int selectIndex) {
        //恢复默认
        ImageView imageView1 = (ImageView) findViewById(R.id.main_image_tab1);
        ImageView imageView2 = (ImageView) findViewById(R.id.main_image_tab2);
        ImageView imageView3 = (ImageView) findViewById(R.id.main_image_tab3);
        TextView textView1 = (TextView) findViewById(R.id.main_image_text1);
        TextView textView2 = (TextView) findViewById(R.id.main_image_text2);
        TextView textView3 = (TextView) findViewById(R.id.main_image_text3);

        // Every tab is reset to its normal icon and gray text before one is highlighted, so an
        // index outside 1 to 3 leaves all tabs unselected.
        imageView1.setImageResource(R.mipmap.tab_main_normal);
        imageView2.setImageResource(R.mipmap.tab_loc_normal);
        imageView3.setImageResource(R.mipmap.tab_me_normal);
        textView1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        textView2.setTextColor(ContextCompat.getColor(this, R.color.gray));
        textView3.setTextColor(ContextCompat.getColor(this, R.color.gray));

        switch (selectIndex) {
            case 1:
                imageView1.setImageResource(R.mipmap.tab_main_selected);
                textView1.setTextColor(ContextCompat.getColor(this, R.color.standard_blue));
                break;
            case 2:
                imageView2.setImageResource(R.mipmap.tab_loc_selected);
                textView2.setTextColor(ContextCompat.getColor(this, R.color.standard_blue));
                break;
            case 3:
                imageView3.setImageResource(R.mipmap.tab_me_selected);
                textView3.setTextColor(ContextCompat.getColor(this, R.color.standard_blue));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 514:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal and shows the failure toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                    ToastUtil.showText(this, "最新安装包已经开始下载。", 0);
                } else
                    ToastUtil.showText(this, "下载失败,请在手机中打开本应用的读写权限", 0);
                break;

        }
    }

    /**
     * 获取最新版本的版本信息
     */
    private class GetLastestVersionResponseHandler extends AsyncHttpResponseHandler {
        private Context context;

        /**
         * The context becomes the popup's context when a newer version is found.
         */
        public GetLastestVersionResponseHandler(boolean isBack, Context context) {
            this.isBack = isBack;
            this.context = context;
        }

        private boolean isBack = false;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            Type listType = new TypeToken<HttpReply<AppVersion>>() {
            }.getType();
            HttpReply<AppVersion> mReply = new Gson().fromJson(new String(bytes), listType);
            LogUtil.e(TAG, "GetLastestVersionResponseHandler onSuccess =" + new String(bytes));
            // downloadUri is updated whenever the reply has no error, even when no newer version
            // follows, so a later download uses the latest address.
            if (!mReply.isHasError()) {
                downloadUri = mReply.isResult().address;
                // The popup appears only when VersionUtil judges the server's version newer than
                // the installed one.
                if (VersionUtil.hasNewVersionToUpdate(MainActivity.this, mReply.isResult().version)) {
                    if (mVersionUpdatePopupWindow == null) {
                        mVersionUpdatePopupWindow = new VersionUpdatePopupWindow(context,
                                mReply.isResult().address, mReply.isResult().version, mReply.isResult().comment);
                        mVersionUpdatePopupWindow.setUpdateBtnClickListener(MainActivity.this);
                    }
                    // The popup is anchored to the activity's root container view.
                    mVersionUpdatePopupWindow.showPopupWindow(mContainer);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // bytes can be null when no response body arrived, so it is checked before building a
            // string for the log.
            if (bytes != null)
                LogUtil.e(TAG, "GetLastestVersionResponseHandler onFailure =" + new String(bytes));
        }
    }


    private class ImConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting to IMService.MyBinder works because the service is bound locally in the same
            // process, which hands back its binder object directly.
            IMService.MyBinder myBinder = (IMService.MyBinder) service;
            IMService mService = myBinder.getService();
            LogUtil.i("DemoLog", "ActivityA onServiceConnected");
            // The login uses the name and password nested in the user passed to this activity;
            // with no user the service stays bound but not logged in.
            if (mUser != null)
                mService.login(mUser.getUser().userName, mUser.getUser().password);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i("DemoLog", "ActivityA onServiceDisconnected");

        }
    }
}//end class
