/*
 * Sets up process-wide state when the app starts: toast helper, activity lifecycle tracking,
 * social-platform credentials, the Umeng push agent with its notification click routing, and
 * analytics, in that order. The push agent's registration id is copied into the static
 * device_token by updateStatus, first right after enabling and again when the registration
 * callback fires. Activities add and remove themselves through addActivity and removeActivity, and
 * that list backs getCurrentActivity and the exit path in finishActivity. A Handler slot and the
 * logged-in user are also kept here for other components to share.
 */
package cn.com.pelrara.securities_police;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.Violation;
import cn.com.pelrara.securities_police.model.util.CrashHandler;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.TaskUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;

import com.amap.api.maps2d.model.CameraPosition;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;

/**
 * Registered application class; the statics below are read across the app without needing a
 * reference to the instance.
 */
public class SecurityApplication extends Application {

    public static final String INTENT_KEY_VIOLATION_REPLY = "violation_reply";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_CHENNL_ID = "Police";
    public static final String NOTIFICATION_CUSTOM_KEY_VIOLATION_REPLY = "Violation.Reply";
    public static final String NOTIFICATION_CUSTOM_KEY_ACCIDENT_ACCEPTED = "Accident.Accepted";

    public static String mQQAppid = "YOUR_QQ_APP_ID";
    public static String mQQAppKey = "YOUR_QQ_APP_KEY";
    public static String mWXAppId = "YOUR_WX_APP_ID";
    public static String mWXAppSecret = "YOUR_WX_APP_SECRET";
    public static String mWBAppKey = "YOUR_WB_APP_KEY";
    public static String mWBAppSecret = "YOUR_WB_APP_SECRET";
    public static String VERSION;
    public static String device_token;
    public static String device_type = "Android";
    public static String CONTROLLED_LOCATION_META_KEY = "isControlledLocation";
    public static boolean isControlledLocation = false;
    public static CameraPosition mSettingLocation;

    public static final String TAG = "SecurityApplication";
    private PushAgent mPushAgent;
    private CrashHandler mCrashHandler;
    private Handler myHandler;
    public User mCurrentLoginUser;
    /**
     * Activities in the order they were added; the most recently added one counts as current.
     */
    ArrayList<Activity> list = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        // Runs before everything else so that classes in secondary dex files can be loaded by the
        // SDK setup that follows.
        MultiDex.install(this);
        super.onCreate();
        ToastUtil.initToastUtil(this);
        // Registered here, before any activity is created, so the tracker receives lifecycle
        // events for every activity of the process.
        registerActivityLifecycleCallbacks(TaskUtil.TRACKER);
        setUmengThirdLogin();
        initUPush();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, UMENG_APP_KEY, UMENG_CHENNL_ID, MobclickAgent.EScenarioType.E_UM_NORMAL, true));
        setControlledLocation();
    }

    private void setControlledLocation() {
    }


    private void initUPush() {

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.onAppStart();
        LogUtil.e("SecurityApplication", "推送 isEnable=" + mPushAgent.isEnabled());
        // mRegisterCallback is an instance field initializer, so it is already set when onCreate
        // runs; when registration completes it calls updateStatus again.
        mPushAgent.enable(mRegisterCallback);

        // Called right away to log the current state; the registration id may not exist yet, which
        // is why the callback repeats this call.
        updateStatus();

        // Routes notification taps by the message's custom string; msg.custom must be non-null for
        // the equals checks below, and a string matching neither key only produces the toast and
        // logs.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                ToastUtil.showText(context, msg.custom, Toast.LENGTH_LONG);
                LogUtil.e(TAG, "Notification OnClick handleMessage uMessage custom=" + msg.custom);
                LogUtil.e(TAG, "Notification OnClick handleMessage uMessage extra=" + msg.extra);

                if (msg.custom.equals(NOTIFICATION_CUSTOM_KEY_ACCIDENT_ACCEPTED)) {
                    TaskUtil.bringAppToForeground(SecurityApplication.this);
                }
                if (msg.custom.equals(NOTIFICATION_CUSTOM_KEY_VIOLATION_REPLY)) {
                    TaskUtil.bringAppToForeground(SecurityApplication.this);
                    // For a violation reply the notification's extra map carries the Violation as
                    // JSON under "result", which Gson turns back into an object before it is
                    // passed to the reply screen.
                    String v = msg.extra.get("result");
                    Violation mReply = new Gson().fromJson(v, Violation.class);
                    LogUtil.e(TAG, "Notification OnClick NOTIFICATION_CUSTOM_KEY_VIOLATION_REPLY mReply=" + mReply.toString());
                    // Implicit intent addressed by action string rather than by class.
                    Intent intent = new Intent("cn.com.pelrara.securities_police.ui.activities.ViolationReplyActivity");
                    // Required because this starts an activity from the Application context, which
                    // has no task of its own.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(INTENT_KEY_VIOLATION_REPLY, mReply);
                    startActivity(intent);
                }


            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }

    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            LogUtil.e(TAG, "onRegistered registrationId=" + registrationId);
            updateStatus();

        }
    };

    /**
     * Builds a diagnostic summary of the push agent only for logging; the lasting effect is
     * copying the registration id into the static device_token.
     */
    private void updateStatus() {

        this.getApplicationContext().getPackageName();
        String info = String.format("enabled:%s\nisRegistered:%s\nDeviceToken:%s\n" +
                        "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),
                mPushAgent.getRegistrationId(), "2.8.1",
                UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));
        device_token = mPushAgent.getRegistrationId();
        LogUtil.e(TAG, "updateStatus info=" + info);
    }

    /**
     * Removes by object identity as defined by equals; the logged size helps confirm each activity
     * unregisters itself.
     */
    public void removeActivity(Activity a) {
        list.remove(a);
        LogUtil.e(TAG, "Activity remove from list size=" + list.size());
    }

    public void addActivity(Activity a) {
        list.add(a);
    }

    /**
     * Returns the last added activity; throws IndexOutOfBoundsException if the list is empty.
     */
    public Activity getCurrentActivity() {
        return list.get(list.size() - 1);
    }

    /**
     * Finishes every tracked non-null activity and then kills the app's own process, so the call
     * does not come back to the caller.
     */
    public void finishActivity() {
        for (Activity activity : list) {
            if (null != activity) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Shared Handler slot; returns null until some component calls setMyHandler.
     */
    public Handler getMyHandler() {
        return myHandler;
    }

    public void setMyHandler(Handler myHandler) {
        this.myHandler = myHandler;
    }

    /**
     * 设置微信、微博、QQ的分享
     */
    private void setUmengThirdLogin() {
        PlatformConfig.setWeixin(mWXAppId, mWXAppSecret);
        PlatformConfig.setSinaWeibo(mWBAppKey, mWBAppSecret);
        PlatformConfig.setQQZone(mQQAppid, mQQAppKey);
    }
}
