/*
 * Collects identity, phone, insurance and vehicle details for one to three accident parties (A, B,
 * C), showing one form section per vehicle in mActivity.mVehicleCount. Building the view fetches
 * insurance companies and plate types into shared static lists when they are empty, and then
 * restores earlier input from mActivity.mAccidentInfo or takes it from a QR scan result. On
 * "next", isEditComplete checks the form and copies it into mActivity.mAInfo, mBInfo and mCInfo.
 * Then either the litigant list is rebuilt directly (plate-error mode) or checkLitigantsInfo_diff
 * sends the parties to the server and CheckLitigantsInfoHandler moves on to
 * AccidentInfo1Fragment_Front. Plate-error mode applies when mActivity.mErrors holds a plate
 * error: it highlights the affected plate fields and marks each error dealt once its plate text
 * changes.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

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
 * The fragment is its own click listener, but only for the three QR scanner images. onClick tells
 * them apart by view id.
 */
public class PartyInfo1Fragment_Front extends   AccidentBaseFragment_Front
                                                implements View.OnClickListener {
    /**
     * Tag passed to every LogUtil.e call in this class and its inner handlers.
     */
    private final String TAG = "PartyInfoFragment_Diff";

    /**
     * Root of the inflated layout. Every popup window in this class is shown anchored to it, so it
     * must be set before any popup is opened.
     */
    private View mContainer;
    /**
     * Section for party A. initView changes the visibility of the B and C sections by vehicle
     * count and leaves this one as the layout defines it.
     */
    private RelativeLayout mAInfoRlt;
    private CustomImageEditText mANameEdit;
    private CustomImageEditText mAIdNoEdit;
    private CustomImageEditText mATelNoEdit;
    private CustomImageSpinner mAInsureSpinner;
    private CustomImageEditText mAPlateNoEdit;
    private CustomImageSpinner mAVehicleTypeSpinner;
    /**
     * Tapping this image starts a QR scan whose result fills all of party A's fields at once.
     */
    private ImageView mAScannerImg;

    /**
     * Party B's widgets mirror party A's and are read only when mVehicleCount is at least 2.
     */
    private RelativeLayout mBInfoRlt;
    private CustomImageEditText mBNameEdit;
    private CustomImageEditText mBIdNoEdit;
    private CustomImageEditText mBTelNoEdit;
    private CustomImageSpinner mBInsureSpinner;
    private CustomImageEditText mBPlateNoEdit;
    private ImageView mBScannerImg;
    private CustomImageSpinner mBVehicleTypeSpinner;

    /**
     * Party C's widgets mirror party A's and are read only when mVehicleCount is 3.
     */
    private RelativeLayout mCInfoRlt;
    private CustomImageEditText mCNameEdit;
    private CustomImageEditText mCIdNoEdit;
    private CustomImageEditText mCTelNoEdit;
    private CustomImageSpinner mCInsureSpinner;
    private CustomImageEditText mCPlateNoEdit;
    private ImageView mCScannerImg;
    private CustomImageSpinner mCVehicleTypeSpinner;

    /**
     * Selection popups are created on the first tap of their spinner and reused afterwards. Their
     * item list is fixed at that moment, so entries added later to the shared lists do not show up
     * in an existing popup.
     */
    private CustomSpinnerPopupWindow mAInsurancesWindow;
    private CustomSpinnerPopupWindow mAVehicleTypeWindow;
    private CustomSpinnerPopupWindow mBInsurancesWindow;
    private CustomSpinnerPopupWindow mBVehicleTypeWindow;
    private CustomSpinnerPopupWindow mCInsurancesWindow;
    private CustomSpinnerPopupWindow mCVehicleTypeWindow;
    /**
     * Confirmation popup shown by the back button outside plate-error mode. Its ensure button
     * leaves this screen for mActivity.mCurrentFragment.
     */
    public ProofDealLeftPopupWindow mProofDealLeftWindow;
    // 各方保险公司
    private String mACurrentInsuranceCompanyId = "";
    /**
     * An empty string means "no company chosen", and isEditComplete rejects it. A non-empty value
     * comes from a popup pick, a QR scan or a restored litigant.
     */
    private String mBCurrentInsuranceCompanyId = "";
    private String mCCurrentInsuranceCompanyId = "";
    // 各方车辆类型
    private String mACurrentVehicleType = "";
    /**
     * Holds the plate type code (PlateTypeInfo.name), not its display text. The empty string again
     * means nothing was chosen.
     */
    private String mBCurrentVehicleType = "";
    private String mCCurrentVehicleType = "";

    public boolean shouldInit=false;
    /**
     * Result popup for the server's litigant check. CheckLitigantsInfoHandler creates it on first
     * need and reuses it for later replies.
     */
    public LitigantInfoCheckPopupWindow mLitigantInfoCheckPopupWindow;

    /**
     * Nothing happens unless isEditComplete passes, and that call has already copied the form into
     * mActivity.mAInfo, mBInfo and mCInfo. In plate-error mode there is no server check: once
     * every plate error is dealt, the litigant list is rebuilt and control returns to
     * mActivity.mCurrentFragment. Outside that mode the parties go to the server through
     * checkLitigantsInfo_diff.
     */
    @Override
    public void onActionBarNextClick() {
        if (isEditComplete()) {
            if ((mActivity.mErrors != null) && ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
                if (ErrorUtil.hasPlateNoError(mActivity.mErrors)) {  // 处理车牌错误
                    // A plate error counts as dealt only after its field's text watcher has fired.
                    // An untouched highlighted plate therefore keeps the user on this screen.
                    if (ErrorUtil.hasUnDealtPlateNoError(mActivity.mErrors)) {
                        ToastUtil.showText(mActivity, "请修改完错误", Toast.LENGTH_SHORT);
                    } else {
                        // The list is cleared and refilled with the shared party objects in A, B,
                        // C order. For example, mVehicleCount 2 gives [mAInfo, mBInfo], so a party
                        // dropped since the last save does not stay in the list.
                        mActivity.mAccidentInfo.litigants.clear();
                        mActivity.mAccidentInfo.litigants.add(mActivity.mAInfo);

                        if (mActivity.mVehicleCount > 1) {
                            mActivity.mAccidentInfo.litigants.add(mActivity.mBInfo);
                        }

                        if (mActivity.mVehicleCount > 2) {
                            mActivity.mAccidentInfo.litigants.add(mActivity.mCInfo);
                        }

                        mActivity.removeAccidentBaseFragment();
                        mActivity.addAndShowFragment(mActivity.mCurrentFragment);
                    }
                }
            } else {
                checkLitigantsInfo_diff(new CheckLitigantsInfoHandler(mActivity));
            }
        }
    }

    /**
     * In plate-error mode, going back marks every plate error not dealt again. Edits made here are
     * then not treated as corrections when the user returns. Outside that mode the
     * leave-confirmation popup is shown instead of leaving at once.
     */
    @Override
    public void onActionBarBackClick() {
        if ((mActivity.mErrors != null) && ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
            for (AccidentDealError mError : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(mError)) {
                    mError.hasDealt = false;
                }
            }
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        } else {
            mProofDealLeftWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * Both branches set progress step 3 and the same title. Only the operation button's label
     * differs: "完成" in plate-error mode and "下一步" otherwise.
     */
    @Override
    public void onActionBarUiInit() {
        if ((mActivity.mErrors != null) && ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
            // 处理错误
            mActivity.setAccidentDealProgress(3);
            mActivity.getmAccidentSituationTitle().setTitleText("当事人信息");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            // 车牌错误修改完的话点击按钮后直接处理车牌错误
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("完成");
        } else {
            mActivity.setAccidentDealProgress(3);
            mActivity.getmAccidentSituationTitle().setTitleText("当事人信息");
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("下一步");
        }
    }

    /**
     * Runs from onResume. It acts only for an accident that is not new and whose recovery has not
     * finished. When the stored status equals AccidentStatus.accidentStatusEn[2], recovery stops
     * on this screen and the loading indicator is hidden. Any other status restores the parties
     * into the form and shared objects and then moves straight on to AccidentInfo1Fragment_Front.
     */
    @Override
    public void onRecoveryHandle() {
        if (!mActivity.isNewAccident&&!mActivity.hasRecoveryFinish) {
            if (mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[2])) {
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();
            } else {
                // Must run before the next fragment is added, because recoverLigantsInfo makes
                // mActivity.mAInfo, mBInfo and mCInfo point at the stored litigants that later
                // screens read.
                recoverLigantsInfo();
                mActivity.addAndShowFragment(new AccidentInfo1Fragment_Front());
            }
        }
    }

    /**
     * The super call comes before inflation, and initView reads mActivity.mVehicleCount. The host
     * activity must therefore have its vehicle count set by the time this view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain every view id that initView looks up, for all three parties,
        // even when some sections are hidden.
        mContainer = inflater.inflate(R.layout.fragment_party_info_blank_diff, container, false);
        initView(mActivity.mVehicleCount);
        return mContainer;
    }

    /**
     * Recovery is done here rather than in onCreateView, so the widgets it fills already exist
     * when it runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRecoveryHandle();
    }

    /**
     * Starts the data requests, looks up and styles the widgets, shows one to three party
     * sections, and in plate-error mode restores the stored input and highlights the plate fields
     * named by the errors.
     */
    private void initView(int partyCount) {
        // Insurance companies and plate types are kept in shared static lists, so they are
        // requested only when empty. Each handler hides the loading indicator when its own reply
        // arrives.
        if (InsuranceCompany.getInstanceList().size() == 0) {
            mActivity.showLoading();
            TrafficAccidentDealHttpClient.getInsurances(new GetInsurancesResponseHandler(mActivity));
        }

        if (PlateType.getPlateTypeList().size() == 0) {
            mActivity.showLoading();
            TrafficAccidentDealHttpClient.getPlateType(new GetPlateTypeResponseHandler(mActivity));
        }

        // A new confirmation popup is built on every view creation. Its ensure listener handles
        // leaving the screen.
        mProofDealLeftWindow = new ProofDealLeftPopupWindow(mActivity);
        mProofDealLeftWindow.setEnsureOnClickListener(new mProofDealLeftEnsureClickListener());

        mAInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_a_info_rlt);
        mANameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_name_edit);
        mAIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_identification_no_edit);
        mATelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_file_no_edit);
        mAInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_a_info_fragment_insurer_edit);
        mAPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_plate_no_edit);
        mAVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_a_info_fragment_vehicle_type_spinner);

        mBInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_b_info_rlt);
        mBNameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_name_edit);
        mBIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_identification_no_edit);
        mBTelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_file_no_edit);
        mBInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_info_fragment_insurer_edit);
        mBPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_plate_no_edit);
        mBVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_info_fragment_vehicle_type_spinner);

        mCInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_c_info_rlt);
        mCNameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_name_edit);
        mCIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_identification_no_edit);
        mCTelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_file_no_edit);
        mCInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_c_info_fragment_insurer_edit);
        mCPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_plate_no_edit);
        mCVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_c_info_fragment_vehicle_type_spinner);

        mAScannerImg = (ImageView) mContainer.findViewById(R.id.party_a_info_fragment_qrcode_scann);
        mBScannerImg = (ImageView) mContainer.findViewById(R.id.party_info_fragment_b_qrcode_scann);
        mCScannerImg = (ImageView) mContainer.findViewById(R.id.party_info_fragment_c_qrcode_scann);

        // All three scanner images go to this fragment's onClick, which picks the party and
        // request code by view id.
        mAScannerImg.setOnClickListener(this);
        mBScannerImg.setOnClickListener(this);
        mCScannerImg.setOnClickListener(this);

        // Focus listeners pre-fill an empty plate field with a fixed first character when it gains
        // focus.
        mAPlateNoEdit.getEditText().setOnFocusChangeListener(new AEditFocusChangeListener());
        mBPlateNoEdit.getEditText().setOnFocusChangeListener(new BEditFocusChangeListener());
        mCPlateNoEdit.getEditText().setOnFocusChangeListener(new CEditFocusChangeListener());

        // Single-line fields keep the Enter key from putting line breaks into names, numbers and
        // plates. Any whitespace that remains is stripped later in isEditComplete.
        mANameEdit.getEditText().setSingleLine(true);
        mAIdNoEdit.getEditText().setSingleLine(true);
        mATelNoEdit.getEditText().setSingleLine(true);
        mAPlateNoEdit.getEditText().setSingleLine(true);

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

        // Placeholder texts stay until a popup pick, a scan or a restore replaces them. Validation
        // reads the m*Current* fields, not this text, so a placeholder never counts as a choice.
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

        // For example, partyCount 2 shows B and hides C. A value outside 1 to 3 leaves both
        // sections as the layout defines them.
        switch (partyCount) {
            case 3:
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 1:
                mBInfoRlt.setVisibility(View.GONE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // 错误处理
        if ((mActivity.mErrors != null) && ErrorUtil.hasPlateNoError(mActivity.mErrors)) {
            // The stored input is restored before the plate-error text watchers are attached
            // below. The restore's own setText calls therefore do not mark any error as dealt.
            resetInputFromAccidentInfo();

            // Custom errors are skipped. Each other error is matched to a party by errorLocation
            // against litigantTypeEn indices 2, 1 and 0 for C, B and A. An A or B error always
            // takes focus, while a C error takes it only if B's plate does not already hold it.
            // For example, errors [B, C] leave focus on B, and errors [C, A] end with focus on A.
            for (AccidentDealError mError : mActivity.mErrors) {
                if (!ErrorUtil.isCustomError(mError)) {
                    if (mError.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                        mCPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                        if (!mBPlateNoEdit.getEditText().hasFocus()) {
                            mCPlateNoEdit.getEditText().requestFocus();
                        }
                        // One watcher is added per matching error, so two errors for the same
                        // party attach two watchers to its plate field.
                        mCPlateNoEdit.getEditText().addTextChangedListener(new CPlateNoFocusChangeListener());
                    }

                    if (mError.errorLocation.equals(LitigantType.litigantTypeEn[1])) {
                        mBPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                        mBPlateNoEdit.getEditText().requestFocus();
                        mBPlateNoEdit.getEditText().addTextChangedListener(new BPlateNoFocusChangeListener());
                    }

                    if (mError.errorLocation.equals(LitigantType.litigantTypeEn[0])) {
                        mAPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                        mAPlateNoEdit.getEditText().requestFocus();
                        mAPlateNoEdit.getEditText().addTextChangedListener(new APlateNoFocusChangeListener());
                    }
                }
            }
        }
    }

    /**
     * Each scanner starts QrcodeScanActivity with the user's access token and a request code
     * naming the party. onActivityResult uses that code to decide which section to fill.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.party_a_info_fragment_qrcode_scann:
                intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra("access_token", mActivity.mUser.getmAccessToken());
                startActivityForResult(intent, A_SHARE_INFO_REQUEST_CODE);
                break;
            case R.id.party_info_fragment_b_qrcode_scann:
                intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra("access_token", mActivity.mUser.getmAccessToken());
                startActivityForResult(intent, B_SHARE_INFO_REQUEST_CODE);
                break;
            case R.id.party_info_fragment_c_qrcode_scann:
                intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra("access_token", mActivity.mUser.getmAccessToken());
                startActivityForResult(intent, C_SHARE_INFO_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Request codes 0, 1 and 2 are matched in onActivityResult to parties A, B and C.
     */
    public final static int A_SHARE_INFO_REQUEST_CODE = 0;
    public final static int B_SHARE_INFO_REQUEST_CODE = 1;
    public final static int C_SHARE_INFO_REQUEST_CODE = 2;
    /**
     * Last scanned share info for each party. It is kept after the fields are filled, but this
     * class reads it only inside onActivityResult.
     */
    private VehicleShareInfo mAVehicleInfo;
    private VehicleShareInfo mBVehicleInfo;
    private VehicleShareInfo mCVehicleInfo;
    /**
     * Has the same value as the literal key that onClick uses for the token extra.
     */
    public final String INTENT_KEY_ACCESS_TOKEN = "access_token";
    public final String INTENT_KEY_SHARE_INFO = "share_info";
    /**
     * A scan result fills a party only when the result is RESULT_OK, the data carries the
     * "share_info" extra, and the parcelable is non-null; otherwise the fields keep their content.
     * Besides the text, the insurance id and plate type code are stored, so isEditComplete treats
     * them as chosen without the popups being opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case A_SHARE_INFO_REQUEST_CODE:
                if (mActivity.RESULT_OK == resultCode) {
                    if (data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                        mAVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                        if (mAVehicleInfo != null) {
                            mANameEdit.getEditText().setText(mAVehicleInfo.name);
                            mAIdNoEdit.getEditText().setText(mAVehicleInfo.identificationNo);
                            mATelNoEdit.getEditText().setText(mAVehicleInfo.phone);
                            // The insurance id is shown as a company name through
                            // InsuranceCompany's lookup, and the plate type code is shown through
                            // plateTypeEn2CNMap. If a code is missing from the map, the spinner
                            // receives whatever the map returns for it.
                            mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mAVehicleInfo.insuranceId));
                            mAPlateNoEdit.getEditText().setText(mAVehicleInfo.plateNo);
                            mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mAVehicleInfo.plateType));

                            mACurrentInsuranceCompanyId = mAVehicleInfo.insuranceId;
                            mACurrentVehicleType = mAVehicleInfo.plateType;
                        }
                    }
                }
                break;
            // Same filling as party A, using party B's widgets and current-selection fields.
            case B_SHARE_INFO_REQUEST_CODE:
                if (mActivity.RESULT_OK == resultCode) {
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
            // Same filling as party A, using party C's widgets and current-selection fields.
            case C_SHARE_INFO_REQUEST_CODE:
                if (mActivity.RESULT_OK == resultCode) {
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

    // 从mAccidentInfo中恢复各方当事人的输入信息，并同步到mActivity中的当事人信息
    private void resetInputFromAccidentInfo() {
        // Litigants are matched by litigantType, not by list position, so the stored order does
        // not matter. After filling A's widgets, the existing mActivity.mAInfo object is updated
        // field by field from the widget text. The shared object is kept; only its contents
        // change.
        for (Litigant mLitigant : mActivity.mAccidentInfo.litigants) {
            if (mLitigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                mANameEdit.getEditText().setText(mLitigant.name);
                mAIdNoEdit.getEditText().setText(mLitigant.identificationNo);
                mATelNoEdit.getEditText().setText(mLitigant.phone);
                mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mLitigant.insuranceId));
                mAPlateNoEdit.getEditText().setText(mLitigant.plateNo);
                mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mLitigant.plateType));

                mACurrentInsuranceCompanyId = mLitigant.insuranceId;
                mACurrentVehicleType = mLitigant.plateType;

                // The values are read back from the widgets rather than from mLitigant, so mAInfo
                // holds exactly what the form now shows.
                mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                mActivity.mAInfo.plateType = mACurrentVehicleType;
            }
        }

        // B is looked for only when at least two litigants are stored, and C only when at least
        // three. For example, a two-entry list of types [1, 0] fills A and B and skips C.
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant mLitigant : mActivity.mAccidentInfo.litigants) {
                if (mLitigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    mBNameEdit.getEditText().setText(mLitigant.name);
                    mBIdNoEdit.getEditText().setText(mLitigant.identificationNo);
                    mBTelNoEdit.getEditText().setText(mLitigant.phone);
                    mBInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mLitigant.insuranceId));
                    mBPlateNoEdit.getEditText().setText(mLitigant.plateNo);
                    mBVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mLitigant.plateType));

                    mBCurrentInsuranceCompanyId = mLitigant.insuranceId;
                    mBCurrentVehicleType = mLitigant.plateType;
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
            for (Litigant mLitigant : mActivity.mAccidentInfo.litigants) {
                if (mLitigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                    mCNameEdit.getEditText().setText(mLitigant.name);
                    mCIdNoEdit.getEditText().setText(mLitigant.identificationNo);
                    mCTelNoEdit.getEditText().setText(mLitigant.phone);
                    mCInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mLitigant.insuranceId));
                    mCPlateNoEdit.getEditText().setText(mLitigant.plateNo);
                    mCVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mLitigant.plateType));

                    mCCurrentInsuranceCompanyId = mLitigant.insuranceId;
                    mCCurrentVehicleType = mLitigant.plateType;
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
     * Fills the form the same way as resetInputFromAccidentInfo. The difference is that
     * mActivity.mAInfo, mBInfo and mCInfo are made to point at the matching objects inside
     * mAccidentInfo.litigants. Later writes from isEditComplete then change the stored litigants
     * directly.
     */
    public void recoverLigantsInfo(){
        for (Litigant mLitigant : mActivity.mAccidentInfo.litigants) {
            if (mLitigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                mANameEdit.getEditText().setText(mLitigant.name);
                mAIdNoEdit.getEditText().setText(mLitigant.identificationNo);
                mATelNoEdit.getEditText().setText(mLitigant.phone);
                mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mLitigant.insuranceId));
                mAPlateNoEdit.getEditText().setText(mLitigant.plateNo);
                mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mLitigant.plateType));

                mACurrentInsuranceCompanyId = mLitigant.insuranceId;
                mACurrentVehicleType = mLitigant.plateType;

                // Shares the list entry instead of copying it, so edits to mAInfo and the entry in
                // the litigant list are the same edits.
                mActivity.mAInfo = mLitigant;
            }
        }

        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant mLitigant : mActivity.mAccidentInfo.litigants) {
                if (mLitigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    mBNameEdit.getEditText().setText(mLitigant.name);
                    mBIdNoEdit.getEditText().setText(mLitigant.identificationNo);
                    mBTelNoEdit.getEditText().setText(mLitigant.phone);
                    mBInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mLitigant.insuranceId));
                    mBPlateNoEdit.getEditText().setText(mLitigant.plateNo);
                    mBVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mLitigant.plateType));

                    mBCurrentInsuranceCompanyId = mLitigant.insuranceId;
                    mBCurrentVehicleType = mLitigant.plateType;

                    mActivity.mBInfo = mLitigant;
                }
            }
        }

        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            for (Litigant mLitigant : mActivity.mAccidentInfo.litigants) {
                if (mLitigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                    mCNameEdit.getEditText().setText(mLitigant.name);
                    mCIdNoEdit.getEditText().setText(mLitigant.identificationNo);
                    mCTelNoEdit.getEditText().setText(mLitigant.phone);
                    mCInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(mLitigant.insuranceId));
                    mCPlateNoEdit.getEditText().setText(mLitigant.plateNo);
                    mCVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(mLitigant.plateType));

                    mCCurrentInsuranceCompanyId = mLitigant.insuranceId;
                    mCCurrentVehicleType = mLitigant.plateType;

                    mActivity.mCInfo = mLitigant;
                }
            }
        }
    }

    /**
     * Checks the form for mVehicleCount 1, 2 or 3 and stops at the first problem, showing one
     * toast and returning false. Fields are first checked for emptiness on the raw text.
     * Whitespace is then stripped and written back, and phone, ID and plate are validated with
     * CheckUtil. The party objects in mActivity are updated only when every check passes. Any
     * other vehicle count returns true and copies nothing.
     */
    public boolean isEditComplete() {
        boolean result = true;
        switch (mActivity.mVehicleCount) {
            case 1:
                // A field of only spaces passes this emptiness check. After stripping it becomes
                // empty and is judged by the CheckUtil validators instead.
                if (String.valueOf(mANameEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "姓名未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mAIdNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "身份证号码未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mATelNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "电话号未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mAPlateNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "车牌号号未输入", Toast.LENGTH_SHORT);
                } else if (mACurrentInsuranceCompanyId.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "保险公司未选择", Toast.LENGTH_SHORT);
                }  else if (mACurrentVehicleType.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "车辆类型未选择", Toast.LENGTH_SHORT);
                } else {
                    // The stripped text is written back into the field, so the user sees what is
                    // validated and saved. For example, "138 0000 0000" becomes "13800000000"
                    // before isVailMobileNo runs.
                    mANameEdit.getEditText().setText(String.valueOf(mANameEdit.getEditText().getText()).replaceAll("\\s",""));
                    mATelNoEdit.getEditText().setText(String.valueOf(mATelNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    mAIdNoEdit.getEditText().setText(String.valueOf(mAIdNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    // The plate goes through the helper so that an unchanged plate does not fire
                    // the plate-error watcher that initView adds. Firing it would mark an error as
                    // dealt.
                    stripPlateWhitespace(mAPlateNoEdit);
                    if (!CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getEditText().getText()))) {
                        ToastUtil.showText(mActivity, "电话号不合法", Toast.LENGTH_SHORT);
                        result = false;
                    } else if (!CheckUtil.isVailIdentificationNo(String.valueOf(mAIdNoEdit.getEditText().getText()))) {
                        ToastUtil.showText(mActivity, "身份证号不合法", Toast.LENGTH_SHORT);
                        result = false;
                    } else if (!CheckUtil.isVailPlateNo(String.valueOf(mAPlateNoEdit.getEditText().getText()))) {
                        ToastUtil.showText(mActivity, "车牌号不合法", Toast.LENGTH_SHORT);
                        result = false;
                    } else {
                        // litigantType is set here as well, because checkLitigantsInfo_diff and
                        // the restore methods find parties by type.
                        mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                        mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                        mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                        mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                        mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                        mActivity.mAInfo.plateType = mACurrentVehicleType;
                        mActivity.mAInfo.litigantType = LitigantType.litigantTypeEn[0];
                    }
                }
                break;
            // With two parties, all of A's emptiness checks run before B's, and all stripping
            // happens before any validation. If A is valid but B's phone is not, the toast names
            // party B and neither mAInfo nor mBInfo is updated.
            case 2:
                if (String.valueOf(mANameEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方姓名未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mAIdNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方身份证号码未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mATelNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方电话号未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mAPlateNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方车牌号号未输入", Toast.LENGTH_SHORT);
                } else if (mACurrentInsuranceCompanyId.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方保险公司未选择", Toast.LENGTH_SHORT);
                }  else if (mACurrentVehicleType.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方车辆类型未选择", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBNameEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方姓名未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBIdNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方身份证号码未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBTelNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方电话号未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBPlateNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方车牌号号未输入", Toast.LENGTH_SHORT);
                } else if (mBCurrentInsuranceCompanyId.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方保险公司未选择", Toast.LENGTH_SHORT);
                }  else if (mBCurrentVehicleType.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方车辆类型未选择", Toast.LENGTH_SHORT);
                } else {
                    mANameEdit.getEditText().setText(String.valueOf(mANameEdit.getEditText().getText()).replaceAll("\\s",""));
                    mATelNoEdit.getEditText().setText(String.valueOf(mATelNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    mAIdNoEdit.getEditText().setText(String.valueOf(mAIdNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    stripPlateWhitespace(mAPlateNoEdit);

                    mBNameEdit.getEditText().setText(String.valueOf(mBNameEdit.getEditText().getText()).replaceAll("\\s",""));
                    mBTelNoEdit.getEditText().setText(String.valueOf(mBTelNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    mBIdNoEdit.getEditText().setText(String.valueOf(mBIdNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    stripPlateWhitespace(mBPlateNoEdit);

                    if (!CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "甲方电话号码不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailIdentificationNo(String.valueOf(mAIdNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "甲方身份证号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailPlateNo(String.valueOf(mAPlateNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "甲方车牌号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailMobileNo(String.valueOf(mBTelNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "乙方电话号码不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailIdentificationNo(String.valueOf(mBIdNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "乙方身份证号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailPlateNo(String.valueOf(mBPlateNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "乙方车牌号不合法", Toast.LENGTH_SHORT);
                    } else {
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
                    }
                }
                break;
            // Same order as the two-party case, with party C's checks after B's. The copy to
            // mAInfo, mBInfo and mCInfo happens only after all nine validations pass.
            case 3:
                if (String.valueOf(mANameEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方姓名未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mAIdNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方身份证号码未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mATelNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方电话号未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mAPlateNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方车牌号号未输入", Toast.LENGTH_SHORT);
                } else if (mACurrentInsuranceCompanyId.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方保险公司未选择", Toast.LENGTH_SHORT);
                }  else if (mACurrentVehicleType.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "甲方车辆类型未选择", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBNameEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方姓名未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBIdNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方身份证号码未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBTelNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方电话号未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBPlateNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方车牌号号未输入", Toast.LENGTH_SHORT);
                } else if (mBCurrentInsuranceCompanyId.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方保险公司未选择", Toast.LENGTH_SHORT);
                }  else if (mBCurrentVehicleType.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "乙方车辆类型未选择", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mCNameEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "丙方姓名未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mCIdNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "丙方身份证号码未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mCTelNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "丙方电话号未输入", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mCPlateNoEdit.getEditText().getText()).length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "丙方车牌号号未输入", Toast.LENGTH_SHORT);
                } else if (mCCurrentInsuranceCompanyId.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "丙方保险公司未选择", Toast.LENGTH_SHORT);
                }  else if (mCCurrentVehicleType.length() == 0) {
                    result = false;
                    ToastUtil.showText(mActivity, "丙方车辆类型未选择", Toast.LENGTH_SHORT);
                } else {
                    mANameEdit.getEditText().setText(String.valueOf(mANameEdit.getEditText().getText()).replaceAll("\\s",""));
                    mATelNoEdit.getEditText().setText(String.valueOf(mATelNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    mAIdNoEdit.getEditText().setText(String.valueOf(mAIdNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    stripPlateWhitespace(mAPlateNoEdit);

                    mBNameEdit.getEditText().setText(String.valueOf(mBNameEdit.getEditText().getText()).replaceAll("\\s",""));
                    mBTelNoEdit.getEditText().setText(String.valueOf(mBTelNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    mBIdNoEdit.getEditText().setText(String.valueOf(mBIdNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    stripPlateWhitespace(mBPlateNoEdit);

                    mCNameEdit.getEditText().setText(String.valueOf(mCNameEdit.getEditText().getText()).replaceAll("\\s",""));
                    mCTelNoEdit.getEditText().setText(String.valueOf(mCTelNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    mCIdNoEdit.getEditText().setText(String.valueOf(mCIdNoEdit.getEditText().getText()).replaceAll("\\s",""));
                    stripPlateWhitespace(mCPlateNoEdit);


                    if (!CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "甲方电话号码不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailIdentificationNo(String.valueOf(mAIdNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "甲方身份证号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailPlateNo(String.valueOf(mAPlateNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "甲方车牌号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailMobileNo(String.valueOf(mBTelNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "乙方电话号码不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailIdentificationNo(String.valueOf(mBIdNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "乙方身份证号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailPlateNo(String.valueOf(mBPlateNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "乙方车牌证号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailMobileNo(String.valueOf(mCTelNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "丙方电话号码不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailIdentificationNo(String.valueOf(mCIdNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "丙方身份证号不合法", Toast.LENGTH_SHORT);
                    } else if (!CheckUtil.isVailPlateNo(String.valueOf(mCPlateNoEdit.getEditText().getText()))) {
                        result = false;
                        ToastUtil.showText(mActivity, "丙方车牌号不合法", Toast.LENGTH_SHORT);
                    } else {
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
                    }
                }
                break;
        }

        return result;
    }

    // Rewrites the plate field only when stripping whitespace changes it, so an untouched plate
    // does not fire its text watcher.
    private void stripPlateWhitespace(CustomImageEditText edit) {
        // String.valueOf turns the Editable into plain text so it can be compared with the
        // stripped copy.
        String text = String.valueOf(edit.getEditText().getText());
        String stripped = text.replaceAll("\\s", "");
        if (!stripped.equals(text)) {
            edit.getEditText().setText(stripped);
        }
    }

    /**
     * Sends one entry per party with insurance id, licence number, party type, plate number and
     * plate type to the server's litigant check; name, ID number and phone are not sent. Before
     * the request it also rebuilds mAccidentInfo.litigants from the shared party objects, so the
     * saved list matches the form whatever the reply says. The reply goes to jsonHandler.
     */
    public void checkLitigantsInfo_diff(CustomAsyncHttpHandler jsonHandler) {
        ArrayList<LitigantsInfos> mList = new ArrayList<LitigantsInfos>();
        // The nested checks build the list in A, B, C order. mVehicleCount 3 gives three entries
        // with types litigantTypeEn[0], [1] and [2].
        if (mActivity.mVehicleCount > 0) {
            LitigantsInfos aInfo = new LitigantsInfos();
            aInfo.insuranceId = mActivity.mAInfo.insuranceId;
            aInfo.licenseNo = mActivity.mAInfo.licenseNo;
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

        // 车主信息保存
        mActivity.mAccidentInfo.litigants.clear();
        // The list holds the shared party objects themselves, so later edits to mAInfo are also
        // seen in mAccidentInfo.litigants.
        mActivity.mAccidentInfo.litigants.add(mActivity.mAInfo);
        if (mActivity.mVehicleCount > 1) {
            mActivity.mAccidentInfo.litigants.add(mActivity.mBInfo);
        }
        if (mActivity.mVehicleCount > 2) {
            mActivity.mAccidentInfo.litigants.add(mActivity.mCInfo);
        }

        // The list is serialized to JSON twice, once for the log and once for the request body.
        LogUtil.e(TAG, "checkLitigantsInfo_diff mList json=" + new Gson().toJson(mList));
        // The loading indicator shown here is hidden by jsonHandler in both its success and
        // failure paths.
        mActivity.showLoading();
        TrafficAccidentDealHttpClient.litigantCheck(mActivity, mActivity.mUser.getmAccessToken(), new Gson().toJson(mList), jsonHandler);
    }

    /**
     * Gson target for the litigant check reply, filled by matching field names to JSON keys.
     * CheckLitigantsInfoHandler reads result, message and errors.
     */
    private class LitigantsCheckReply {
        public boolean result;
        public String totalCount;
        public String message;
        public String tag;
        public boolean hasError;
        public ArrayList<errorInfo> errors;

        /**
         * One problem reported by the check. Only its message is shown, as one line of the result
         * dialog.
         */
        private class errorInfo {
            public String name;
            public String message;
            private errorInfo() {

            }
        }

        /**
         * An explicit no-argument constructor, used when Gson creates the reply object.
         */
        public LitigantsCheckReply() {

        }
    }

    /**
     * Loads plate types into PlateType's shared list. It leaves the screen on failure or if a
     * reply yields nothing.
     */
    private class GetPlateTypeResponseHandler extends CustomAsyncHttpHandler {
        /**
         * Used for the toasts, while loading and navigation go through mActivity.
         */
        private Context context;

        public GetPlateTypeResponseHandler(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The body is parsed as a bare JSON array of plate types, unlike the insurance reply,
         * which is read from a "result" field. The parsed types are added only if the shared list
         * is still empty, so two replies arriving close together do not add duplicates.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            super.onSuccess(statusCode, headers, responseBody);
            LogUtil.e(TAG, "GetPlateTypeResponseHandler onSuccess  reply=" + new String(responseBody));
            // The loading indicator is hidden before parsing, so it is gone even when the reply
            // yields no types.
            mActivity.hideLoading();
            Gson gson = new Gson();
            ArrayList<PlateType.PlateTypeInfo> mPlateTypeList = new ArrayList<PlateType.PlateTypeInfo>();
            mPlateTypeList = gson.fromJson(new String(responseBody), new TypeToken<ArrayList<PlateType.PlateTypeInfo>>() {
            }.getType());
            // 车辆类型信息保存
            if (PlateType.getPlateTypeList().size() == 0) {
                // Entries keep the server's order. The vehicle type popups index this shared list
                // by position.
                for (PlateType.PlateTypeInfo mPlateType : mPlateTypeList) {
                    PlateType.getPlateTypeList().add(mPlateType);
                }
            }
            if (PlateType.getPlateTypeList().size() == 0) {
                // A new request is started before the screen is left. Its own handler fills the
                // shared list when a later reply arrives.
                TrafficAccidentDealHttpClient.getPlateType(new GetPlateTypeResponseHandler(mActivity));
                ToastUtil.showText(context, "获取车辆类型信息失败，请重试", Toast.LENGTH_SHORT);
                mActivity.removeAccidentBaseFragment();
                mActivity.addAndShowFragment(mActivity.mCurrentFragment);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            // Only the error message is logged. The response body is not read in this handler.
            LogUtil.e(TAG, "GetPlateTypeResponseHandler onFailure  reply=" + error.getMessage());
            ToastUtil.showText(context, "获取车辆类型信息失败，请重试", Toast.LENGTH_SHORT);
            // A failure leaves the screen. The types are fetched again the next time it is opened.
            mActivity.hideLoading();
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        }
    }

    /**
     * Insurance companies are read from the "result" array of a JSON object reply and added to the
     * shared instance list only if it is still empty. A reply without a "result" array raises
     * JSONException, which is printed and leaves the list as it was. Every failure overload closes
     * the whole activity, while a plate type failure only leaves this screen.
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
                ArrayList<InsuranceCompany> mInsuranceCompanyList = new ArrayList<InsuranceCompany>();
                // The JSON array is turned back into text so Gson can map it to InsuranceCompany
                // objects.
                mInsuranceCompanyList = gson.fromJson(companyResult.toString(), new TypeToken<ArrayList<InsuranceCompany>>() {
                }.getType());

                // 保险公司信息保存
                if (InsuranceCompany.getInstanceList().size() == 0) {
                    // Entries keep the server's order. Names shown in the insurance popups and
                    // their click positions come from InsuranceCompany's lists.
                    for (InsuranceCompany mInsuranceCompany : mInsuranceCompanyList) {
                        InsuranceCompany.getInstanceList().add(mInsuranceCompany);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The three failure overloads handle an error body that is a string, a JSON object or a
         * JSON array. Each one hides loading, shows the same toast and closes the activity.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
            super.onFailure(statusCode, headers, responseString, e);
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
     * Handles the reply to litigantCheck. When the check passes it moves on to
     * AccidentInfo1Fragment_Front. When the check fails or the request fails, it shows a popup
     * whose ensure button also moves on to that screen, so a failed check does not stop the flow.
     */
    private class CheckLitigantsInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public CheckLitigantsInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "CheckLitigantsInfoHandler success =" + new String(responseBody));
            mActivity.hideLoading();
            // The body is mapped onto LitigantsCheckReply. Keys that are absent leave result false
            // and the strings and error list null.
            LitigantsCheckReply mReply = new Gson().fromJson(new String(responseBody), LitigantsCheckReply.class);
            LogUtil.e(TAG, "CheckLitigantsInfoHandler mReply =" + mReply.toString());
            // A false result builds the dialog text from the message and then each error's
            // message, each followed by "\r\n". For example, message "m" with errors "e1" and "e2"
            // gives "m\r\ne1\r\ne2\r\n".
            if (!mReply.result) {
                String dialogMsg = "";
                // The popup is built with an empty message on first need. setMessage below
                // supplies the real text each time it is shown.
                if (mLitigantInfoCheckPopupWindow == null) {
                    mLitigantInfoCheckPopupWindow = new LitigantInfoCheckPopupWindow(mActivity, dialogMsg);
                    mLitigantInfoCheckPopupWindow.setEnsureOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLitigantInfoCheckPopupWindow.dismiss();
                            mActivity.addAndShowFragment(new AccidentInfo1Fragment_Front());
                        }
                    });
                }
                if (mReply.message != null) {
                    dialogMsg += mReply.message + "\r\n";
                }
                if (mReply.errors != null) {
                    for (LitigantsCheckReply.errorInfo mError : mReply.errors) {
                        dialogMsg += mError.message + "\r\n";
                    }
                } else if (mReply.message != null) {
                    ToastUtil.showText(context, mReply.message + ",请稍后重试", Toast.LENGTH_SHORT);
                }

                // Neither a message nor any errors leaves the text empty, so a fixed fallback text
                // is shown instead.
                if (dialogMsg.length() == 0) {
                    dialogMsg = "检测当事人信息有异常";
                }
                mLitigantInfoCheckPopupWindow.setMessage(dialogMsg);
                mLitigantInfoCheckPopupWindow.showPopupWindow(mContainer);
            } else {
                // A passed check moves on without showing the popup.
                mActivity.addAndShowFragment(new AccidentInfo1Fragment_Front());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                error) {
            LogUtil.e(TAG, "CheckLitigantsInfoHandler failure =" + error.getMessage());
            // The log line is written before the superclass handles the failure, and the error
            // message also appears in the toast below.
            super.onFailure(statusCode, headers, responseBody, error);
            mActivity.hideLoading();
            ToastUtil.showText(context, "检查当事人信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);

            // The popup may already exist from an earlier failed check, in which case it is
            // reused. A failed request shows the fixed text, and its ensure button still moves on
            // to AccidentInfo1Fragment_Front.
            if (mLitigantInfoCheckPopupWindow == null) {
                mLitigantInfoCheckPopupWindow = new LitigantInfoCheckPopupWindow(mActivity, "检测当事人信息有异常");
                mLitigantInfoCheckPopupWindow.setEnsureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLitigantInfoCheckPopupWindow.dismiss();
                        mActivity.addAndShowFragment(new AccidentInfo1Fragment_Front());
                    }
                });
            }
            mLitigantInfoCheckPopupWindow.setMessage("检测当事人信息有异常");
            mLitigantInfoCheckPopupWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * When C's plate field gains focus while empty, it is pre-filled with the character 吉; a
     * non-empty plate is left alone. If a plate-error watcher is attached to the field, this
     * setText marks that error as dealt.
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
     * The position indexes InsuranceCompany.getInitedList(), the same list the popup's names were
     * built from. Positions match as long as that list has not changed since the popup was
     * created. The id is stored for validation and the name is shown on the spinner.
     */
    private class CInsurancesListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mCInsurancesWindow.dismiss();
            mCInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * The popup is built on the first tap from the names in InsuranceCompany.getInitedList() at
     * that moment. Later taps reuse it unchanged.
     */
    private class CInsurancesClickListener implements View.OnClickListener {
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

    /**
     * Stores the plate type's name, which is the code saved and sent to the server, and shows its
     * text. The restore and scan paths map a code back to display text through plateTypeEn2CNMap.
     */
    private class CVehicleTypeListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCCurrentVehicleType =  PlateType.getPlateTypeList().get(position).name;
            mCVehicleTypeWindow.dismiss();
            mCVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    /**
     * The popup is built on the first tap from the display texts in PlateType's shared list, in
     * list order, so a position picked later indexes the same list.
     */
    private class CVehicleTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCVehicleTypeWindow == null) {
                List<String> list = new ArrayList<>();
                for (PlateType.PlateTypeInfo item : PlateType.getPlateTypeList()) {
                    list.add(item.text);
                }
                mCVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mCVehicleTypeWindow.setListItemClickListener(new CVehicleTypeListItemClickListener());
            }
            mCVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * Same pre-fill as for party C, applied to B's plate field. With B's plate-error watcher
     * attached, the pre-fill also marks B's error as dealt.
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
     * Same as C's insurance pick, applied to B. The position must index the same list the B popup
     * was built from.
     */
    private class BInsurancesListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mBCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mBInsurancesWindow.dismiss();
            mBInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * Builds B's insurance popup on the first tap and reuses it afterwards, so its entries are
     * fixed from that first tap.
     */
    private class BInsurancesClickListener implements View.OnClickListener {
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

    /**
     * Stores B's plate type code for validation and shows its display text on the spinner.
     */
    private class BVehicleTypeListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mBCurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mBVehicleTypeWindow.dismiss();
            mBVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    /**
     * Builds B's vehicle type popup from PlateType's shared list on the first tap and reuses it
     * afterwards.
     */
    private class BVehicleTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mBVehicleTypeWindow == null) {
                List<String> list = new ArrayList<>();
                for (PlateType.PlateTypeInfo item : PlateType.getPlateTypeList()) {
                    list.add(item.text);
                }
                mBVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mBVehicleTypeWindow.setListItemClickListener(new BVehicleTypeListItemClickListener());
            }
            mBVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * Same pre-fill as for party C, applied to A's plate field when it gains focus empty.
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
     * Stores A's chosen company id, which isEditComplete checks for emptiness, and shows the
     * company name.
     */
    private class AInsurancesListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mACurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mAInsurancesWindow.dismiss();
            mAInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * Builds A's insurance popup on the first tap and reuses it afterwards. Tapping before the
     * companies have loaded builds a popup from whatever names are there at that moment.
     */
    private class AInsurancesClickListener implements View.OnClickListener {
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

    /**
     * Stores A's plate type code and shows its display text. The code is what mAInfo.plateType
     * receives when validation passes.
     */
    private class AVehicleTypeListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mACurrentVehicleType =  PlateType.getPlateTypeList().get(position).name;
            mAVehicleTypeWindow.dismiss();
            mAVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    /**
     * Builds A's vehicle type popup on the first tap and reuses it afterwards.
     */
    private class AVehicleTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mAVehicleTypeWindow == null) {
                List<String> list = new ArrayList<>();
                for (PlateType.PlateTypeInfo item : PlateType.getPlateTypeList()) {
                    list.add(item.text);
                }
                mAVehicleTypeWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mAVehicleTypeWindow.setListItemClickListener(new AVehicleTypeListItemClickListener());
            }
            mAVehicleTypeWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * Attached to C's plate field only in plate-error mode. Any text change, even setText with the
     * same text, restores the normal background and marks every plate error located at
     * litigantTypeEn[2] as dealt. onActionBarBackClick clears those marks again.
     */
    private class CPlateNoFocusChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }



        @Override
        public void afterTextChanged(Editable s) {
            mCPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);

            // mActivity.mErrors is not null here, because initView attaches this watcher only
            // after checking it.
            for (AccidentDealError mError : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(mError)) {
                    if (mError.errorLocation.equals(LitigantType.litigantTypeEn[2])) { // 标记车牌错误已处理
                        mError.hasDealt = true;
                    }
                }
            }
        }

    }

    /**
     * Same as C's watcher, for plate errors located at litigantTypeEn[1]. Attached only when such
     * an error was found in initView.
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
            for (AccidentDealError mError : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(mError)) {
                    if (mError.errorLocation.equals(LitigantType.litigantTypeEn[1])) { // 标记车牌错误已处理
                        mError.hasDealt = true;
                    }
                }
            }
        }

    }

    /**
     * Same as C's watcher, for plate errors located at litigantTypeEn[0]. onActionBarNextClick
     * lets the user continue once no plate error is left undealt.
     */
    private class APlateNoFocusChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            mAPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);
            for (AccidentDealError mError : mActivity.mErrors) {
                if (ErrorUtil.isPlateNoError(mError)) {
                    if (mError.errorLocation.equals(LitigantType.litigantTypeEn[0])) { // 标记车牌错误已处理
                        mError.hasDealt = true;
                    }
                }
            }
        }

    }

    /**
     * Confirms leaving from the back popup. It dismisses the popup and uses the same navigation as
     * a plate type failure, removing this screen and showing mActivity.mCurrentFragment.
     */
    private class mProofDealLeftEnsureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mProofDealLeftWindow.dismiss();
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        }
    }
}
