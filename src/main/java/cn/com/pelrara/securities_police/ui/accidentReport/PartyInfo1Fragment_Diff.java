/*
 * Collects name, ID number, phone, insurer, plate number and plate type for up to three accident
 * parties, A, B and C, with the number shown set by mActivity.mVehicleCount. Fields are filled by
 * typing, by a QR scan result, or from mActivity.mAccidentInfo.litigants during recovery. In
 * normal mode, "next" runs isEditComplete, which validates the fields and copies them into
 * mActivity.mAInfo/mBInfo/mCInfo, then checkLitigantsInfo_diff posts a JSON check whose handler
 * moves on to AccidentInfo1Fragment_Diff. When mActivity.mErrors holds plate-number errors, the
 * screen becomes a correction form: wrong plates are highlighted, text watchers mark errors dealt,
 * and "done" returns without a server check. Insurer and plate-type lists are shared static lists,
 * fetched once when empty and read by lazily built popups.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.LitigantsInfos;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.entity.VehicleShareInfo;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.CheckUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.QrcodeScanActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.CustomImageSpinner;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.LitigantInfoCheckPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.ProofDealLeftPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares its state with the hosting activity through mActivity: it reads mVehicleCount, mErrors,
 * mUser and recovery flags, and writes the party objects and mAccidentInfo.litigants that later
 * fragments use.
 */
public class PartyInfo1Fragment_Diff extends AccidentBaseFragment implements View.OnClickListener {

    /**
     * Request codes 0, 1 and 2 tell onActivityResult which party's scan result has arrived, so
     * each scanner image must launch with its own code.
     */
    public static final int A_SHARE_INFO_REQUEST_CODE = 0;
    public static final int B_SHARE_INFO_REQUEST_CODE = 1;
    public static final int C_SHARE_INFO_REQUEST_CODE = 2;
    /**
     * Created on the first failed check and then reused, so its ensure listener is registered only
     * once; later failures just replace its message.
     */
    public LitigantInfoCheckPopupWindow mLitigantInfoCheckPopupWindow;
    /**
     * Confirmation shown when backing out in normal mode; built in initView, so
     * onActionBarBackClick relies on initView having run.
     */
    public ProofDealLeftPopupWindow mProofDealLeftWindow;
    private final String TAG = "PartyInfoFragment_Diff";
    private View mContainer;
    private CustomImageEditText mANameEdit;
    private CustomImageEditText mAIdNoEdit;
    private CustomImageEditText mATelNoEdit;
    private CustomImageSpinner mAInsureSpinner;
    private CustomImageEditText mAPlateNoEdit;
    private CustomImageSpinner mAVehicleTypeSpinner;
    private CustomSpinnerPopupWindow mAInsurancesWindow;
    private CustomSpinnerPopupWindow mAVehicleTypeWindow;
    /**
     * Holds the selected insurer's id, not its display name; the empty string means "nothing
     * chosen" and is what isEditComplete tests, because the spinner's text may still be the
     * placeholder.
     */
    private String mACurrentInsuranceCompanyId = "";
    private RelativeLayout mAInfoRlt;
    private RelativeLayout mBInfoRlt;
    private RelativeLayout mCInfoRlt;
    /**
     * Holds the selected plate type's name field, while the spinner shows the type's text field;
     * empty means not chosen.
     */
    private String mACurrentVehicleType = "";
    private CustomImageEditText mBNameEdit;
    private CustomImageEditText mBIdNoEdit;
    private CustomImageEditText mBTelNoEdit;
    private CustomImageSpinner mBInsureSpinner;
    private CustomImageEditText mBPlateNoEdit;
    private CustomImageSpinner mBVehicleTypeSpinner;
    private CustomSpinnerPopupWindow mBInsurancesWindow;
    private CustomSpinnerPopupWindow mBVehicleTypeWindow;
    /**
     * B's counterparts of the A selection fields, with the same empty-means-unchosen rule.
     */
    private String mBCurrentInsuranceCompanyId = "";
    private String mBCurrentVehicleType = "";
    private CustomImageEditText mCNameEdit;
    private CustomImageEditText mCIdNoEdit;
    private CustomImageEditText mCTelNoEdit;
    private CustomImageSpinner mCInsureSpinner;
    private CustomImageEditText mCPlateNoEdit;
    private CustomImageSpinner mCVehicleTypeSpinner;
    private CustomSpinnerPopupWindow mCInsurancesWindow;
    private CustomSpinnerPopupWindow mCVehicleTypeWindow;
    /**
     * C's counterparts of the A selection fields, with the same empty-means-unchosen rule.
     */
    private String mCCurrentInsuranceCompanyId = "";
    private String mCCurrentVehicleType = "";
    /*二维码*/
    private ImageView mAScannerImg;
    private ImageView mBScannerImg;
    private ImageView mCScannerImg;

    /**
     * Last scan result per party; the form fields are copied from it in onActivityResult and
     * nothing else in this class reads it afterwards.
     */
    private VehicleShareInfo mAVehicleInfo;
    private VehicleShareInfo mBVehicleInfo;
    private VehicleShareInfo mCVehicleInfo;

    public boolean shouldInit = false;

    /**
     * Extra key under which the user's access token is passed to QrcodeScanActivity.
     */
    public final String INTENT_KEY_ACCESS_TOKEN = "access_token";
    /**
     * Extra key read back from the scan result; its value is expected to be a parcelable
     * VehicleShareInfo.
     */
    public final String INTENT_KEY_SHARE_INFO = "share_info";

    /**
     * Normal mode (mErrors null or no plate error): validate the form and, if complete, send it to
     * the server check. Correction mode: refuse while any plate error is still undealt, otherwise
     * rebuild the litigants list and return without a server call. isEditComplete runs first in
     * both modes, so its whitespace stripping and copying into the party objects happen before
     * either path.
     */
    @Override
    public void onActionBarNextClick() {
        if (isEditComplete()) {
            if (mActivity.mErrors == null || !ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
                checkLitigantsInfo_diff(new CheckLitigantsInfoHandler(mActivity));
            } else {
                if (ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
                    // Errors become dealt only through the plate text watchers attached in
                    // initView, so this blocks until every flagged plate field has been edited at
                    // least once.
                    if (ErrorUtil.hasUnDealtPlateNoError(mActivity.mErrors)) {
                        ToastUtil.showText(mActivity, "请修改完错误", Toast.LENGTH_SHORT);
                    } else {

                        /*当事人信息提交成功*/
                        mActivity.mAccidentInfo.litigants.clear();
                        // The litigants list was just cleared and is rebuilt in A, B, C order,
                        // adding B only for two or more vehicles and C only for three.
                        mActivity.mAccidentInfo.litigants.add(mActivity.mAInfo);
                        if (mActivity.mVehicleCount > 1) {
                            mActivity.mAccidentInfo.litigants.add(mActivity.mBInfo);
                        }
                        if (mActivity.mVehicleCount > 2) {
                            mActivity.mAccidentInfo.litigants.add(mActivity.mCInfo);
                        }
                        // Returns to whatever fragment the activity records as current, which in
                        // correction mode is the screen that raised the errors.
                        mActivity.removeAccidentBaseFragment();
                        mActivity.addAndShowFragment(mActivity.mCurrentFragment);
                    }
                }
            }
        }

    }

    /**
     * In normal mode, back asks for confirmation through mProofDealLeftWindow, whose ensure
     * listener leaves the screen. In correction mode it leaves at once, but first resets hasDealt
     * to false on every plate error so that edits made here do not count as fixes.
     */
    @Override
    public void onActionBarBackClick() {

        if (mActivity.mErrors == null || !ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
            mProofDealLeftWindow.showPopupWindow(mContainer);
        } else {
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(error)) {
                    error.hasDealt = false;
                }
            }
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        }
    }

    /**
     * Both modes show the same title and progress step 3; only the action label differs, "下一步" for
     * normal entry and "完成" when correcting plate errors, matching the two paths in
     * onActionBarNextClick.
     */
    @Override
    public void onActionBarUiInit() {
        if (mActivity.mErrors == null || !ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
            mActivity.setAccidentDealProgress(3);
            mActivity.getmAccidentSituationTitle().setTitleText("当事人信息");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("下一步");
        } else {
            mActivity.setAccidentDealProgress(3);
            mActivity.getmAccidentSituationTitle().setTitleText("当事人信息");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("完成");
        }
    }

    /**
     * Runs on every resume but acts only when an existing accident is being restored and recovery
     * is unfinished. If the accident's status equals the third entry of
     * AccidentStatus.accidentStatusEn, recovery stops here: the finish flag is set and the loading
     * view hidden. Otherwise the saved parties are loaded into the form and
     * AccidentInfo1Fragment_Diff is shown, leaving hasRecoveryFinish false so the next screen can
     * continue the chain.
     */
    @Override
    public void onRecoveryHandle() {
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            if (mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[2])) {
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();
            } else {
                recoverLigantsInfo();
                mActivity.addAndShowFragment(new AccidentInfo1Fragment_Diff());
            }
        }
    }

    /**
     * The layout must be inflated into mContainer before initView, because every view lookup in
     * initView goes through mContainer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContainer = inflater.inflate(R.layout.fragment_party_info_blank_diff, container, false);
        initView(mActivity.mVehicleCount);
        return mContainer;
    }

    /**
     * Recovery is triggered from onResume rather than onCreateView so the form views already exist
     * when recoverLigantsInfo fills them.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRecoveryHandle();
    }

    /**
     * Starts the list downloads if needed, binds and styles the three party groups, shows only the
     * groups the vehicle count needs, and in correction mode restores the parties and flags wrong
     * plates.
     */
    private void initView(int VehicleCount) {
        // Requests run only while the shared list is empty, so once one screen has loaded insurers
        // or plate types, later screens skip the request; both requests can be in flight at once,
        // each showing and hiding the loading view.
        if (InsuranceCompany.getInstanceList().size() == 0) {
            mActivity.showLoading();
            TrafficAccidentDealHttpClient.getInsurances(new GetInsurancesResponseHandler(mActivity));
        }
        if (PlateType.getPlateTypeList().size() == 0) {
            mActivity.showLoading();
            TrafficAccidentDealHttpClient.getPlateType(new GetPlateTypeResponseHandler(mActivity));
        }
        // Created here rather than on demand because onActionBarBackClick uses it without a null
        // check.
        mProofDealLeftWindow = new ProofDealLeftPopupWindow(mActivity);
        mProofDealLeftWindow.setEnsureOnClickListener(new mProofDealLeftEnsureClickListener());
        mAInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_a_info_rlt);
        /*甲*/
        mANameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_name_edit);
        mAIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_identification_no_edit);
        mATelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_file_no_edit);
        mAInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_a_info_fragment_insurer_edit);
        mAPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_plate_no_edit);
        mAVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_a_info_fragment_vehicle_type_spinner);
        /*乙*/
        mBInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_b_info_rlt);
        mBNameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_name_edit);
        mBIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_identification_no_edit);
        mBTelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_file_no_edit);
        mBInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_info_fragment_insurer_edit);
        mBPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_plate_no_edit);
        mBVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_info_fragment_vehicle_type_spinner);

        /*丙*/
        mCInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_c_info_rlt);
        mCNameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_name_edit);
        mCIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_identification_no_edit);
        mCTelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_file_no_edit);
        mCInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_c_info_fragment_insurer_edit);
        mCPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_plate_no_edit);
        mCVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_c_info_fragment_vehicle_type_spinner);

        /*二维码*/
        mAScannerImg = (ImageView) mContainer.findViewById(R.id.party_a_info_fragment_qrcode_scann);
        mBScannerImg = (ImageView) mContainer.findViewById(R.id.party_info_fragment_b_qrcode_scann);
        mCScannerImg = (ImageView) mContainer.findViewById(R.id.party_info_fragment_c_qrcode_scann);

        mAScannerImg.setOnClickListener(this);
        mBScannerImg.setOnClickListener(this);
        mCScannerImg.setOnClickListener(this);

        /*设置焦点改变事件*/
        mAPlateNoEdit.getEditText().setOnFocusChangeListener(new AEditFocusChangeListener());
        mBPlateNoEdit.getEditText().setOnFocusChangeListener(new BEditFocusChangeListener());
        mCPlateNoEdit.getEditText().setOnFocusChangeListener(new CEditFocusChangeListener());
        /*是否单行*/
        mANameEdit.getEditText().setSingleLine(true);
        mAIdNoEdit.getEditText().setSingleLine(true);
        mATelNoEdit.getEditText().setSingleLine(true);
        mAPlateNoEdit.getEditText().setSingleLine(true);
        /*设置图标*/
        mANameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mAIdNoEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mATelNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mAInsureSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mAPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mAVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);

        mBNameEdit.getEditText().setSingleLine(true);
        mBIdNoEdit.getEditText().setSingleLine(true);
        mBTelNoEdit.getEditText().setSingleLine(true);
        mBPlateNoEdit.getEditText().setSingleLine(true);
        mBNameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mBIdNoEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mBTelNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mBInsureSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mBPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mBVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);

        mCNameEdit.getEditText().setSingleLine(true);
        mCIdNoEdit.getEditText().setSingleLine(true);
        mCTelNoEdit.getEditText().setSingleLine(true);
        mCPlateNoEdit.getEditText().setSingleLine(true);
        mCNameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mCIdNoEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mCTelNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mCInsureSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mCPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mCVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);
        /*Spinner监听*/
        mAVehicleTypeSpinner.setText("请输入车辆类型");
        mAVehicleTypeSpinner.setTextClickListener(new AVehicleTypeClickListener());
        mAInsureSpinner.setText("请选择保险公司");
        mAInsureSpinner.setTextClickListener(new AInsurancesClickListener());

        mBVehicleTypeSpinner.setText("请输入车辆类型");
        mBVehicleTypeSpinner.setTextClickListener(new BVehicleTypeClickListener());
        mBInsureSpinner.setText("请选择保险公司");
        mBInsureSpinner.setTextClickListener(new BInsurancesClickListener());

        mCVehicleTypeSpinner.setText("请输入车辆类型");
        mCVehicleTypeSpinner.setTextClickListener(new CVehicleTypeClickListener());
        mCInsureSpinner.setText("请选择保险公司");
        mCInsureSpinner.setTextClickListener(new CInsurancesClickListener());

        // Hides the B and C groups not needed for the vehicle count; any count other than 1, 2 or
        // 3 leaves the layout's default visibility. Hidden groups keep their views and listeners
        // but are not validated or submitted.
        switch (VehicleCount) {
            case 1:
                mBInfoRlt.setVisibility(View.GONE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 2:
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 3:
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.VISIBLE);
                break;
        }

        // In correction mode, inputs are restored first and the plate watchers are attached
        // afterwards, so restoring the text does not mark the errors dealt. Errors that ErrorUtil
        // treats as custom are ignored. Each remaining error whose location matches a party type
        // gets that party's plate highlighted, focused and watched; a second error at the same
        // location attaches a second watcher.
        if (mActivity.mErrors != null && ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
            resetInputFromAccidentInfo();
            for (AccidentDealError error : mActivity.mErrors) {
                if (!ErrorUtil.isCustomError(error)) {
                    if (error.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                        mCPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                        // C takes focus only if B's plate does not already hold it, so a B error
                        // handled earlier in the loop keeps the cursor.
                        if (!mBPlateNoEdit.getEditText().hasFocus()) {
                            mCPlateNoEdit.getEditText().requestFocus();
                        }
                        mCPlateNoEdit.getEditText().addTextChangedListener(new CPlateNoFocusChangeListener());
                    }
                    if (error.errorLocation.equals(LitigantType.litigantTypeEn[1])) {
                        mBPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                        mBPlateNoEdit.getEditText().requestFocus();
                        mBPlateNoEdit.getEditText().addTextChangedListener(new BPlateNoFocusChangeListener());

                    }
                    if (error.errorLocation.equals(LitigantType.litigantTypeEn[0])) {
                        mAPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                        mAPlateNoEdit.getEditText().requestFocus();
                        mAPlateNoEdit.getEditText().addTextChangedListener(new APlateNoFocusChangeListener());
                    }
                }
            }
        }
    }

    /**
     * All three scanner images share this handler; the view id picks the request code, and the
     * access token is passed so the scan screen can fetch the shared vehicle information.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.party_a_info_fragment_qrcode_scann:
                Intent intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra(INTENT_KEY_ACCESS_TOKEN, mActivity.mUser.getmAccessToken());
                startActivityForResult(intent, A_SHARE_INFO_REQUEST_CODE);
                break;
            case R.id.party_info_fragment_b_qrcode_scann:
                Intent BIntent = new Intent(mActivity, QrcodeScanActivity.class);
                BIntent.putExtra(INTENT_KEY_ACCESS_TOKEN, mActivity.mUser.getmAccessToken());
                startActivityForResult(BIntent, B_SHARE_INFO_REQUEST_CODE);
                break;
            case R.id.party_info_fragment_c_qrcode_scann:
                Intent CIntent = new Intent(mActivity, QrcodeScanActivity.class);
                CIntent.putExtra(INTENT_KEY_ACCESS_TOKEN, mActivity.mUser.getmAccessToken());
                startActivityForResult(CIntent, C_SHARE_INFO_REQUEST_CODE);
                break;
        }
    }

    /**
     * Only an OK result carrying the share-info extra is used. The scanned values replace whatever
     * the party's fields held; the insurer name is looked up from the id and the plate type shown
     * through plateTypeEn2CNMap. The current-id and current-type fields are also set, because
     * validation reads those and not the spinner text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case A_SHARE_INFO_REQUEST_CODE:
                if (resultCode == mActivity.RESULT_OK) {
                    if (data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                        mAVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                        if (mAVehicleInfo != null) {
                            mANameEdit.getEditText().setText(mAVehicleInfo.name);
                            mAIdNoEdit.getEditText().setText(mAVehicleInfo.identificationNo);
                            mATelNoEdit.getEditText().setText(mAVehicleInfo.phone);
                            mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mAVehicleInfo.insuranceId));
                            mAPlateNoEdit.getEditText().setText(mAVehicleInfo.plateNo);
                            mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mAVehicleInfo.plateType));
                            mACurrentInsuranceCompanyId = mAVehicleInfo.insuranceId;
                            mACurrentVehicleType = mAVehicleInfo.plateType;
                        }
                    }
                }
                break;
            case B_SHARE_INFO_REQUEST_CODE:
                if (resultCode == mActivity.RESULT_OK) {
                    if (data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                        mBVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                        if (mBVehicleInfo != null) {
                            mBNameEdit.getEditText().setText(mBVehicleInfo.name);
                            mBIdNoEdit.getEditText().setText(mBVehicleInfo.identificationNo);
                            mBTelNoEdit.getEditText().setText(mBVehicleInfo.phone);
                            mBInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mBVehicleInfo.insuranceId));
                            mBPlateNoEdit.getEditText().setText(mBVehicleInfo.plateNo);
                            mBVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mBVehicleInfo.plateType));
                            mBCurrentInsuranceCompanyId = mBVehicleInfo.insuranceId;
                            mBCurrentVehicleType = mBVehicleInfo.plateType;
                        }
                    }
                }
                break;
            case C_SHARE_INFO_REQUEST_CODE:
                if (resultCode == mActivity.RESULT_OK) {
                    if (data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                        mCVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                        if (mCVehicleInfo != null) {
                            mCNameEdit.getEditText().setText(mCVehicleInfo.name);
                            mCIdNoEdit.getEditText().setText(mCVehicleInfo.identificationNo);
                            mCTelNoEdit.getEditText().setText(mCVehicleInfo.phone);
                            mCInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mCVehicleInfo.insuranceId));
                            mCPlateNoEdit.getEditText().setText(mCVehicleInfo.plateNo);
                            mCVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mCVehicleInfo.plateType));
                            mCCurrentInsuranceCompanyId = mCVehicleInfo.insuranceId;
                            mCCurrentVehicleType = mCVehicleInfo.plateType;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Used in correction mode. Each party's fields are filled from the litigant whose litigantType
     * matches, and the resulting widget text is then copied back field by field into the existing
     * mAInfo/mBInfo/mCInfo objects, which keeps those objects rather than replacing them. B is
     * searched only when the list has more than one entry and C only when it has more than two.
     */
    private void resetInputFromAccidentInfo() {

        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                mANameEdit.getEditText().setText(litigant.name);
                mAIdNoEdit.getEditText().setText(litigant.identificationNo);
                mATelNoEdit.getEditText().setText(litigant.phone);
                mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(litigant.insuranceId));
                mAPlateNoEdit.getEditText().setText(litigant.plateNo);
                mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(litigant.plateType));
                mACurrentInsuranceCompanyId = litigant.insuranceId;
                mACurrentVehicleType = litigant.plateType;

                // Values are read back from the widgets, so the party object holds exactly what
                // the form now shows, and a null field in the litigant becomes whatever text the
                // widget reports.
                mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                mActivity.mAInfo.plateType = mACurrentVehicleType;
            }
        }
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    mBNameEdit.getEditText().setText(litigant.name);
                    mBIdNoEdit.getEditText().setText(litigant.identificationNo);
                    mBTelNoEdit.getEditText().setText(litigant.phone);
                    mBInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(litigant.insuranceId));
                    mBPlateNoEdit.getEditText().setText(litigant.plateNo);
                    mBVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(litigant.plateType));
                    mBCurrentInsuranceCompanyId = litigant.insuranceId;
                    mBCurrentVehicleType = litigant.plateType;

                    mActivity.mBInfo.name = String.valueOf(mBNameEdit.getEditText().getText());
                    mActivity.mBInfo.identificationNo = String.valueOf(mBIdNoEdit.getEditText().getText());
                    mActivity.mBInfo.phone = String.valueOf(mBTelNoEdit.getEditText().getText());
                    mActivity.mBInfo.plateNo = String.valueOf(mBPlateNoEdit.getEditText().getText());
                    mActivity.mBInfo.insuranceId = mBCurrentInsuranceCompanyId;
                    mActivity.mBInfo.plateType = mBCurrentVehicleType;
                }
            }
        }
        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {

                    mCNameEdit.getEditText().setText(litigant.name);
                    mCIdNoEdit.getEditText().setText(litigant.identificationNo);
                    mCTelNoEdit.getEditText().setText(litigant.phone);
                    mCInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(litigant.insuranceId));
                    mCPlateNoEdit.getEditText().setText(litigant.plateNo);
                    mCVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(litigant.plateType));
                    mCCurrentInsuranceCompanyId = litigant.insuranceId;
                    mCCurrentVehicleType = litigant.plateType;

                    mActivity.mCInfo.name = String.valueOf(mCNameEdit.getEditText().getText());
                    mActivity.mCInfo.identificationNo = String.valueOf(mCIdNoEdit.getEditText().getText());
                    mActivity.mCInfo.phone = String.valueOf(mCTelNoEdit.getEditText().getText());
                    mActivity.mCInfo.plateNo = String.valueOf(mCPlateNoEdit.getEditText().getText());
                    mActivity.mCInfo.insuranceId = mCCurrentInsuranceCompanyId;
                    mActivity.mCInfo.plateType = mCCurrentVehicleType;
                }
            }
        }
    }

    /**
     * Restores a saved accident. It fills the form like resetInputFromAccidentInfo but assigns the
     * litigant object itself to mAInfo/mBInfo/mCInfo, so later writes by isEditComplete change the
     * same objects that sit in mAccidentInfo.litigants. Example: two litigants typed
     * litigantTypeEn[0] and litigantTypeEn[1] fill A and B; C is skipped because 2 > 2 is false.
     */
    public void recoverLigantsInfo() {
        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                mANameEdit.getEditText().setText(litigant.name);
                mAIdNoEdit.getEditText().setText(litigant.identificationNo);
                mATelNoEdit.getEditText().setText(litigant.phone);
                mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(litigant.insuranceId));
                mAPlateNoEdit.getEditText().setText(litigant.plateNo);
                mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(litigant.plateType));
                mACurrentInsuranceCompanyId = litigant.insuranceId;
                mACurrentVehicleType = litigant.plateType;
                mActivity.mAInfo = litigant;

            }
        }
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    mBNameEdit.getEditText().setText(litigant.name);
                    mBIdNoEdit.getEditText().setText(litigant.identificationNo);
                    mBTelNoEdit.getEditText().setText(litigant.phone);
                    mBInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(litigant.insuranceId));
                    mBPlateNoEdit.getEditText().setText(litigant.plateNo);
                    mBVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(litigant.plateType));
                    mBCurrentInsuranceCompanyId = litigant.insuranceId;
                    mBCurrentVehicleType = litigant.plateType;
                    mActivity.mBInfo = litigant;
                }
            }
        }
        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {

                    mCNameEdit.getEditText().setText(litigant.name);
                    mCIdNoEdit.getEditText().setText(litigant.identificationNo);
                    mCTelNoEdit.getEditText().setText(litigant.phone);
                    mCInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(litigant.insuranceId));
                    mCPlateNoEdit.getEditText().setText(litigant.plateNo);
                    mCVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(litigant.plateType));
                    mCCurrentInsuranceCompanyId = litigant.insuranceId;
                    mCCurrentVehicleType = litigant.plateType;
                    mActivity.mCInfo = litigant;

                }
            }
        }
    }

    // Rewrites the plate field only when stripping whitespace changes it, so an untouched plate
    // does not fire its text watcher.
    private void stripPlateWhitespace(CustomImageEditText edit) {
        String text = String.valueOf(edit.getEditText().getText());
        // "\\s" removes every whitespace character anywhere in the text, for example "AB 123"
        // becomes "AB123".
        String stripped = text.replaceAll("\\s", "");
        if (!stripped.equals(text)) {
            edit.getEditText().setText(stripped);
        }
    }

    /**
     * Validates the visible parties in three stages and returns false with a toast at the first
     * failure: every required field is checked for emptiness, then name, phone, ID and plate are
     * stripped of whitespace, then phone, ID and plate are checked with CheckUtil. Only when all
     * pass are the values and the party's litigantType written into the activity's party objects.
     * A failure leaves those objects unchanged, although the stripping may already have rewritten
     * the form. Emptiness is tested before stripping, so a field holding only spaces passes that
     * test and reaches the CheckUtil check empty.
     */
    public boolean isEditComplete() {
        switch (mActivity.mVehicleCount) {
            case 1:
                if (String.valueOf(mANameEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "姓名未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mAIdNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "身份证号码未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mATelNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "电话号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mAPlateNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "车牌号号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                // The insurer and plate type are tested through the stored selections, because
                // their spinners always show some text.
                if (mACurrentInsuranceCompanyId.length() == 0) {
                    ToastUtil.showText(mActivity, "保险公司未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mACurrentVehicleType.length() == 0) {
                    ToastUtil.showText(mActivity, "车辆类型未选择", Toast.LENGTH_SHORT);
                    return false;
                }

                // Name, phone and ID are rewritten unconditionally since they carry no text
                // watcher; each setText moves the cursor in that field.
                mANameEdit.getEditText().setText(String.valueOf(mANameEdit.getEditText().getText()).replaceAll("\\s", ""));
                mATelNoEdit.getEditText().setText(String.valueOf(mATelNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                mAIdNoEdit.getEditText().setText(String.valueOf(mAIdNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                // Stripped through the helper so that, in correction mode, an unchanged plate does
                // not mark its error dealt.
                stripPlateWhitespace(mAPlateNoEdit);

                // Format checks read the stripped text, in the order phone, ID, plate.
                if (!CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "电话号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailIdentificationNo(String.valueOf(mAIdNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "身份证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailPlateNo(String.valueOf(mAPlateNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "车牌号不合法", Toast.LENGTH_SHORT);
                    return false;
                }

                // Setting litigantType tags the object, so the restore methods and the server
                // check can match it to party A.
                mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                mActivity.mAInfo.plateType = mACurrentVehicleType;
                mActivity.mAInfo.litigantType = LitigantType.litigantTypeEn[0];

                break;
            // With two parties, all of A's presence checks run before any of B's, and the same
            // order holds for the format checks, so the first problem reported is A's if A has
            // one.
            case 2:
                if (String.valueOf(mANameEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方姓名未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mAIdNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方身份证号码未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mATelNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方电话号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mAPlateNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方车牌号号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mACurrentInsuranceCompanyId.length() == 0) {
                    ToastUtil.showText(mActivity, "甲方保险公司未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mACurrentVehicleType.length() == 0) {
                    ToastUtil.showText(mActivity, "甲方车辆类型未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBNameEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方姓名未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBIdNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方身份证号码未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBTelNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方电话号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBPlateNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方车牌号号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mBCurrentInsuranceCompanyId.length() == 0) {
                    ToastUtil.showText(mActivity, "乙方保险公司未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mBCurrentVehicleType.length() == 0) {
                    ToastUtil.showText(mActivity, "乙方车辆类型未选择", Toast.LENGTH_SHORT);
                    return false;
                }

                mANameEdit.getEditText().setText(String.valueOf(mANameEdit.getEditText().getText()).replaceAll("\\s", ""));
                mATelNoEdit.getEditText().setText(String.valueOf(mATelNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                mAIdNoEdit.getEditText().setText(String.valueOf(mAIdNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                stripPlateWhitespace(mAPlateNoEdit);
                mBNameEdit.getEditText().setText(String.valueOf(mBNameEdit.getEditText().getText()).replaceAll("\\s", ""));
                mBTelNoEdit.getEditText().setText(String.valueOf(mBTelNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                mBIdNoEdit.getEditText().setText(String.valueOf(mBIdNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                stripPlateWhitespace(mBPlateNoEdit);

                if (!CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "甲方电话号码不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailIdentificationNo(String.valueOf(mAIdNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "甲方身份证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailPlateNo(String.valueOf(mAPlateNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "甲方车牌号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailMobileNo(String.valueOf(mBTelNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "乙方电话号码不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailIdentificationNo(String.valueOf(mBIdNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "乙方身份证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailPlateNo(String.valueOf(mBPlateNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "乙方车牌号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                // Both party objects are written only after both parties pass every check, so a
                // failure on B leaves A's object unchanged as well.
                mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                mActivity.mAInfo.plateType = mACurrentVehicleType;
                mActivity.mAInfo.litigantType = LitigantType.litigantTypeEn[0];

                mActivity.mBInfo.name = String.valueOf(mBNameEdit.getEditText().getText());
                mActivity.mBInfo.identificationNo = String.valueOf(mBIdNoEdit.getEditText().getText());
                mActivity.mBInfo.phone = String.valueOf(mBTelNoEdit.getEditText().getText());
                mActivity.mBInfo.plateNo = String.valueOf(mBPlateNoEdit.getEditText().getText());
                mActivity.mBInfo.insuranceId = mBCurrentInsuranceCompanyId;
                mActivity.mBInfo.plateType = mBCurrentVehicleType;
                mActivity.mBInfo.litigantType = LitigantType.litigantTypeEn[1];
                break;
            // Three parties follow the same pattern: presence checks A, B, C, then stripping, then
            // format checks A, B, C, then the writes.
            case 3:
                if (String.valueOf(mANameEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方姓名未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mAIdNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方身份证号码未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mATelNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方电话号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mAPlateNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "甲方车牌号号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mACurrentInsuranceCompanyId.length() == 0) {
                    ToastUtil.showText(mActivity, "甲方保险公司未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mACurrentVehicleType.length() == 0) {
                    ToastUtil.showText(mActivity, "甲方车辆类型未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBNameEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方姓名未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBIdNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方身份证号码未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBTelNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方电话号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mBPlateNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "乙方车牌号号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mBCurrentInsuranceCompanyId.length() == 0) {
                    ToastUtil.showText(mActivity, "乙方保险公司未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mBCurrentVehicleType.length() == 0) {
                    ToastUtil.showText(mActivity, "乙方车辆类型未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mCNameEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "丙方姓名未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mCIdNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "丙方身份证号码未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mCTelNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "丙方电话号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (String.valueOf(mCPlateNoEdit.getEditText().getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "丙方车牌号号未输入", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mCCurrentInsuranceCompanyId.length() == 0) {
                    ToastUtil.showText(mActivity, "丙方保险公司未选择", Toast.LENGTH_SHORT);
                    return false;
                }
                if (mCCurrentVehicleType.length() == 0) {
                    ToastUtil.showText(mActivity, "丙方车辆类型未选择", Toast.LENGTH_SHORT);
                    return false;
                }

                mANameEdit.getEditText().setText(String.valueOf(mANameEdit.getEditText().getText()).replaceAll("\\s", ""));
                mATelNoEdit.getEditText().setText(String.valueOf(mATelNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                mAIdNoEdit.getEditText().setText(String.valueOf(mAIdNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                stripPlateWhitespace(mAPlateNoEdit);
                mBNameEdit.getEditText().setText(String.valueOf(mBNameEdit.getEditText().getText()).replaceAll("\\s", ""));
                mBTelNoEdit.getEditText().setText(String.valueOf(mBTelNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                mBIdNoEdit.getEditText().setText(String.valueOf(mBIdNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                stripPlateWhitespace(mBPlateNoEdit);
                mCNameEdit.getEditText().setText(String.valueOf(mCNameEdit.getEditText().getText()).replaceAll("\\s", ""));
                mCTelNoEdit.getEditText().setText(String.valueOf(mCTelNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                mCIdNoEdit.getEditText().setText(String.valueOf(mCIdNoEdit.getEditText().getText()).replaceAll("\\s", ""));
                stripPlateWhitespace(mCPlateNoEdit);

                if (!CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "甲方电话号码不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailIdentificationNo(String.valueOf(mAIdNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "甲方身份证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }

                if (!CheckUtil.isVailPlateNo(String.valueOf(mAPlateNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "甲方车牌号不合法", Toast.LENGTH_SHORT);
                    return false;
                }

                if (!CheckUtil.isVailMobileNo(String.valueOf(mBTelNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "乙方电话号码不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailIdentificationNo(String.valueOf(mBIdNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "乙方身份证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailPlateNo(String.valueOf(mBPlateNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "乙方车牌证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailMobileNo(String.valueOf(mCTelNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "丙方电话号码不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailIdentificationNo(String.valueOf(mCIdNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "丙方身份证号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                if (!CheckUtil.isVailPlateNo(String.valueOf(mCPlateNoEdit.getEditText().getText()))) {
                    ToastUtil.showText(mActivity, "丙方车牌号不合法", Toast.LENGTH_SHORT);
                    return false;
                }
                mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                mActivity.mAInfo.plateType = mACurrentVehicleType;
                mActivity.mAInfo.litigantType = LitigantType.litigantTypeEn[0];

                mActivity.mBInfo.name = String.valueOf(mBNameEdit.getEditText().getText());
                mActivity.mBInfo.identificationNo = String.valueOf(mBIdNoEdit.getEditText().getText());
                mActivity.mBInfo.phone = String.valueOf(mBTelNoEdit.getEditText().getText());
                mActivity.mBInfo.plateNo = String.valueOf(mBPlateNoEdit.getEditText().getText());
                mActivity.mBInfo.insuranceId = mBCurrentInsuranceCompanyId;
                mActivity.mBInfo.plateType = mBCurrentVehicleType;
                mActivity.mBInfo.litigantType = LitigantType.litigantTypeEn[1];


                mActivity.mCInfo.name = String.valueOf(mCNameEdit.getEditText().getText());
                mActivity.mCInfo.identificationNo = String.valueOf(mCIdNoEdit.getEditText().getText());
                mActivity.mCInfo.phone = String.valueOf(mCTelNoEdit.getEditText().getText());
                mActivity.mCInfo.plateNo = String.valueOf(mCPlateNoEdit.getEditText().getText());
                mActivity.mCInfo.insuranceId = mCCurrentInsuranceCompanyId;
                mActivity.mCInfo.plateType = mCCurrentVehicleType;
                mActivity.mCInfo.litigantType = LitigantType.litigantTypeEn[2];

                break;
        }
        // Also reached for a vehicle count outside 1 to 3, in which case nothing is validated or
        // written.
        return true;
    }

    /**
     * Builds the request body from the party objects already filled by isEditComplete, sending
     * only insurer id, licenseNo, party type, plate number and plate type. The nested ifs give
     * one, two or three entries for counts 1, 2 or 3, and an empty list for 0. The litigants list
     * is rebuilt before the request, and the loading view shown here must be hidden by the
     * handler.
     */
    public void checkLitigantsInfo_diff(CustomAsyncHttpHandler jsonHandler) {
        ArrayList<LitigantsInfos> mList = new ArrayList<>();
        if (mActivity.mVehicleCount > 0) {
            LitigantsInfos aInfo = new LitigantsInfos();

            aInfo.insuranceId = mActivity.mAInfo.insuranceId;
            aInfo.licenseNo = mActivity.mAInfo.licenseNo;
            // The type is set from the array directly rather than copied from the party object.
            aInfo.litigantType = LitigantType.litigantTypeEn[0];
            aInfo.plateNo = mActivity.mAInfo.plateNo;
            aInfo.plateType = mActivity.mAInfo.plateType;
            mList.add(aInfo);
            if (mActivity.mVehicleCount > 1) {
                LitigantsInfos bInfo = new LitigantsInfos();
                bInfo.insuranceId = mActivity.mBInfo.insuranceId;
                bInfo.licenseNo = mActivity.mBInfo.licenseNo;
                bInfo.litigantType = LitigantType.litigantTypeEn[1];
                bInfo.plateNo = mActivity.mBInfo.plateNo;
                bInfo.plateType = mActivity.mBInfo.plateType;
                mList.add(bInfo);
                if (mActivity.mVehicleCount > 2) {
                    LitigantsInfos cInfo = new LitigantsInfos();
                    cInfo.insuranceId = mActivity.mCInfo.insuranceId;
                    cInfo.licenseNo = mActivity.mCInfo.licenseNo;
                    cInfo.litigantType = LitigantType.litigantTypeEn[2];
                    cInfo.plateNo = mActivity.mCInfo.plateNo;
                    cInfo.plateType = mActivity.mCInfo.plateType;
                    mList.add(cInfo);
                }
            }
        }


        // The accident's litigants are replaced before the reply arrives, so the edited parties
        // are kept in mAccidentInfo whatever the check answers; mAInfo is added even when the
        // count is 0.
        mActivity.mAccidentInfo.litigants.clear();
        mActivity.mAccidentInfo.litigants.add(mActivity.mAInfo);
        if (mActivity.mVehicleCount > 1) {
            mActivity.mAccidentInfo.litigants.add(mActivity.mBInfo);
        }
        if (mActivity.mVehicleCount > 2) {
            mActivity.mAccidentInfo.litigants.add(mActivity.mCInfo);
        }
        LogUtil.e(TAG, "checkLitigantsInfo_diff mList json=" + new Gson().toJson(mList));
        mActivity.showLoading();
        // The list is serialized with Gson as a JSON array of LitigantsInfos and sent with the
        // user's access token.
        TrafficAccidentDealHttpClient.litigantCheck(mActivity, mActivity.mUser.getmAccessToken(), new Gson().toJson(mList), jsonHandler);

    }

    /**
     * Confirms leaving from normal mode: the popup is dismissed, then the activity drops this
     * fragment and shows its current fragment.
     */
    private class mProofDealLeftEnsureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mProofDealLeftWindow.dismiss();
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);

        }
    }

    /**
     * Parses the insurer list from the "result" array of the JSON reply into the shared
     * InsuranceCompany list. The three onFailure overloads cover error bodies given as text, as a
     * JSON object and as a JSON array; they act the same, hiding the loading view, showing a toast
     * and finishing the activity, since the form cannot be completed without insurers.
     */
    private class GetInsurancesResponseHandler extends CustomJsonHttpHanlder {
        private Context context;

        public GetInsurancesResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            mActivity.hideLoading();
            try {
                JSONArray companyResult = response.getJSONArray("result");
                LogUtil.e(TAG, "onSuccess JSONObject reply=" + companyResult.toString());

                Gson gson = new Gson();
                ArrayList<InsuranceCompany> mInsuranceCompanyList = new ArrayList<>();
                // The empty list created above is replaced by Gson's result.
                mInsuranceCompanyList = gson.fromJson(companyResult.toString(), new TypeToken<ArrayList<InsuranceCompany>>() {

                }.getType());

                // Emptiness is checked again because another response may have filled the shared
                // list since initView tested it; without this a second reply would add every
                // company twice.
                if (InsuranceCompany.getInstanceList().size() == 0) {
                    for (InsuranceCompany item : mInsuranceCompanyList) {
                        InsuranceCompany.getInstanceList().add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            mActivity.finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            mActivity.finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            mActivity.finish();
        }
    }

    /**
     * Parses the raw reply body straight into a list of PlateTypeInfo and adds it to the shared
     * plate-type list only if that list is still empty.
     */
    private class GetPlateTypeResponseHandler extends CustomAsyncHttpHandler {
        private Context context;

        public GetPlateTypeResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            super.onSuccess(statusCode, headers, bytes);
            LogUtil.e(TAG, "GetPlateTypeResponseHandler onSuccess  reply=" + new String(bytes));
            mActivity.hideLoading();
            Gson gson = new Gson();
            ArrayList<PlateType.PlateTypeInfo> mPlateTypeList = new ArrayList<>();
            mPlateTypeList = gson.fromJson(new String(bytes), new TypeToken<ArrayList<PlateType.PlateTypeInfo>>() {
            }.getType());
            if (PlateType.getPlateTypeList().size() == 0) {
                for (PlateType.PlateTypeInfo item : mPlateTypeList) {
                    PlateType.getPlateTypeList().add(item);
                }
            }
            // If the list is still empty after parsing, for example when the body is "[]", a new
            // request is started and the screen is left with a toast, so the form is never shown
            // without plate types.
            if (PlateType.getPlateTypeList().size() == 0) {
                TrafficAccidentDealHttpClient.getPlateType(new GetPlateTypeResponseHandler(mActivity));
                ToastUtil.showText(context, "获取车辆类型信息失败，请重试", Toast.LENGTH_SHORT);

                mActivity.removeAccidentBaseFragment();
                mActivity.addAndShowFragment(mActivity.mCurrentFragment);
            }
        }

        /**
         * A transport or HTTP failure leaves without retrying.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(statusCode, headers, bytes, throwable);
            LogUtil.e(TAG, "GetPlateTypeResponseHandler onFailure  reply=" + throwable.getMessage());
            ToastUtil.showText(context, "获取车辆类型信息失败，请重试", Toast.LENGTH_SHORT);
            // A failure leaves the screen. The types are fetched again the next time it is opened.
            mActivity.hideLoading();
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        }
    }

    /*点击及其事件*/
    private class AVehicleTypeClickListener implements View.OnClickListener {
        /**
         * The popup is built on the first tap from the plate-type list as it is at that moment and
         * reused afterwards, so types loaded later do not appear. List positions follow the shared
         * list's order, which the item listener relies on.
         */
        @Override
        public void onClick(View v) {
            if (mAVehicleTypeWindow == null) {
                List<String> list = new ArrayList<>();
                for (PlateType.PlateTypeInfo plateType : PlateType.getPlateTypeList()) {
                    list.add(plateType.text);
                }
                mAVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mAVehicleTypeWindow.setListItemClickListener(new AVehicleTypeListItemClickListener());
            }
            mAVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * The position indexes the same shared list the popup was built from: the type's name is
     * stored for validation and submission, and its text is shown in the spinner.
     */
    private class AVehicleTypeListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mACurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mAVehicleTypeWindow.dismiss();
            mAVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    private class AInsurancesClickListener implements View.OnClickListener {
        /**
         * The insurer popup is built once from InsuranceCompany.getInitedList(), and its item
         * positions must line up with that same accessor in the item listener.
         */
        @Override
        public void onClick(View v) {
            if (mAInsurancesWindow == null) {
                List<String> list = new ArrayList<>();
                for (InsuranceCompany item : InsuranceCompany.getInitedList()) {
                    list.add(item.getName());
                }
                mAInsurancesWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mAInsurancesWindow.setListItemClickListener(new AInsurancesListItemClickListener());
            }
            mAInsurancesWindow.showPopupWindow(mContainer);
        }
    }

    private class AInsurancesListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Stores the chosen company's id for submission and shows its name.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mACurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mAInsurancesWindow.dismiss();
            mAInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    private class BVehicleTypeClickListener implements View.OnClickListener {
        /**
         * B's plate-type popup is built and reused like A's, but with its own window and listener.
         */
        @Override
        public void onClick(View v) {
            if (mBVehicleTypeWindow == null) {
                List<String> list = new ArrayList<>();
                for (PlateType.PlateTypeInfo plateType : PlateType.getPlateTypeList()) {
                    list.add(plateType.text);
                }
                mBVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mBVehicleTypeWindow.setListItemClickListener(new BVehicleTypeListItemClickListener());
            }
            mBVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    private class BVehicleTypeListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Writes B's selection only.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mBCurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mBVehicleTypeWindow.dismiss();
            mBVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    private class BInsurancesClickListener implements View.OnClickListener {
        /**
         * B's insurer popup is built and reused like A's.
         */
        @Override
        public void onClick(View v) {
            if (mBInsurancesWindow == null) {
                List<String> list = new ArrayList<>();
                for (InsuranceCompany item : InsuranceCompany.getInitedList()) {
                    list.add(item.getName());
                }
                mBInsurancesWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mBInsurancesWindow.setListItemClickListener(new BInsurancesListItemClickListener());
            }
            mBInsurancesWindow.showPopupWindow(mContainer);
        }
    }

    private class BInsurancesListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Writes B's insurer id and name only.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mBCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mBInsurancesWindow.dismiss();
            mBInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    private class CVehicleTypeClickListener implements View.OnClickListener {
        /**
         * C's plate-type popup is built and reused like A's.
         */
        @Override
        public void onClick(View v) {
            if (mCVehicleTypeWindow == null) {
                List<String> list = new ArrayList<>();
                for (PlateType.PlateTypeInfo plateType : PlateType.getPlateTypeList()) {
                    list.add(plateType.text);
                }
                mCVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mCVehicleTypeWindow.setListItemClickListener(new CVehicleTypeListItemClickListener());
            }
            mCVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    private class CVehicleTypeListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Writes C's selection only.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mCCurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mCVehicleTypeWindow.dismiss();
            mCVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    private class CInsurancesClickListener implements View.OnClickListener {
        /**
         * C's insurer popup is built and reused like A's.
         */
        @Override
        public void onClick(View v) {
            if (mCInsurancesWindow == null) {
                List<String> list = new ArrayList<>();
                for (InsuranceCompany item : InsuranceCompany.getInitedList()) {
                    list.add(item.getName());
                }
                mCInsurancesWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mCInsurancesWindow.setListItemClickListener(new CInsurancesListItemClickListener());
            }
            mCInsurancesWindow.showPopupWindow(mContainer);
        }
    }

    private class CInsurancesListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        /**
         * Writes C's insurer id and name only; it is the last of the six selection listeners.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mCCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mCInsurancesWindow.dismiss();
            mCInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * Gson target for the litigant-check reply, where field names must match the JSON keys; the
     * handler reads only result, message and errors.
     */
    private class LitigantsCheckReply {

        /**
         * One entry of the reply's errors array; only message is used when building the dialog
         * text.
         */
        private class errorInfo {
            public String name;
            public String message;
        }

        public String totalCount;

        public String tag;

        public boolean result;

        public boolean hasError;

        public ArrayList<errorInfo> errors;

        public String message;

    }

    /**
     * Handles the reply to checkLitigantsInfo_diff and does not call super.onSuccess. A true
     * result moves straight on to AccidentInfo1Fragment_Diff. A false result shows a popup whose
     * ensure button also moves on, so the check informs the user but does not stop them.
     */
    private class CheckLitigantsInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public CheckLitigantsInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "CheckLitigantsInfoHandler success =" + new String(bytes));
            mActivity.hideLoading();
            Gson gson = new Gson();
            LitigantsCheckReply mReply = gson.fromJson(new String(bytes), LitigantsCheckReply.class);
            LogUtil.e(TAG, "CheckLitigantsInfoHandler mReply =" + mReply.toString());
            if (!mReply.result) {
                // The dialog text is message followed by each error message, each ending in
                // "\r\n"; for message "m" and errors "e1", "e2" it becomes "m\r\ne1\r\ne2\r\n".
                String dialogMsg = "";
                // The popup is first created with an empty message, and the real text is set below
                // on every failed result.
                if (mLitigantInfoCheckPopupWindow == null) {
                    mLitigantInfoCheckPopupWindow = new LitigantInfoCheckPopupWindow(mActivity, dialogMsg);
                    mLitigantInfoCheckPopupWindow.setEnsureOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLitigantInfoCheckPopupWindow.dismiss();
                            mActivity.addAndShowFragment(new AccidentInfo1Fragment_Diff());
                        }
                    });
                }
                if (mReply.message != null) {
                    dialogMsg += mReply.message + "\r\n";
                }
                if (mReply.errors != null) {
                    for (LitigantsCheckReply.errorInfo error : mReply.errors) {
                        dialogMsg += error.message + "\r\n";
                    }
                } else if (mReply.message != null) {
                    ToastUtil.showText(context, mReply.message + ",请稍后重试", Toast.LENGTH_SHORT);
                }
                // Falls back to a fixed text when neither a message nor any errors were present.
                if (dialogMsg.length() == 0) {
                    dialogMsg = "检测当事人信息有异常";
                }
                mLitigantInfoCheckPopupWindow.setMessage(dialogMsg);
                mLitigantInfoCheckPopupWindow.showPopupWindow(mContainer);
            } else {
                mActivity.addAndShowFragment(new AccidentInfo1Fragment_Diff());
            }
        }

        /**
         * A failed request shows the throwable's message in a toast, then the same shared popup
         * with a fixed text; its ensure button still continues to the next screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "CheckLitigantsInfoHandler failure =" + throwable.getMessage());
            super.onFailure(statusCode, headers, bytes, throwable);
            mActivity.hideLoading();
            ToastUtil.showText(context, "检查当事人信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            if (mLitigantInfoCheckPopupWindow == null) {
                mLitigantInfoCheckPopupWindow = new LitigantInfoCheckPopupWindow(mActivity, "检测当事人信息有异常");
                mLitigantInfoCheckPopupWindow.setEnsureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLitigantInfoCheckPopupWindow.dismiss();
                        mActivity.addAndShowFragment(new AccidentInfo1Fragment_Diff());
                    }
                });
            }
            mLitigantInfoCheckPopupWindow.setMessage("检测当事人信息有异常");
            mLitigantInfoCheckPopupWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * When C's plate field gains focus while empty, it is prefilled with the one-character prefix
     * "吉"; a field that already has text is left alone. In correction mode the focus requested in
     * initView can trigger this too.
     */
    private class CEditFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mCPlateNoEdit.getEditText().getText().length() == 0) {
                    mCPlateNoEdit.getEditText().setText("吉");
                }
            }
        }
    }

    /**
     * B's version of the empty-plate prefill.
     */
    private class BEditFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mBPlateNoEdit.getEditText().getText().length() == 0) {
                    mBPlateNoEdit.getEditText().setText("吉");
                }
            }
        }
    }

    /**
     * A's version of the empty-plate prefill.
     */
    private class AEditFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mAPlateNoEdit.getEditText().getText().length() == 0) {
                    mAPlateNoEdit.getEditText().setText("吉");
                }
            }
        }
    }

    /**
     * Despite its name this is a text watcher. After any edit to C's plate it restores the normal
     * background and marks as dealt each plate error located at C's litigant type. Nothing here
     * turns an error back to undealt; only onActionBarBackClick does.
     */
    private class CPlateNoFocusChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * mErrors is non-null whenever this watcher exists, since initView attaches it only after
         * finding plate errors there.
         */
        @Override
        public void afterTextChanged(Editable s) {
            mCPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(error) && error.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    /**
     * B's plate watcher, marking errors located at litigantTypeEn[1].
     */
    private class BPlateNoFocusChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mBPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);

            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(error) && error.errorLocation.equals(LitigantType.litigantTypeEn[1])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    /**
     * A's plate watcher, marking errors located at litigantTypeEn[0].
     */
    private class APlateNoFocusChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Any change counts, even one that restores the original wrong plate.
         */
        @Override
        public void afterTextChanged(Editable s) {
            mAPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);

            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(error) && error.errorLocation.equals(LitigantType.litigantTypeEn[0])) {
                    error.hasDealt = true;
                }
            }
        }
    }

}
