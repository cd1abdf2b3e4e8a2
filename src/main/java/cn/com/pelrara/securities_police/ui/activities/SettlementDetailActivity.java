/*
 * Detail screen for one quick insurance claim. The claim comes from QuickSettlementActivity's
 * static selection, or else from the intent extra. Accident and claim fields fill a list header,
 * and AccidentDetailAdapter lists the litigants below it. Tapping the photo row opens
 * DetailPhotosActivity with the claim's proofs.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentType;
import cn.com.pelrara.securities_police.model.accident.InsuranceClaimInfoFromQuery;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.adapter.AccidentDetailAdapter;

/**
 * 快速理赔信息详情
 */
public class SettlementDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for this screen.
     */
    public final static String TAG = "SettlementDetailActivity";
    /**
     * 显示当事人的列表
     */
    private ListView mListView;
    /**
     * 事故基础信息的头部
     */
    private View headerView;
    private AccidentDetailAdapter mAdapter;
    /**
     * 查询到事故的详细信息
     */
    public InsuranceClaimInfoFromQuery mInsuranceClaimInfo;
    /**
     * 事故编号
     */
    private TextView mAccidentNo;
    /**
     * 事故上报时间
     */
    private TextView mAccidentTime;
    /**
     * 事故类型
     */
    private TextView mAccidentType;
    /**
     * 事故地址
     */
    private TextView mAccidentAddress;
    /**
     * 状态
     */
    private TextView mAccidentStatus;
    /**
     * 事故照片入口
     */
    private TextView mAccidentImage;
    /**
     * Extra key under which the proofs list is passed to DetailPhotosActivity.
     */
    public final String INTENT_EXTRA_ACCIDENT_PROOFS_IMGS = "accident_info_proofs";
    /**
     * 事故照片
     */
    private String[] photoUrls;
    /**
     * 事故照片入口布局
     */
    private RelativeLayout mImageRL;
    /**
     * 理赔当事人
     */
    private TextView mClaimName;
    /**
     * 定损时间
     */
    private TextView mAccidentReportTimestamp;
    /**
     * 报案号
     */
    private TextView mReportNo;

    /**
     * Key for the fallback intent extra, read only when the static selection is null.
     */
    public final static String INTENT_KEY_INSURANCE_CLAIM_INFO = "insurance_claim_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_detail);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        Intent intent = getIntent();
        // The static selection takes priority over the extra; one of them must be non-null,
        // because every line below dereferences mInsuranceClaimInfo without a check.
        mInsuranceClaimInfo = QuickSettlementActivity.choosenInsuranceClaimInfo;
        if (mInsuranceClaimInfo == null) {
            mInsuranceClaimInfo = intent.getParcelableExtra(INTENT_KEY_INSURANCE_CLAIM_INFO);
        }
        //初始化头部的界面
        headerView = LayoutInflater.from(this).inflate(R.layout.settlement_detail_header, null);
        mAccidentNo = (TextView) headerView.findViewById(R.id.settlement_detail_accident_no);
        mAccidentTime = (TextView) headerView.findViewById(R.id.settlement_detail_time);
        mAccidentAddress = (TextView) headerView.findViewById(R.id.settlement_detail_address);
        mAccidentType = (TextView) headerView.findViewById(R.id.settlement_detail_type);
        mAccidentImage = (TextView) headerView.findViewById(R.id.settlement_detail_image);
        mAccidentStatus = (TextView) headerView.findViewById(R.id.settlement_detail_status);
        mClaimName = (TextView) headerView.findViewById(R.id.settlement_detail_claim_name);
        mAccidentReportTimestamp = (TextView) headerView.findViewById(R.id.settlement_detail_report_timestamp);
        mReportNo = (TextView) headerView.findViewById(R.id.settlement_detail_report_no);
        mImageRL = (RelativeLayout) headerView.findViewById(R.id.settlement_detail_image_rl);
        mImageRL.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.settlement_detail_list);
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        mListView.addHeaderView(headerView);
        // Rows come from the claim's litigants; the header sits above them as row zero.
        mAdapter = new AccidentDetailAdapter(this, mInsuranceClaimInfo.litigants);
        mListView.setAdapter(mAdapter);

        mAccidentNo.setText(mInsuranceClaimInfo.accident.accidentNo);
        mAccidentTime.setText(mInsuranceClaimInfo.accident.timestamp);
        mAccidentAddress.setText(mInsuranceClaimInfo.accident.position);
        // The numeric accident type is turned into display text through AccidentTypeMap; a type
        // missing from the map gives null text.
        mAccidentType.setText(AccidentType.AccidentTypeMap.get(mInsuranceClaimInfo.accident.accidentType));
        mAccidentStatus.setText(mInsuranceClaimInfo.insuranceClaim.statusName);
        mAccidentReportTimestamp.setText(mInsuranceClaimInfo.insuranceClaim.timestamp);
        mClaimName.setText(mInsuranceClaimInfo.insuranceClaim.claimLitigantName);
        mReportNo.setText(mInsuranceClaimInfo.insuranceClaim.reportNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement_detail_image_rl:
                Intent intent = new Intent(this, DetailPhotosActivity.class);
                // The whole proofs list is passed as a parcelable list, so DetailPhotosActivity
                // receives every photo record of this claim.
                intent.putParcelableArrayListExtra(INTENT_EXTRA_ACCIDENT_PROOFS_IMGS, mInsuranceClaimInfo.proofs);
                startActivity(intent);
                break;
        }
    }

}
