/*
 * Shows one accident record passed in by the query screen. onCreate reads an AccidentInfoFromQuery
 * parcel from the intent and fills a header view with its time, place, number, type and status.
 * Its litigants are listed below the header through AccidentDetailAdapter. The header is added to
 * the ListView before setAdapter, and its two clickable rows route back to onClick, which opens
 * either the proof-photo screen or the certificate screen. Everything after the extra is read
 * dereferences mAccidentInfo, so the intent must carry it under the accident_info_list key.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoFromQuery;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.AccidentType;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.adapter.AccidentDetailAdapter;

/**
 * 事故详情
 */
public class AccidentDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AccidentDetailActivity";

    /**
     * 事故查询列表单条数据
     */
    public AccidentInfoFromQuery mAccidentInfo;

    // 事故详情 Header 每条数据显示组件
    private View headerView;

    // 事故发生时间
    private TextView mAccidentTime;
    //事故地点
    private TextView mAccidentAddress;
    //事故类型
    private TextView mAccidentType;
    //事故证据照片
    private TextView mAccidentImage;
    //事故状态
    private TextView mAccidentStatus;
    //事故编号
    private TextView mAccidentNo;

    //事故证据照片 按键
    private RelativeLayout mImageRL;

    //事故系统证明 按键
    private RelativeLayout mCertificationRlt;


    //事故PersonTable ListView
    private ListView mListView;

    //PersonTable_Listview B/D 车辆，人员信息列表
    private AccidentDetailAdapter mAdapter;


    //传送事故的信息
    public final String INTENT_EXTRA_ACCIDENT_INFOS = "accident_info_list";
    //传送事故的证据照片
    public final String INTENT_EXTRA_ACCIDENT_PROOFS_IMGS = "accident_info_proofs";

    //事故查询列表单条数据中获取 事故系统证明链接URL
    public final String INTENT_EXTRA_CERTIFICATION_URL = "certification_url";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_detail);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        Intent intent = getIntent();

        // 事故信息 解析
        if (intent != null && intent.hasExtra(INTENT_EXTRA_ACCIDENT_INFOS)) {
            // The key matches AccidentQueryActivity.INTENT_EXTRA_ACCIDENT_INFOS, which that
            // screen's OnDetailBtnClick uses when it starts this activity.
            mAccidentInfo = intent.getParcelableExtra(INTENT_EXTRA_ACCIDENT_INFOS);
            LogUtil.e(TAG, "mAccidentInfo =" + mAccidentInfo.toString());
        }


        // ListView headerview
        headerView = LayoutInflater.from(this).inflate(R.layout.accident_detail_header, null);
        // HeaderView 中每个Item的定义
        mAccidentTime = (TextView) headerView.findViewById(R.id.accident_detail_time);
        mAccidentAddress = (TextView) headerView.findViewById(R.id.accident_detail_address);
        mAccidentType = (TextView) headerView.findViewById(R.id.accident_detail_type);
        mAccidentImage = (TextView) headerView.findViewById(R.id.accident_detail_image);
        mAccidentStatus = (TextView) headerView.findViewById(R.id.accident_detail_status);
        mAccidentNo = (TextView) headerView.findViewById(R.id.accident_detail_no);

        // HeaderView 中 证据照片按键 事件设置
        mImageRL = (RelativeLayout) headerView.findViewById(R.id.accident_detail_image_rl);

        // HeaderView 中 事故系统证明按键 事件设置
        mCertificationRlt = (RelativeLayout) headerView.findViewById(R.id.accident_detail_certification_rl);

        // Both rows share this activity as their listener, and onClick tells them apart by view
        // id.
        mImageRL.setOnClickListener(this);
        mCertificationRlt.setOnClickListener(this);

        //事故PersonTable ListView
        mListView = (ListView) findViewById(R.id.accident_detail_listview);
        //PersonTable_Listview header_View
        mListView.addHeaderView(headerView);
        //PersonTable_Listview B/D 车辆，人员信息列表
        mAdapter = new AccidentDetailAdapter(this, mAccidentInfo.litigants);
        // The header was added before the adapter, so list position 0 is the header and litigant
        // rows start at position 1.
        mListView.setAdapter(mAdapter);


        //Lietview Header View Data set
        mAccidentTime.setText(mAccidentInfo.accident.timestamp);
        mAccidentAddress.setText(mAccidentInfo.accident.position);
        mAccidentNo.setText(mAccidentInfo.accident.accidentNo);
        // Type and status arrive as codes, and each is looked up in its static map so the header
        // shows the mapped value. A code with no entry in the map passes null to setText.
        mAccidentType.setText(AccidentType.AccidentTypeMap.get(mAccidentInfo.accident.accidentType));
        mAccidentStatus.setText(AccidentStatus.accidentStatusEn2CnMap.get(mAccidentInfo.accident.status));

        // 证书界面不可进入设定
        if (mAccidentInfo.accident.certificateUrl == null) {
            // Once the row is hidden it cannot be clicked, so the certificate branch of onClick is
            // never reached with a null URL from this row.
            mCertificationRlt.setVisibility(View.GONE);
        }

    }

    /**
     * Header view item 点击监听，跳转到其他界面
     *
     * @param v 当前点击的View
     */
    @Override
    public void onClick(View v) {

        // Both branches compare against this one id, so at most one of them runs per click.
        int id = v.getId();

        //1.点击证据照片
        if (id == R.id.accident_detail_image_rl) {
            LogUtil.e(TAG, "img rlt click");

            // 检查是否有证据照片，若有则进入显示 证据照片的界面
            if (null != mAccidentInfo.proofs && mAccidentInfo.proofs.size() > 0) {

                Intent intent = new Intent(this, DetailPhotosActivity.class);
                // 传送证据照片列表数据
                intent.putParcelableArrayListExtra(INTENT_EXTRA_ACCIDENT_PROOFS_IMGS, mAccidentInfo.proofs);
                LogUtil.e(TAG, " mAccidentInfo.proofs =" + mAccidentInfo.proofs.toString());
                startActivity(intent);

            } else {
                ToastUtil.showText(this, "证据照片不存在", Toast.LENGTH_SHORT);
            }

        }

        //2.点击 事故系统证明
        if (id == R.id.accident_detail_certification_rl) {

            // 传送 事故系统证明链接URL
            Intent i = new Intent(this, CertificationActivity.class);
            // The URL is read from mAccidentInfo on each click and sent under certification_url.
            i.putExtra(INTENT_EXTRA_CERTIFICATION_URL, mAccidentInfo.accident.certificateUrl);
            startActivity(i);

        }

    }
}
