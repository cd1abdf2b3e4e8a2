/*
 * Shows the app's name and version on a screen drawn under a transparent status bar.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.VersionUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        TextView version = (TextView) findViewById(R.id.about_activity_version_text);
        // The text joins the app name, " V" and the version name, so version 1.2 reads as the app
        // name followed by " V1.2".
        version.setText(getString(R.string.app_name) + " V" + VersionUtil.getAppVersionName(this));
    }
}
