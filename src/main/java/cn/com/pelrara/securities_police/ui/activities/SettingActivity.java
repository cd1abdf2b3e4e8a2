/*
 * Settings screen that opens the rename and about screens, clears local data and checks for app
 * updates. onCreate binds to IMService so that clearing can also wipe IM records. It also starts a
 * silent version check, and if that check finds a newer version it sets a flag and shows the
 * update badge through mHandler. Tapping the version row then either reuses the update popup
 * already built or runs a visible check that ends in the update popup, a "latest version" popup or
 * an error toast. Downloading needs write-storage permission; when that is missing, request code
 * 514 routes the result to onRequestPermissionsResult, which downloads from the stored
 * downLoadUri.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.downloadService.DownLoadService;
import cn.com.pelrara.securities_police.model.Download.AppVersion;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.ProofFileManager;
import cn.com.pelrara.securities_police.model.util.SharedPreferenceUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.model.util.VersionUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;
import cn.com.pelrara.securities_police.zhsSmackIm.im.IMService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mChangUserRlt;
    private RelativeLayout mClearRlt;
    private RelativeLayout mAboutRlt;
    private RelativeLayout mVsrsionRlt;
    /**
     * Extra key used both to read the User from the launching intent and to pass it on to
     * ChangeUserNameActivity and AboutActivity.
     */
    public static final String INTENT_KEY_USER = "user";
    private User mUser;
    /**
     * Null until the IMService binding connects; the clear step checks for null, so clearing
     * before then skips the IM records.
     */
    private IMService mService;
    private ServiceConnection mImConnection;
    private ProgressDialog mLoadingDialog;
    /**
     * Popup shown only after a user-triggered check finds no newer version.
     */
    private VerficationEnsureDialog mVerficationEnsureDialog;
    private ViewGroup mContainer;
    /**
     * Built only when a check finds a newer version, so it stays null until then; onClick uses it
     * only once hasNewVersion is true.
     */
    private VersionUpdateDialog mVersionUpdateDialog;
    private final static String TAG = "SettingActivity";
    /**
     * 下载安装包的地址
     */
    private String downLoadUri;
    /**
     * 下载service intent下载地址标签
     */
    private final String INTENT_KEY_DOWNLOAD_URL = "download_uri";

    /**
     * Codes for mHandler: START runs the clearing and schedules END two seconds later;
     * HAS_VERSION_UPDATE sets the flag and the badge.
     */
    private final int MSG_CLEAR_START = 202;
    private final int MSG_CLEAR_END = 203;
    private final int MSG_HAS_VERSION_UPDATE = 204;
    private ImageView versionUpdateIcon;
    /**
     * 标签
     */
    private TextView versionUpdateText;
    /**
     * 是否已经获取到后台返回的最新版本，默认false
     */
    private boolean hasNewVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //修改状态栏
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        // Both dialogs are created here because the response handler and onClick use them without
        // null checks.
        mLoadingDialog = new ProgressDialog(this);
        mVerficationEnsureDialog = new VerficationEnsureDialog(this);
        // Anchor view for every popup shown from this screen.
        mContainer = (LinearLayout) findViewById(R.id.setting_activity_container);
        // getParcelableExtra yields null when the extra is absent, and that null is passed on
        // unchanged to the child screens.
        mUser = getIntent().getParcelableExtra(INTENT_KEY_USER);
        mChangUserRlt = (RelativeLayout) findViewById(R.id.setting_activity_change_user_name_rlt);
        mClearRlt = (RelativeLayout) findViewById(R.id.setting_activity_clear_rlt);
        mAboutRlt = (RelativeLayout) findViewById(R.id.setting_activity_about_rlt);
        mVsrsionRlt = (RelativeLayout) findViewById(R.id.setting_activity_version_rlt);
        versionUpdateIcon = (ImageView) findViewById(R.id.version_update_icon);
        versionUpdateText = (TextView) findViewById(R.id.version_update_tag);
        mVsrsionRlt.setOnClickListener(this);
        mChangUserRlt.setOnClickListener(this);
        mClearRlt.setOnClickListener(this);
        mAboutRlt.setOnClickListener(this);
        Intent imIntent = new Intent(this, IMService.class);
        // Stores the service instance once bound; a disconnect leaves the old reference in
        // mService.
        mImConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IMService.MyBinder myBinder = (IMService.MyBinder) service;
                mService = myBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts IMService if it is not running; the binding is released in
        // onDestroy.
        bindService(imIntent, mImConnection, BIND_AUTO_CREATE);

        // Background check (isBack true): on success it only records an update, and it shows no
        // popup or toast.
        TrafficAccidentDealHttpClient.getLastestVersion(new GetLastestVersionResponseHandler(true, this));
    }

    @Override
    protected void onDestroy() {
        // Matches the bindService call in onCreate so the connection is not leaked when the screen
        // closes.
        unbindService(mImConnection);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_activity_change_user_name_rlt:
                Intent intentS = new Intent(this, ChangeUserNameActivity.class);
                intentS.putExtra(INTENT_KEY_USER, mUser);
                startActivity(intentS);
                break;
            case R.id.setting_activity_clear_rlt:
                // The clearing runs in mHandler.handleMessage on this same thread rather than
                // inline in the click.
                mHandler.sendEmptyMessage(MSG_CLEAR_START);
                break;
            case R.id.setting_activity_about_rlt:
                Intent intentA = new Intent(this, AboutActivity.class);
                intentA.putExtra(INTENT_KEY_USER, mUser);
                startActivity(intentA);
                break;
            case R.id.setting_activity_version_rlt:
                // hasNewVersion is set only by a MSG_HAS_VERSION_UPDATE message, so a known update
                // shows its popup with no network call.
                if (hasNewVersion) {
                    mVersionUpdateDialog.showPopupWindow(mContainer);
                } else {//无版本
                    // The loading dialog is dismissed by the response handler in both onSuccess
                    // and onFailure.
                    mLoadingDialog.show();
                    TrafficAccidentDealHttpClient.getLastestVersion(new GetLastestVersionResponseHandler(false, this));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 514 is the request code that VersionUpdateDialog passes when permission is missing;
            // a grant repeats that button's download steps using the activity's downLoadUri field.
            case 514:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent downloadIntent = new Intent(this, DownLoadService.class);
                    downloadIntent.putExtra(INTENT_KEY_DOWNLOAD_URL, downLoadUri);
                    startService(downloadIntent);
                    mVersionUpdateDialog.dismiss();
                    ToastUtil.showText(this, "最新安装包已经开始下载。", Toast.LENGTH_SHORT);
                    // The settings screen closes once the download service has been started.
                    finish();
                } else {
                    // On denial the update popup stays open, so tapping its confirm button asks
                    // for the permission again.
                    ToastUtil.showText(this, "下载失败,请在手机中打开本应用的读写权限", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Full-screen popup built on the remote-deal confirmation layout, with fixed "version update"
     * and "already latest version" texts; its only button dismisses it.
     */
    private class VerficationEnsureDialog extends PopupWindow {
        private Context mContetx;
        private View mContainer;
        private TextView mTitleText;
        private TextView mNoticeText;
        private Button mEnsureButton;
        private View.OnClickListener mEnsureListener;

        public VerficationEnsureDialog(final Context context) {
            mContetx = context;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContainer = layoutInflater.inflate(R.layout.window_remote_deal_ensure, null);
            setContentView(mContainer);
            mTitleText = (TextView) mContainer.findViewById(R.id.remote_deal_ensure_window_result_text);
            mTitleText.setText("版本更新");
            mNoticeText = (TextView) mContainer.findViewById(R.id.remote_deal_ensure_window_tip_text);
            mNoticeText.setText("当前已是最新版本");
            mEnsureButton = (Button) mContainer.findViewById(R.id.remote_deal_ensure_window_ensure_btn);
            mEnsureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerficationEnsureDialog.this.dismiss();
                }
            });
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable, so the popup takes key input while it is shown.
            setFocusable(true);
            setOutsideTouchable(true);
            update();
        }

        /**
         * Acts as a toggle: shows at the parent window's top-left when hidden and dismisses when
         * shown; with MATCH_PARENT width and height, offset 0,0 fills the window.
         */
        public void showPopupWindow(View parent) {

            if (!this.isShowing()) {
                showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
            } else {
                dismiss();
            }
        }
    }


    /**
     * Full-screen popup asking whether to download a new version, holding the download address it
     * was built with; confirm downloads or requests permission, and cancel dismisses.
     */
    private class VersionUpdateDialog extends PopupWindow implements View.OnClickListener {
        private Context mContetx;
        private View mContainer;
        private TextView mMsgText;
        private Button mEnsureButton;
        private Button mCancelButton;
        /**
         * Shadows the activity field of the same name; onSuccess sets that field to the same value
         * just before building this popup, and the permission-result path reads that field.
         */
        private String downLoadUri;

        public VersionUpdateDialog(final Context context, String downLoadUri) {
            mContetx = context;
            this.downLoadUri = downLoadUri;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContainer = layoutInflater.inflate(R.layout.window_deal_left, null);
            setContentView(mContainer);
            mMsgText = (TextView) mContainer.findViewById(R.id.sign_window_tip_text);
            mMsgText.setText("检测到有新的版本，是否下载更新？");
            mEnsureButton = (Button) mContainer.findViewById(R.id.left_window_ensure_btn);
            mCancelButton = (Button) mContainer.findViewById(R.id.left_window_cancel_btn);
            mEnsureButton.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_window_cancel_btn:
                    dismiss();
                    break;
                case R.id.left_window_ensure_btn:
                    LogUtil.e(TAG, "click downLoadUri=" + downLoadUri);
                    // With permission already granted, it starts DownLoadService with the address,
                    // closes the popup, shows a toast and finishes the activity.
                    if (PermissionCheckUtil.checkWriteExternalPermission(SettingActivity.this)) {
                        Intent downloadIntent = new Intent(mContetx, DownLoadService.class);
                        downloadIntent.putExtra(INTENT_KEY_DOWNLOAD_URL, downLoadUri);
                        startService(downloadIntent);
                        dismiss();
                        ToastUtil.showText(mContetx, "最新安装包已经开始下载。", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        // The grant or denial comes back to
                        // SettingActivity.onRequestPermissionsResult under code 514.
                        PermissionCheckUtil.requestWriteExternalPermission(SettingActivity.this, 514);
                    }
                    break;
            }
        }

        public void showPopupWindow(View parent) {

            if (!this.isShowing()) {
                showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Parses the latest-version reply and acts on it; isBack true means the silent startup check,
     * false means a check the user tapped for.
     */
    private class GetLastestVersionResponseHandler extends AsyncHttpResponseHandler {

        boolean isBack;  //判断是否是后台自动检查
        private Context context;

        public GetLastestVersionResponseHandler(boolean isBack, Context context) {
            this.isBack = isBack;
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissed every time; for the background check it was never shown, so this has no
            // visible effect.
            mLoadingDialog.dismiss();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds an HttpReply
            // whose result is an AppVersion.
            Type listType = new TypeToken<HttpReply<AppVersion>>() {
            }.getType();
            // new String(bytes) decodes with the platform default charset.
            HttpReply<AppVersion> mReply = new Gson().fromJson(new String(bytes), listType);
            LogUtil.e(TAG, "GetLastestVersionResponseHandler onSuccess =" + new String(bytes));
            if (!mReply.isHasError()) {
                // VersionUtil compares the server's version with the installed app to decide
                // whether to offer an update.
                if (VersionUtil.hasNewVersionToUpdate(SettingActivity.this, mReply.isResult().version)) {
                    downLoadUri = mReply.isResult().address;
                    // Each check that finds an update builds a new popup, replacing any earlier
                    // one.
                    mVersionUpdateDialog = new VersionUpdateDialog(SettingActivity.this, downLoadUri);
                    // The flag and badge are set through mHandler, so hasNewVersion becomes true
                    // only after this message is handled.
                    mHandler.sendEmptyMessage(MSG_HAS_VERSION_UPDATE);
                    //需要升级
                    if (!isBack) {//主动检查提示更新，自动检查不提示
                        mVersionUpdateDialog.showPopupWindow(mContainer);
                    }
                } else {
                    if (!isBack) {//无版本需要升级，提示当前无最新的版本
                        mVerficationEnsureDialog.showPopupWindow(mContainer);
                    }
                }
            } else {
                // The server replied but flagged an error; only a user-triggered check reports it.
                if (!isBack) {
                    ToastUtil.showText(context, "获取最新版本信息失败，请稍后重试", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            mLoadingDialog.dismiss();
            // bytes can be null on failure, for example when there is no response body, so it is
            // logged only when present.
            if (bytes != null) {
                LogUtil.e(TAG, "GetLastestVersionResponseHandler onFailure =" + new String(bytes));
            }
            if (!isBack) {
                ToastUtil.showText(context, "获取最新版本信息失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, and all
     * three message cases touch views and dialogs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLEAR_START:
                    mLoadingDialog.show();
                    // Preferences, IM records (when bound) and proof files are all cleared in this
                    // call, before the END message is even queued.
                    SharedPreferenceUtil.removeAll(SettingActivity.this);
                    if (mService != null) {
                        mService.clearImRecord();
                    }
                    ProofFileManager.clearProofFile();
                    // A fixed 2000 ms delay before the "data cleared" toast; it does not wait on
                    // any work, since the clearing has already finished.
                    mHandler.sendEmptyMessageDelayed(MSG_CLEAR_END, 2 * 1000);
                    break;
                case MSG_CLEAR_END:
                    ToastUtil.showText(SettingActivity.this, "数据清理完毕", Toast.LENGTH_SHORT);
                    mLoadingDialog.dismiss();
                    break;
                case MSG_HAS_VERSION_UPDATE:
                    // The flag that makes later version-row taps reuse mVersionUpdateDialog
                    // instead of querying again.
                    hasNewVersion = true;
                    versionUpdateIcon.setVisibility(View.VISIBLE);
                    versionUpdateText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
