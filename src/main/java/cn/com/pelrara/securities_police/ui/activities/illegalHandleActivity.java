/*
 * Shows the illegal-handling screen from its layout and makes the status bar transparent.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

public class illegalHandleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_handle);

        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
    }

}
