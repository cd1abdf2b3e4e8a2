/*
 * Shows the accident responsibility document and lets the user file the insurance report from it.
 * onCreateView inflates the page, creates the leave, success and failure popups, and calls
 * initView. initView fills the accident fields, up to three party groups, the responsibility
 * sentence and the signature images from state on mActivity: mAccidentInfo, mUser, isNewAccident
 * and the aSignBmp, bSignBmp and cSignBmp bitmaps. Pressing the ensure button posts reportById
 * with the user's token and mActivity.mAccidentId. ReportByIdHandler parses the JSON reply into
 * ReportReply and shows either the success popup or the failure popup. Both popups' buttons come
 * back through onClick and return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.ResponsibleType;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.widget.AccidentOkNoticePopupWindow;
import cn.com.pelrara.securities_police.ui.widget.AccidentReportFailedPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 本页面由多个部分组成，各部分功能如下
 * 1.事故信息，显示事故的基本信息供用户核对
 * 2.责任信息，显示AB方(或AB和C方)司机及其车辆信息
 * 3.事故结果，显示责任认定
 */
public class ResponsibilityResult1Fragment extends AccidentBaseFragment implements View.OnClickListener {

    /**
     * Log tag used by every LogUtil.e call in this class, including those in ReportByIdHandler.
     */
    private static final String TAG = "ResponsibilityResultFragment";
    /**
     * 视图控件定义
     */

    // 本页面总容器
    private View mContainer;

    // 事故信息成组
    private RelativeLayout mAccidentInfoRlt;
    /**
     * Each of the three accident fields is written as a fixed label followed by the raw value from
     * mActivity.mAccidentInfo.accident, with no formatting.
     */
    private TextView mAccidentTimeStampText;           // 事故时间
    private TextView mAccidentPosText;                    // 事故地点
    private TextView mAccidentNoText;                     // 事故编号

    // 司机和车联成组
    private RelativeLayout mAInfoRlt;     // A司机控件组
    /**
     * The A group always shows litigants.get(0). Name and phone are set without a label, while
     * licence, plate and insurer get a label prefix.
     */
    private TextView mANameText;          // A司机姓名
    private TextView mATelNoText;         // A司机电话
    private TextView mAChipCodeText;     // A司机驾驶证号
    private TextView mAPlateNoText;       // A司机车牌号
    private TextView mAInsuraceCompanyText;   // A司机车险公司
    /**
     * The B group is made visible only when there are two or three litigants, and it shows
     * litigants.get(1).
     */
    private RelativeLayout mBInfoRlt; //B司机控件组
    private TextView mBNameText;             // B司机姓名
    private TextView mBTelNoText;             // B司机电话
    private TextView mBChipCodeText;        // B司机驾驶证号
    private TextView mBPlateNoText;    // B司机车牌号
    private TextView mBInsuraceCompanyText;           // B司机车险公司

    /**
     * The C group is made visible only in the three-litigant case, and it shows litigants.get(2).
     */
    private RelativeLayout mCInfoRlt; //C司机控件组
    private TextView mCNameText;          // C司机姓名
    private TextView mCTelNoText;         // C司机电话
    private TextView mCChipCodeText;     // C司机驾驶证号
    private TextView mCPlateNoText;      // C司机车牌号
    private TextView mCInsuraceCompanyText;           // C司机车险公司

    // 事故结果成组
    private RelativeLayout mAccidentResultRlt; // 本组控件的最上层
    /**
     * Holds one "name + responsibility" clause per litigant. Clauses are joined with commas and
     * the last one ends with a period.
     */
    private TextView mAccidentResponseText; // 责任认定结果
    /**
     * Its text is written only by setPoliceName. initView forces it visible regardless of how many
     * litigants there are.
     */
    private TextView mAccidentPoliceText; // 交通警察姓名

    /**
     * The A, B and C signature images show mActivity.aSignBmp, bSignBmp and cSignBmp. Their
     * visibility follows the number of litigants in the same way as the info groups.
     */
    private ImageView mASignImg;
    private ImageView mBSignImg;
    private ImageView mCSignImg;
    /**
     * Disabled as soon as a report request is sent. It is enabled again only on the failure paths
     * of ReportByIdHandler, so after a successful report it stays disabled.
     */
    private Button mEnsureBtn;   // 确定按钮
    /**
     * Shown when the report succeeds. Its ensure button is routed to this fragment's onClick by
     * its view id.
     */
    private AccidentOkNoticePopupWindow mAccidentOkNoticePopupWindow; // 操作成功提示框
    /**
     * Shown with the server's messages when the reply reports failure. Its ensure button is also
     * routed to onClick.
     */
    private AccidentReportFailedPopupWindow mAccidentReportFailedPopupWindow; // 事故报案失败提示框
    /**
     * Confirmation shown on action-bar back. Confirming it leaves for MainActivity through
     * mConsultEnsureClickListener and does not send the report.
     */
    public RemoteDealLeftPopupWindow mBackLeftWindow;

    /**
     * Does nothing on this page. Reporting is started only from mEnsureBtn.
     */
    public void onActionBarNextClick() {

    }

    /**
     * Back does not leave the page directly; it asks for confirmation first. mBackLeftWindow is
     * created in onCreateView, so this relies on the view having been created.
     */
    @Override
    public void onActionBarBackClick() {
        mBackLeftWindow.showPopupWindow(mContainer);
    }

    /**
     * 初始化顶部导航条信息
     */
    @Override
    public void onActionBarUiInit() {
        // The title is set to the responsibility document, and the right-hand operation text of
        // the title bar is hidden.
        mActivity.getmAccidentSituationTitle().setTitleText("责任认定书");
        mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
        mActivity.setAccidentDealProgress(5);
    }

    /**
     * Nothing is done here. Restoring a resumed accident is handled by initInfoWithRecovery,
     * called from initView.
     */
    @Override
    public void onRecoveryHandle() {

    }

    /**
     * Order matters here: the view must be inflated before initView looks up controls in
     * mContainer. All popups are created before the user can press anything that shows them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by the superclass is ignored. Only mContainer is returned as this
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. container is passed only so the root's layout params are resolved.
        mContainer = inflater.inflate(R.layout.fragment_responsibility_result, container,
                false);
        // mActivity comes from AccidentBaseFragment and must already be set when onCreateView
        // runs, because every popup is built with it.
        mBackLeftWindow = new RemoteDealLeftPopupWindow(mActivity);
        mBackLeftWindow.setMessage("离开当前页面将会放弃当前已经提交的事故，你是否确定要放弃？");
        mBackLeftWindow.setEnsureOnClickListener(new mConsultEnsureClickListener());
        mAccidentOkNoticePopupWindow = new AccidentOkNoticePopupWindow(mActivity);
        mAccidentReportFailedPopupWindow = new AccidentReportFailedPopupWindow(mActivity);
        // The success and failure popups both use this fragment as their click listener. onClick
        // tells them apart by the ids of their ensure buttons.
        mAccidentOkNoticePopupWindow.setEnsureOnClickListener(this);
        mAccidentReportFailedPopupWindow.setEnsureOnClickListener(this);
        // initView fills the whole page at once from data already held by the activity. No request
        // is made to load the document.
        initView();
        return mContainer;
    }

    /**
     * Confirming the leave popup abandons the page. It dismisses the popup and returns to
     * MainActivity without calling reportById.
     */
    private class mConsultEnsureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mBackLeftWindow.dismiss();
            Intent ii = new Intent(mActivity, MainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity instance is already in the task,
            // every activity above it is finished, so the accident screens are removed from the
            // back stack.
            ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ii);
        }
    }

    /**
     * 注册响应分支
     */
    @Override
    public void onClick(View v) {

        // Handles three button ids: the page's ensure button and the ensure buttons of the success
        // and failure popups. Any other id is ignored.
        switch (v.getId()) {
            case R.id.responsibility_result_fragment_ensure_btn: // "确定"按钮
                // The loading indicator is hidden by both onSuccess and onFailure of
                // ReportByIdHandler. Only one of them is expected per request, so the show and
                // hide calls pair up.
                mActivity.showLoading("正在事故报案...");
                // Sends the report for the accident id held by the activity, using the logged-in
                // user's access token. The result arrives asynchronously in ReportByIdHandler.
                TrafficAccidentDealHttpClient.reportById(mActivity.mUser
                                .getmAccessToken(), mActivity.mAccidentId,
                        new ReportByIdHandler(mActivity));
                // Disabling the button stops a second tap from sending a duplicate report while
                // the first request is pending.
                mEnsureBtn.setEnabled(false);
                break;
            // After a successful report the user can only go on to MainActivity from here. The
            // page itself is not shown again.
            case R.id.accident_ok_window_ensure_btn: {
                mAccidentOkNoticePopupWindow.dismiss();
                Intent i = new Intent(mActivity, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            break;
            // The failure popup also returns to MainActivity when confirmed. To retry, the user
            // has to close the popup some other way and press the re-enabled ensure button.
            case R.id.report_fail_window_ensure_btn: {
                mAccidentReportFailedPopupWindow.dismiss();
                Intent i = new Intent(mActivity, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {

        // 获取定义在各个成组内的控件的引用
        mAccidentInfoRlt = (RelativeLayout) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_info_rlt);
        // findViewById returns null when an id is missing from fragment_responsibility_result. The
        // later setText or setVisibility calls on that control would then throw a
        // NullPointerException.
        mAccidentTimeStampText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_timestamp_text);
        mAccidentPosText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_pos_text);
        mAccidentNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_no_text);

        // The A, B and C groups are listed in the same field order so the three per-party blocks
        // in initInfoWithRecovery stay parallel.
        mAInfoRlt = (RelativeLayout) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_info_rlt);
        mANameText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_name_text);
        mATelNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_tel_no_text);
        mAChipCodeText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_chip_code_text);
        mAPlateNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_plate_no_text);
        mAInsuraceCompanyText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_insurance_company_text);

        mBInfoRlt = (RelativeLayout) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_info_rlt);
        mBNameText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_name_text);
        mBTelNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_tel_no_text);
        mBChipCodeText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_chip_code_text);
        mBPlateNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_plate_no_text);
        mBInsuraceCompanyText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_insurance_company_text);

        mCInfoRlt = (RelativeLayout) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_info_rlt);
        mCNameText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_name_text);
        mCTelNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_tel_no_text);
        mCChipCodeText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_chip_code_text);
        mCPlateNoText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_plate_no_text);
        mCInsuraceCompanyText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_insurance_company_text);

        mAccidentResultRlt = (RelativeLayout) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_result_rlt);
        mAccidentResponseText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_response_text);
        mAccidentPoliceText = (TextView) mContainer
                .findViewById(R.id.responsibility_result_fragment_accident_police_text);
        // Each signature image is looked up here, but a bitmap is assigned only in the
        // litigant-count cases that make it visible.
        mASignImg = (ImageView) mContainer
                .findViewById(R.id.responsibility_result_fragment_a_sign_img);
        mBSignImg = (ImageView) mContainer
                .findViewById(R.id.responsibility_result_fragment_b_sign_img);
        mCSignImg = (ImageView) mContainer
                .findViewById(R.id.responsibility_result_fragment_c_sign_img);
        mEnsureBtn = (Button) mContainer.findViewById(R.id.responsibility_result_fragment_ensure_btn);
        // This is the only listener set in initView. Popup buttons are wired in onCreateView
        // instead.
        mEnsureBtn.setOnClickListener(this);

        // Visibility is forced here because, with zero litigants or more than three, setPoliceName
        // is not called and the layout's default text stays in place.
        mAccidentPoliceText.setVisibility(View.VISIBLE);

        // 初始化各项内容完全按照访问服务器返回的基本信息填充即可，不需要在本地做任何运算和变换
        initInfoWithRecovery();
    }

    /**
     * Called at the end of the one-, two- and three-party branches of initInfoWithRecovery, after
     * the party groups and signatures have been filled.
     */
    private void setPoliceName() {
        // The police name comes from the logged-in user's authority when identifyType equals that
        // entry of identifyTypeEN and the user has one, and from the accident record otherwise.
        // identifyType must not be null, since equals is called on it.
        if (mActivity.mAccidentInfo.accident.identifyType
                .equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) && mActivity.mUser.getAppUserAuthority() != null) {
            // getAppUserAuthority is read twice. The null check in the condition guards this
            // second call.
            mAccidentPoliceText.setText("交通警察: "
                    + mActivity.mUser.getAppUserAuthority().getAccepter());
        } else {
            // If identificationName is null, string concatenation writes the text "null" after the
            // label.
            mAccidentPoliceText.setText("交通警察: "
                    + mActivity.mAccidentInfo.accident.identificationName);
        }
    }

    /**
     * <p>
     * 如果用户正在进行事故处理，在处理到责任界面时，点击退出，回到待办事故步骤的时候在会进入本责任认定界面 此时不需要再次提交请求事故信息的请求了，
     * 直接根据本地的服务器信息填充界面即可
     * <p>
     * <p>判断条件：</p>
     * <li>mActivity.isNewAccident == false表示被恢复事故
     * <li>mActivity.mAccidentInfo.accident.status.equals
     * (AccidentStatus.accidentStatusEn[7])
     */
    private void initInfoWithRecovery() {

        // 如果是相对于正在处理的事故又恢复到责任书界面，则初始化全部信息
        if ((mActivity.isNewAccident == false)
                && (mActivity.mAccidentInfo.accident.status
                .equals(AccidentStatus.accidentStatusEn[7]))) {

            // isNewAccident is checked first, so status is dereferenced only when the accident is
            // a resumed one. In that case status must not be null. Both branches of this if fill
            // every control the same way from mAccidentInfo; they differ only in what is logged.
            LogUtil.e(TAG, "initInfoWithRecovery");

            // 填充事故信息控件
            mAccidentTimeStampText
                    .setText("事故时间: " + mActivity.mAccidentInfo.accident.timestamp);
            // Position and accident number are shown as received, prefixed by their labels.
            mAccidentPosText.setText("事故地点: "
                    + mActivity.mAccidentInfo.accident.position);
            mAccidentNoText.setText("事故编号: "
                    + mActivity.mAccidentInfo.accident.accidentNo);

            // The number of litigants decides which party groups and signature images are shown,
            // and how many clauses the responsibility sentence has.
            LogUtil.e(TAG,
                    "mActivity.mAccidentInfoQueryReply.result.litigants.size() ="
                            + mActivity.mAccidentInfo.litigants.size());

            // 根据不同的事故方显示不同的字样
            switch (mActivity.mAccidentInfo.litigants.size()) {

                // With no litigants, all three party groups are hidden. The responsibility text,
                // the signature images and the police name keep their layout defaults.
                case 0:
                    // 如果没有司机信息，则各司机信息控件组都不显示
                    mAInfoRlt.setVisibility(View.GONE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);
                    break;

                // Single-vehicle case: only the A group and A signature are shown, and B and C are
                // hidden.
                case 1:// 单车事故
                    // 填充A司机和A车辆信息
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(0).plateNo);
                    // The insurer is shown by name, looked up from the litigant's insuranceId
                    // through InsuranceCompany rather than taken as stored.
                    mAInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(0).insuranceId));

                    // 填充责任认定信息
                    mAccidentResponseText.setText("   "
                            + mActivity.mAccidentInfo.litigants.get(0).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(0).responsibleType)
                            + ".");

                    // 填充签名
                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.GONE);
                    mCSignImg.setVisibility(View.GONE);
                    // If aSignBmp is null, setImageBitmap leaves the image view empty instead of
                    // failing.
                    mASignImg.setImageBitmap(mActivity.aSignBmp);

                    // 更新责任认定控件信息
                    setPoliceName();
                    break;

                // Two-vehicle case: the A and B groups are filled from litigants 0 and 1, and C is
                // hidden.
                case 2:// 双车事故
                    // 填充A司机和A车辆信息
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(0).plateNo);
                    mAInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(0).insuranceId));

                    // 填充B司机和B车辆信息
                    mBNameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).name);
                    mBTelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).phone);
                    mBChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
                    mBPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(1).plateNo);
                    mBInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(1).insuranceId));

                    // 填充责任认定信息
                    mAccidentResponseText.setText("   "
                            + mActivity.mAccidentInfo.litigants.get(0).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(0).responsibleType)
                            + ",");
                    // The sentence is built in two steps. For names 甲 and 乙 with map texts t0 and
                    // t1 the result is "   甲t0,乙t1.". A responsibleType missing from
                    // responsibleTypeMap gives null, which is written as "null".
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants
                            .get(1).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(1).responsibleType)
                            + ".");

                    // 填充签名
                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.GONE);
                    mASignImg.setImageBitmap(mActivity.aSignBmp);
                    // The B signature comes from bSignBmp, which the activity must have prepared
                    // before this page is shown.
                    mBSignImg.setImageBitmap(mActivity.bSignBmp);

                    // 更新责任认定控件信息
                    setPoliceName();
                    break;

                // Three-vehicle case: every group and signature is shown, filled from litigants 0,
                // 1 and 2 in order.
                case 3:// 三车事故
                    // 填充A司机和A车辆信息
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.VISIBLE);

                    mANameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(0).plateNo);
                    mAInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(0).insuranceId));

                    // 填充B司机和B车辆信息
                    mBNameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).name);
                    mBTelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).phone);
                    mBChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
                    mBPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(1).plateNo);
                    mBInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(1).insuranceId));

                    // 填充C司机和C车辆信息
                    mCNameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(2).name);
                    mCTelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(2).phone);
                    mCChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(2).licenseNo);
                    mCPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(2).plateNo);
                    mCInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(2).insuranceId));

                    // 填充责任认定信息
                    mAccidentResponseText.setText("   "
                            + mActivity.mAccidentInfo.litigants.get(0).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(0).responsibleType)
                            + ",");
                    // A comma follows the second clause because a third clause comes after it. The
                    // result is "   甲t0,乙t1,丙t2.".
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants
                            .get(1).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(1).responsibleType)
                            + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants
                            .get(2).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(2).responsibleType)
                            + ".");

                    // 填充签名
                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.VISIBLE);
                    mASignImg.setImageBitmap(mActivity.aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.bSignBmp);
                    // All three activity bitmaps are used here. Any one of them being null just
                    // leaves its image empty.
                    mCSignImg.setImageBitmap(mActivity.cSignBmp);

                    // 更新责任认定控件信息
                    setPoliceName();
                    break;

                // With more than three litigants nothing in the party area is updated. The groups
                // keep their layout visibility and the police name is not set.
                default:
                    break;
            }
        } else { // 不是恢复的事故，根据已有的事故信息填充各个控件

            // New or not-yet-completed accident. The full mAccidentInfo is logged through its
            // toString, and then the page is filled exactly as in the resumed branch.
            LogUtil.e(TAG, "mActivity.mAccidentInfo ="
                    + mActivity.mAccidentInfo.toString());

            // 填充事故信息控件
            mAccidentTimeStampText
                    .setText("事故时间: " + mActivity.mAccidentInfo.accident.timestamp);
            mAccidentPosText.setText("事故地点: "
                    + mActivity.mAccidentInfo.accident.position);
            mAccidentNoText.setText("事故编号: "
                    + mActivity.mAccidentInfo.accident.accidentNo);

            LogUtil.e(TAG,
                    "mActivity.mAccidentInfoQueryReply.result.litigants.size() ="
                            + mActivity.mAccidentInfo.litigants.size());

            // 根据不同的事故方显示不同的字样
            switch (mActivity.mAccidentInfo.litigants.size()) {

                // With no litigants the party groups are hidden, and setPoliceName is not reached.
                case 0:
                    // 如果没有司机信息，则各司机信息控件组都不显示
                    mAInfoRlt.setVisibility(View.GONE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);
                    break;

                // Single party: the sentence is "   " + name + responsibility text + ".". For
                // example, 甲 with map text t0 gives "   甲t0.".
                case 1:// 单车事故
                    // 填充A司机和A车辆信息
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(0).plateNo);
                    mAInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(0).insuranceId));

                    // 填充责任认定信息
                    mAccidentResponseText.setText("   "
                            + mActivity.mAccidentInfo.litigants.get(0).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(0).responsibleType)
                            + ".");

                    // 填充签名
                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.GONE);
                    mCSignImg.setVisibility(View.GONE);
                    mASignImg.setImageBitmap(mActivity.aSignBmp);
                    // 更新责任认定控件信息
                    setPoliceName();
                    break;

                // Two parties: the A and B data come from list positions 0 and 1, so the order of
                // litigants in mAccidentInfo decides which party is shown as A.
                case 2:// 双车事故
                    // 填充A司机和A车辆信息
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(0).plateNo);
                    mAInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(0).insuranceId));

                    // 填充B司机和B车辆信息
                    mBNameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).name);
                    mBTelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).phone);
                    mBChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
                    mBPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(1).plateNo);
                    mBInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(1).insuranceId));

                    // 填充责任认定信息
                    mAccidentResponseText.setText("   "
                            + mActivity.mAccidentInfo.litigants.get(0).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(0).responsibleType)
                            + ",");
                    // append adds to the text set just above. Swapping these two calls would drop
                    // the first clause, because setText replaces everything.
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants
                            .get(1).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(1).responsibleType)
                            + ".");

                    // 填充签名
                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.GONE);
                    mASignImg.setImageBitmap(mActivity.aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.bSignBmp);

                    // 更新责任认定控件信息
                    setPoliceName();
                    break;

                // Three parties: the same layout as the resumed branch, with C filled from
                // litigants.get(2).
                case 3:// 三车事故
                    // 填充A司机和A车辆信息
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.VISIBLE);

                    mANameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(0).plateNo);
                    mAInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(0).insuranceId));

                    // 填充B司机和B车辆信息
                    mBNameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).name);
                    mBTelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(1).phone);
                    mBChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
                    mBPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(1).plateNo);
                    mBInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(1).insuranceId));

                    // 填充C司机和C车辆信息
                    mCNameText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(2).name);
                    mCTelNoText
                            .setText(
                                    mActivity.mAccidentInfo.litigants.get(2).phone);
                    mCChipCodeText
                            .setText("驾驶证号: "
                                    + mActivity.mAccidentInfo.litigants.get(2).licenseNo);
                    mCPlateNoText
                            .setText("车牌号码: "
                                    + mActivity.mAccidentInfo.litigants.get(2).plateNo);
                    mCInsuraceCompanyText
                            .setText("保险公司: "
                                    + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants
                                    .get(2).insuranceId));

                    // 填充责任认定信息
                    mAccidentResponseText.setText("   "
                            + mActivity.mAccidentInfo.litigants.get(0).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(0).responsibleType)
                            + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants
                            .get(1).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(1).responsibleType)
                            + ",");
                    // The final clause ends with a period. The earlier clauses end with commas.
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants
                            .get(2).name
                            + ResponsibleType.responsibleTypeMap
                            .get(mActivity.mAccidentInfo.litigants.get(2).responsibleType)
                            + ".");

                    // 填充签名
                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.VISIBLE);
                    mASignImg.setImageBitmap(mActivity.aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.bSignBmp);
                    mCSignImg.setImageBitmap(mActivity.cSignBmp);

                    // 更新责任认定控件信息
                    setPoliceName();
                    break;

                // More than three litigants: no party data and no police name are written.
                default:
                    break;
            }
        }
    }

    // 报案返回解析类
    public class ReportReply {
        /**
         * Gson fills these fields by matching JSON names. A reply without "result" leaves it
         * false, which sends onSuccess into the failure branch. Only result, message and errors
         * are read by this class.
         */
        public boolean result;
        public String message;
        public ArrayList<Error> errors;
        public int totalCount;
        public boolean hasError;
        public String status;
        public String tag;

        /**
         * One entry of the reply's errors array. Only its message is used, as one line of the
         * failure text.
         */
        public class Error {
            public String message;
            public String name;
        }
    }

    /**
     * 处理事故报案请求的结果
     */
    private class ReportByIdHandler extends CustomAsyncHttpHandler {
        /**
         * Kept for the toast shown in onFailure.
         */
        private Context context;

        /**
         * The context is passed to CustomAsyncHttpHandler and also kept locally, because onFailure
         * needs it for the toast.
         */
        public ReportByIdHandler(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Runs when the HTTP request itself succeeds. Whether the report was accepted is decided
         * by the parsed result field, not by statusCode.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // The body is decoded with the platform default charset both here and for parsing.
            LogUtil.e(TAG, "ReportByIdHandler success =" + new String(bytes));

            // The loading indicator is hidden before parsing, so it is gone whichever popup
            // follows.
            mActivity.hideLoading();

            Gson gson = new Gson();
            // The whole response body is turned into a ReportReply. JSON that does not match the
            // fields is ignored by Gson.
            ReportReply mReply = gson.fromJson(new String(bytes),
                    ReportReply.class);

            // On success the stored proof photos are cleared and the success popup is shown.
            // mEnsureBtn is left disabled, so the report cannot be sent twice.
            if (mReply.result == true) {
                // 清空PhotoMap的内容，为下次事故做准备
                ProofPhotoMap.getInstance().clearPhotoMap();
                mAccidentOkNoticePopupWindow.showPopupWindow(mContainer);
            } else {
                // Re-enabled so the user can send the report again after reading the failure.
                mEnsureBtn.setEnabled(true);
                // failMsg collects the top-level message and then each error message, each
                // followed by CRLF. For example, message m with errors e1 and e2 gives
                // "m\r\ne1\r\ne2\r\n". An error whose message is null adds the text "null".
                String failMsg = "";
                if (null != mReply.message)
                    failMsg += (mReply.message + "\r\n");
                if (null != mReply.errors) {
                    for (ReportReply.Error error : mReply.errors) {
                        failMsg += (error.message + "\r\n");
                    }
                }
                // A fixed failure text is used only when neither a message nor any errors were
                // returned.
                if (failMsg.length() == 0) {
                    failMsg = "保险报案失败";
                }
                // The text is set before the popup is shown, so the popup opens with the current
                // reply's messages.
                mAccidentReportFailedPopupWindow.setMsg(failMsg);
                mAccidentReportFailedPopupWindow.showPopupWindow(mContainer);
            }
        }

        /**
         * Runs on network errors or non-success HTTP status. The request's outcome is unknown to
         * the user apart from the toast.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                              Throwable throwable) {
            // throwable.getMessage() may be null. It is then written as "null" in both the log and
            // the toast.
            LogUtil.e(TAG, "ReportByIdHandler failure =" + throwable.getMessage());
            // The base handler's own failure handling runs before this page hides the loading
            // indicator and shows its toast.
            super.onFailure(statusCode, headers, bytes, throwable);

            mActivity.hideLoading();

            // The toast tells the user the report failed and includes the exception message.
            ToastUtil.showText(this.context, "保险报案失败，" + throwable.getMessage()
                    + ",请稍后重试", 0);

            // Re-enabled so the same report can be sent again with mEnsureBtn.
            mEnsureBtn.setEnabled(true);
        }

    }

}
