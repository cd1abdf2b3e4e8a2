package cn.com.pelrara.securities_police.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.pelrara.securities_police.SecurityApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Base of the app's plain screens: registers the screen with the Application, so that all screens
 * can be finished at once, and reports it to push and analytics.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SecurityApplication) getApplication()).addActivity(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        ((SecurityApplication) getApplication()).removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
