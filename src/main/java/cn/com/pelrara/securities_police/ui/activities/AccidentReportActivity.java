/*
 * Alarm-reporting screen that offers entry tiles and sends taps on to other screens. onCreate
 * reads an optional Parcelable user from the extras of the launching intent, then finds the tiles
 * and registers this activity as their click listener. onClick opens the online police screen
 * directly. When it opens the case report screen, it passes the same user on under the "user" key,
 * so that screen gets whatever this one received, which may be null.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

/**
 * 一键报警界面
 */

public class AccidentReportActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mOnlinePliceRlt;
    private RelativeLayout mCaseReportRlt;
    private RelativeLayout mAccidentCaseRlt;

    /**
     * Set only from the launching intent, and passed on unchanged to the case report screen.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_report);
        SystemBarTintManagerUtil.setStatusBarColor(this,R.color.transparent_status_bar);

        // Both the intent and its extras are checked, because a launch without extras would
        // otherwise throw before the user is read; in that case mUser stays null.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            mUser = intent.getExtras().getParcelable("user");
            Log.e("AccidentReportActivity", "user =" + mUser);
        }

        mOnlinePliceRlt = (RelativeLayout) findViewById(R.id.accident_report_activity_online_plice_rlt);
        mCaseReportRlt = (RelativeLayout) findViewById(R.id.accident_report_activity_case_report_rlt);
        mAccidentCaseRlt = (RelativeLayout) findViewById(R.id.accident_report_activity_accident_case_rlt);

        mOnlinePliceRlt.setOnClickListener(this);
        mCaseReportRlt.setOnClickListener(this);
        mCaseReportRlt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_report_activity_online_plice_rlt:
                startActivity(new Intent(this, OnlinePliceActivity.class));
                break;

            case R.id.accident_report_activity_case_report_rlt:
                Intent intent = new Intent(this, CaseReportActivity.class);
                Bundle b = new Bundle();
                // putParcelable accepts null, so a missing user reaches CaseReportActivity as null
                // and must be handled there.
                b.putParcelable("user", mUser);
                intent.putExtras(b);
                startActivity(intent);
                break;

            // Taps on any other view do nothing.
            default:
                break;
        }
    }
}
