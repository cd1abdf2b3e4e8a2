/*
 * Shows the online police layout and tints the status bar; it has no interaction logic of its own.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

/**
 * 在线民警界面
 */

public class OnlinePliceActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_plice);
        // The tint is applied after setContentView, the same order AccidentReportActivity uses.
        SystemBarTintManagerUtil.setStatusBarColor(this,R.color.transparent_status_bar);

    }
}
