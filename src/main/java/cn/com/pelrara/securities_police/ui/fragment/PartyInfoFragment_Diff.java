/*
 * Collects the details of up to three accident parties (甲, 乙 and 丙): name, ID number, licence
 * number, phone, plate number, insurer and vehicle type. It passes them to the hosting
 * AccidentSituationActivity_Diff. onCreateView builds the form through initView, which loads the
 * insurer list when none is cached, wires each party's pick-lists and QR-scan button, shows as
 * many party blocks as the activity's vehicle count, and refills the form from the activity's
 * saved accident. Values can also arrive from a scan result in onActivityResult. isEditComplete
 * has to succeed before checkLitigantsInfo_diff, because the check sends only what isEditComplete
 * or recoverAccidentInfo copied into the activity's mAInfo, mBInfo and mCInfo. Each time the
 * fragment is shown again, onHiddenChanged marks plate numbers the activity reports as wrong and
 * can wipe the form when shouldInit is set.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.LitigantsInfos;
import cn.com.pelrara.securities_police.model.accident.error.PlateNoError;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.entity.VehicleShareInfo;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.activities.QrcodeScanActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.CustomImageSpinner;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通事故处理
 *  当事人信息
 */
public class PartyInfoFragment_Diff extends Fragment implements View.OnClickListener {

    /**
     * Log tag for this fragment. Every log call here uses Log.e, so these messages appear at error
     * level.
     */
    private final String TAG = PartyInfoFragment_Diff.class.getSimpleName();

    /**
     * Root view inflated in onCreateView. Every view lookup runs against it, and every pick-list
     * popup is anchored to it.
     */
    private View mContainer;
    /**
     * Host activity, cast in onCreateView. It supplies the vehicle count, the access token, the
     * saved accident, the plate error list and the per-party holders this fragment writes into.
     */
    private AccidentSituationActivity_Diff mActivity;

    /**
     * Party A (甲方) inputs. The B and C groups below mirror this set field for field.
     */
    private CustomImageEditText mANameEdit;
    private CustomImageEditText mAIdNoEdit;
    private CustomImageEditText mALicenseNoEdit;
    private CustomImageEditText mATelNoEdit;
    private CustomImageSpinner mAInsureSpinner;
    private CustomImageEditText mAPlateNoEdit;
    private CustomImageSpinner mAVehicleTypeSpinner;
    private ArrayAdapter<String> mAInsurancesAdapter;
    /**
     * Insurer pick-list for party A. AInsurancesClickListener creates it on the first tap and
     * reuses it afterwards, so its rows are the insurer names as they were at that first tap.
     */
    private CustomSpinnerPopupWindow mAInsurancesWindow;
    private ArrayAdapter<String> mAVehicleTypeAdapter;
    private CustomSpinnerPopupWindow mAVehicleTypeWindow;
    /**
     * Plate error for party A, taken from the activity's error list in onHiddenChanged.
     * APlateNoFocusChangeListener removes this exact object from that list once the plate text
     * changes.
     */
    private PlateNoError mAPlateNoError;

    private CustomImageEditText mBNameEdit;
    private CustomImageEditText mBIdNoEdit;
    private CustomImageEditText mBLicenseNoEdit;
    private CustomImageEditText mBTelNoEdit;
    private CustomImageSpinner mBInsureSpinner;
    private CustomImageEditText mBPlateNoEdit;
    private CustomImageSpinner mBVehicleTypeSpinner;
    private ArrayAdapter<String> mBInsurancesAdapter;
    private CustomSpinnerPopupWindow mBInsurancesWindow;
    private ArrayAdapter<String> mBVehicleTypeAdapter;
    private CustomSpinnerPopupWindow mBVehicleTypeWindow;
    private PlateNoError mBPlateNoError;

    private CustomImageEditText mCNameEdit;
    private CustomImageEditText mCIdNoEdit;
    private CustomImageEditText mCLicenseNoEdit;
    private CustomImageEditText mCTelNoEdit;
    private CustomImageSpinner mCInsureSpinner;
    private CustomImageEditText mCPlateNoEdit;
    private CustomImageSpinner mCVehicleTypeSpinner;
    private ArrayAdapter<String> mCInsurancesAdapter;
    private CustomSpinnerPopupWindow mCInsurancesWindow;
    private ArrayAdapter<String> mCVehicleTypeAdapter;
    private CustomSpinnerPopupWindow mCVehicleTypeWindow;
    private PlateNoError mCPlateNoError;

    /**
     * QR-scan buttons, one per party. onClick tells them apart by view id.
     */
    private ImageView mAScannerImg;
    private ImageView mBScannerImg;
    private ImageView mCScannerImg;

    /**
     * Joined with 请输入 to form the placeholder text of each vehicle-type field in initView.
     */
    private final String VEHICLE_TYPE_NAME = "车辆类型";
    private final String INSURANCE_COMPANY_NAME = "请输入保险公司";
    /**
     * Insurer id chosen for each party. The empty string means none is chosen, and it makes
     * isEditComplete fail for that party. Set by the pick-list, a scan result or
     * recoverAccidentInfo, and reset by initClear.
     */
    private String mACurrentInsuranceCompanyId = "";
    private String mBCurrentInsuranceCompanyId = "";
    private String mCCurrentInsuranceCompanyId = "";
    /**
     * Vehicle-type code for each party, taken from a PlateType entry's name field rather than the
     * shown text. The spinner shows the matching display text instead. Empty means not chosen.
     */
    private String mACurrentVehicleType = "";
    private String mBCurrentVehicleType = "";
    private String mCCurrentVehicleType = "";

    /**
     * Block containers for each party. B and C are shown or hidden by vehicle count; A's block is
     * never hidden here.
     */
    private RelativeLayout mAInfoRlt;
    private RelativeLayout mBInfoRlt;
    private RelativeLayout mCInfoRlt;

    /**
     * Latest scan result for each party, kept after its values are copied into the form.
     */
    private VehicleShareInfo mAVehicleInfo;
    private VehicleShareInfo mBVehicleInfo;
    private VehicleShareInfo mCVehicleInfo;

    /**
     * 再次显示时是否需要清除输入内容的标志
     */
    public boolean  shouldInit=false;
    /**
     * Extra key under which the user's access token is passed to QrcodeScanActivity.
     */
    public final String INTENT_KEY_ACCESS_TOKEN = "access_token";
    /**
     * Extra key a scan result must carry for onActivityResult to accept it.
     */
    public final String INTENT_KEY_SHARE_INFO = "share_info";

    /**
     * Request codes passed to startActivityForResult. onActivityResult routes a scan result to
     * party A, B or C by these values, so they must stay distinct.
     */
    public static final int A_SHARE_INFO_REQUEST_CODE = 0;
    public static final int B_SHARE_INFO_REQUEST_CODE = 1;
    public static final int C_SHARE_INFO_REQUEST_CODE = 2;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PartyInfoFragment_Diff() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, then fills it through initView using the activity's current vehicle
     * count.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException under any other activity. initView and every later
        // method rely on mActivity being set here.
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_party_info_blank_diff, container, false);

        // mContainer must hold the inflated layout before this call, because initView looks up
        // every view in it.
        initView(mActivity.getmVehcileCount());
        return mContainer;
    }

    /**
     * Prepares the form for the given vehicle count: starts an insurer download when the cache is
     * empty, looks up the views, styles the fields, sets placeholders and pick-list listeners,
     * shows party blocks by count, and restores saved data. Restoring runs last because it writes
     * into the views found here.
     */
    private void initView(int VehicleCount){
        // The loading indicator stays up until GetInsurancesResponseHandler hides it on success or
        // failure. A failed download closes the activity.
        if (InsuranceCompany.getInstanceList().size() == 0) {
            mActivity.showLoading();
            TrafficAccidentDealHttpClient.getInsurances(new GetInsurancesResponseHandler(mActivity));
        }

        //甲方
        mAInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_a_info_rlt);
        // Party A's view ids carry the party_a prefix, while most of party B's ids have no party
        // letter. Each party's phone field uses a file_no id.
        this.mANameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_name_edit);
        this.mAIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_identification_no_edit);
        this.mALicenseNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_license_no_edit);
        this.mATelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_file_no_edit);
        this.mAInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_a_info_fragment_insurer_edit);
        this.mAPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_a_info_fragment_plate_no_edit);
        this.mAVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_a_info_fragment_vehicle_type_spinner);

        //乙方
        mBInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_b_info_rlt);
        this.mBNameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_name_edit);
        this.mBIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_identification_no_edit);
        this.mBLicenseNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_license_no_edit);
        this.mBTelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_file_no_edit);
        this.mBInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_info_fragment_insurer_edit);
        this.mBPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_info_fragment_plate_no_edit);
        this.mBVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_info_fragment_vehicle_type_spinner);

        //丙方
        mCInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.party_info_fragment_c_info_rlt);
        this.mCNameEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_name_edit);
        this.mCIdNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_identification_no_edit);
        this.mCLicenseNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_license_no_edit);
        this.mCTelNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_file_no_edit);
        this.mCInsureSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_c_info_fragment_insurer_edit);
        this.mCPlateNoEdit = (CustomImageEditText) mContainer.findViewById(R.id.party_c_info_fragment_plate_no_edit);
        this.mCVehicleTypeSpinner = (CustomImageSpinner) mContainer.findViewById(R.id.party_c_info_fragment_vehicle_type_spinner);

        mAScannerImg = (ImageView) mContainer.findViewById(R.id.party_a_info_fragment_qrcode_scann);
        mBScannerImg = (ImageView) mContainer.findViewById(R.id.party_info_fragment_b_qrcode_scann);
        mCScannerImg = (ImageView) mContainer.findViewById(R.id.party_info_fragment_c_qrcode_scann);
        // The fragment itself handles all three scan clicks. See onClick.
        mAScannerImg.setOnClickListener(this);
        mBScannerImg.setOnClickListener(this);
        mCScannerImg.setOnClickListener(this);

        // Single-line mode keeps each value on one row. The icons below are assigned per field
        // type and repeated for B and C; the name field reuses the plate-number icon.
        mANameEdit.getEditText().setSingleLine(true);//设置不换行
        mAIdNoEdit.getEditText().setSingleLine(true);
        mALicenseNoEdit.getEditText().setSingleLine(true);
        mATelNoEdit.getEditText().setSingleLine(true);
        mAPlateNoEdit.getEditText().setSingleLine(true);
        mANameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mAIdNoEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mALicenseNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_license_no);
        mATelNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mAInsureSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mAPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mAVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);

        mBNameEdit.getEditText().setSingleLine(true);
        mBIdNoEdit.getEditText().setSingleLine(true);
        mBLicenseNoEdit.getEditText().setSingleLine(true);
        mBTelNoEdit.getEditText().setSingleLine(true);
        mBPlateNoEdit.getEditText().setSingleLine(true);
        mBNameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mBIdNoEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mBLicenseNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_license_no);
        mBTelNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mBInsureSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mBPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mBVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);

        mCNameEdit.getEditText().setSingleLine(true);
        mCIdNoEdit.getEditText().setSingleLine(true);
        mCLicenseNoEdit.getEditText().setSingleLine(true);
        mCTelNoEdit.getEditText().setSingleLine(true);
        mCPlateNoEdit.getEditText().setSingleLine(true);
        mCNameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mCIdNoEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mCLicenseNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_license_no);
        mCTelNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mCInsureSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_insurances);
        mCPlateNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mCVehicleTypeSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_type);

        // Placeholder texts, replaced by the chosen item's text. initClear later writes 请选择车辆类型
        // instead of this 请输入 form.
        mAVehicleTypeSpinner.setText("请输入"+ VEHICLE_TYPE_NAME);
        mAVehicleTypeSpinner.setTextClickListener(new AVehicleTypeClickListener());
        mAInsureSpinner.setText("请选择保险公司");
        mAInsureSpinner.setTextClickListener(new AInsurancesClickListener());

        mBVehicleTypeSpinner.setText("请输入"+ VEHICLE_TYPE_NAME);
        mBVehicleTypeSpinner.setTextClickListener(new BVehicleTypeClickListener());
        mBInsureSpinner.setText("请选择保险公司");
        mBInsureSpinner.setTextClickListener(new BInsurancesClickListener());

        mCVehicleTypeSpinner.setText("请输入"+ VEHICLE_TYPE_NAME);
        mCVehicleTypeSpinner.setTextClickListener(new CVehicleTypeClickListener());
        mCInsureSpinner.setText("请选择保险公司");
        mCInsureSpinner.setTextClickListener(new CInsurancesClickListener());

        // A count of 1 shows only A, 2 shows A and B, and 3 shows all three. Any other value
        // matches no case and leaves B and C as the layout declares them.
        switch(VehicleCount){
            case 1: //单方
                mBInfoRlt.setVisibility(View.GONE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 2: //双方
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 3: //三方
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.VISIBLE);
                break;
        }

        //恢复
        recoverAccidentInfo();
    }

    @Override
    public void onClick(View v) {
        // Each scan button starts QrcodeScanActivity with the user's access token and that party's
        // request code. The fragment's own startActivityForResult is used, so the result comes
        // back to this fragment's onActivityResult.
        switch (v.getId()){
            case R.id.party_a_info_fragment_qrcode_scann:{
                Intent intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra(INTENT_KEY_ACCESS_TOKEN, mActivity.getUser_2().getmAccessToken());
                startActivityForResult(intent, A_SHARE_INFO_REQUEST_CODE);
            }
                break;
            case R.id.party_info_fragment_b_qrcode_scann:{
                Intent intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra(INTENT_KEY_ACCESS_TOKEN, mActivity.getUser_2().getmAccessToken());
                startActivityForResult(intent, B_SHARE_INFO_REQUEST_CODE);
            }
                break;
            case R.id.party_info_fragment_c_qrcode_scann:{
                Intent intent = new Intent(mActivity, QrcodeScanActivity.class);
                intent.putExtra(INTENT_KEY_ACCESS_TOKEN, mActivity.getUser_2().getmAccessToken());
                startActivityForResult(intent, C_SHARE_INFO_REQUEST_CODE);
            }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code, so one scan result fills exactly one party's fields.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case A_SHARE_INFO_REQUEST_CODE:{
                // A result is used only when the scan ended with RESULT_OK and carries share_info;
                // otherwise the form keeps its values. The insurer name is looked up from its id
                // through InsuranceCompany and the vehicle text from plateTypeEn2CNMap, while the
                // raw id and type code are stored for validation and upload.
                if (resultCode == mActivity.RESULT_OK && data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                    mAVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                    // A null parcelable leaves party A's fields unchanged.
                    if (mAVehicleInfo != null) {
                        mANameEdit.getEditText().setText(mAVehicleInfo.name);
                        mAIdNoEdit.getEditText().setText(mAVehicleInfo.identificationNo);
                        mALicenseNoEdit.getEditText().setText(mAVehicleInfo.licenseNo);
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
            // Same handling as party A, written into party B's fields and selections.
            case B_SHARE_INFO_REQUEST_CODE:{
                if (resultCode == mActivity.RESULT_OK && data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                    mBVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                    if (mBVehicleInfo != null) {
                        mBNameEdit.getEditText().setText(mBVehicleInfo.name);
                        mBIdNoEdit.getEditText().setText(mBVehicleInfo.identificationNo);
                        mBLicenseNoEdit.getEditText().setText(mBVehicleInfo.licenseNo);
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
            // Same handling as party A, written into party C's fields and selections.
            case C_SHARE_INFO_REQUEST_CODE:{
                if (resultCode == mActivity.RESULT_OK && data.hasExtra(INTENT_KEY_SHARE_INFO)) {
                    mCVehicleInfo = data.getParcelableExtra(INTENT_KEY_SHARE_INFO);
                    if (mCVehicleInfo != null) {
                        mCNameEdit.getEditText().setText(mCVehicleInfo.name);
                        mCIdNoEdit.getEditText().setText(mCVehicleInfo.identificationNo);
                        mCLicenseNoEdit.getEditText().setText(mCVehicleInfo.licenseNo);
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
            default:
                break;
        }
    }

    /**
     * Refills the form from the activity's saved accident. For each party it finds, it copies the
     * values into that party's holder in the activity, so checkLitigantsInfo_diff can send them
     * without a new isEditComplete call. Nothing happens when isAcceptedError is set or no
     * accident is saved.
     */
    public void recoverAccidentInfo(){
        // Logs the activity and its saved accident before they are dereferenced below.
        Log.e("recoverAccidentInfo", "mActivity =" + mActivity);
        Log.e("recoverAccidentInfo", "mActivity.mAccidentInfo =" + mActivity.mAccidentInfo);

        //恢复事故信息
        if (!mActivity.isAcceptedError && mActivity.mAccidentInfo != null ) {
            //恢复当事人信息
            if (mActivity.mAccidentInfo.litigants != null && mActivity.mAccidentInfo.litigants.size()>0){
                //甲方信息
                for (Litigant a: mActivity.mAccidentInfo.litigants){
                    // A litigant is matched by its litigantType against
                    // LitigantType.litigantTypeEn: index 0 for A, 1 for B, 2 for C. The loop does
                    // not stop at a match, so with two entries of the same type the later one
                    // wins.
                    if (a.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                        mANameEdit.getEditText().setText(a.name);
                        mAIdNoEdit.getEditText().setText(a.identificationNo);
                        mALicenseNoEdit.getEditText().setText(a.licenseNo);
                        mATelNoEdit.getEditText().setText(a.phone);
                        mAInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(a.insuranceId));
                        mAPlateNoEdit.getEditText().setText(a.plateNo);
                        mAVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(a.plateType));
                        mACurrentInsuranceCompanyId = a.insuranceId;
                        mACurrentVehicleType = a.plateType;

                        //保存甲方信息到mActivity.mAInfo,用于上传审核数据
                        mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                        mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                        mActivity.mAInfo.licenseNo = String.valueOf(mALicenseNoEdit.getEditText().getText());
                        mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                        mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                        mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                        mActivity.mAInfo.plateType = mACurrentVehicleType;
                    }
                }
                //乙方信息
                if (mActivity.mAccidentInfo.litigants.size()>1) {
                    // B is searched only when at least two litigants exist. Example: a list
                    // holding a single B entry fills nothing, because A's loop finds no match and
                    // size 1 skips this search.
                    for (Litigant b : mActivity.mAccidentInfo.litigants) {
                        if (b.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                            mBNameEdit.getEditText().setText(b.name);
                            mBIdNoEdit.getEditText().setText(b.identificationNo);
                            mBLicenseNoEdit.getEditText().setText(b.licenseNo);
                            mBTelNoEdit.getEditText().setText(b.phone);
                            mBInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(b.insuranceId));
                            mBPlateNoEdit.getEditText().setText(b.plateNo);
                            mBVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(b.plateType));
                            mBCurrentInsuranceCompanyId = b.insuranceId;
                            mBCurrentVehicleType = b.plateType;

                            //保存乙方信息到mActivity.mBInfo,用于上传审核数据
                            mActivity.mBInfo.name = String.valueOf(mBNameEdit.getEditText().getText());
                            mActivity.mBInfo.identificationNo = String.valueOf(mBIdNoEdit.getEditText().getText());
                            mActivity.mBInfo.licenseNo = String.valueOf(mBLicenseNoEdit.getEditText().getText());
                            mActivity.mBInfo.phone = String.valueOf(mBTelNoEdit.getEditText().getText());
                            mActivity.mBInfo.plateNo = String.valueOf(mBPlateNoEdit.getEditText().getText());
                            mActivity.mBInfo.insuranceId = mBCurrentInsuranceCompanyId;
                            mActivity.mBInfo.plateType = mBCurrentVehicleType;
                        }
                    }
                }
                //丙方信息
                if (mActivity.mAccidentInfo.litigants.size()>2) {
                    // C is searched only when the list has three or more entries.
                    for (Litigant c : mActivity.mAccidentInfo.litigants) {
                        if (c.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                            mCNameEdit.getEditText().setText(c.name);
                            mCIdNoEdit.getEditText().setText(c.identificationNo);
                            mCLicenseNoEdit.getEditText().setText(c.licenseNo);
                            mCTelNoEdit.getEditText().setText(c.phone);
                            mCInsureSpinner.setText(InsuranceCompany.getInsuranceCpompanyName(c.insuranceId));
                            mCPlateNoEdit.getEditText().setText(c.plateNo);
                            mCVehicleTypeSpinner.setText(PlateType.plateTypeEn2CNMap.get(c.plateType));
                            mCCurrentInsuranceCompanyId = c.insuranceId;
                            mCCurrentVehicleType = c.plateType;

                            //保存丙方信息到mActivity.mCInfo,用于上传审核数据
                            mActivity.mCInfo.name = String.valueOf(mCNameEdit.getEditText().getText());
                            mActivity.mCInfo.identificationNo = String.valueOf(mCIdNoEdit.getEditText().getText());
                            mActivity.mCInfo.licenseNo = String.valueOf(mCLicenseNoEdit.getEditText().getText());
                            mActivity.mCInfo.phone = String.valueOf(mCTelNoEdit.getEditText().getText());
                            mActivity.mCInfo.plateNo = String.valueOf(mCPlateNoEdit.getEditText().getText());
                            mActivity.mCInfo.insuranceId = mCCurrentInsuranceCompanyId;
                            mActivity.mCInfo.plateType = mCCurrentVehicleType;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs when the host shows or hides this fragment. On showing, it applies the current vehicle
     * count, highlights plate numbers the activity reports as wrong, and wipes the form once if
     * shouldInit is set. Nothing runs while mActivity is still null, that is, before onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.e(TAG, "PartyInfo onHiddenChanged hidden=" + hidden);
        Log.e(TAG, "PartyInfo onHiddenChanged mActivity=" + mActivity);

        if (!hidden) {
            if (null != mActivity) {


                // Same visibility rule as initView, applied again because the activity's vehicle
                // count may have changed while the fragment was hidden.
                switch(mActivity.getmVehcileCount()){
                    case 1: //单方
                        mBInfoRlt.setVisibility(View.GONE);
                        mCInfoRlt.setVisibility(View.GONE);
                        break;
                    case 2: //双方
                        mBInfoRlt.setVisibility(View.VISIBLE);
                        mCInfoRlt.setVisibility(View.GONE);
                        break;
                    case 3: //三方
                        mBInfoRlt.setVisibility(View.VISIBLE);
                        mCInfoRlt.setVisibility(View.VISIBLE);
                        break;
                }

                // isPartyInfoError and mPartyInfoErrorList belong to the activity. This fragment
                // only reads the flag and removes entries from the list.
                Log.e(TAG, "mActivity.isPartyInfoError =" + mActivity.isPartyInfoError);
                //如果当事人车牌号验证出错
                if (mActivity.isPartyInfoError) {
                    //更新显示错误信息
                    Log.e("PartyInfo update", "mPartyInfoErrorList size =" + mActivity.mPartyInfoErrorList.toString());
                    // Each error names its party in the litigant field. The matching plate field
                    // gets the error background, focus, and a TextWatcher that clears the mark and
                    // removes the error on the next edit. Focus moves with each matching error, so
                    // the last requestFocus wins.
                    for (PlateNoError p: mActivity.mPartyInfoErrorList){
                        //更新丙方车牌号错误信息
                        if (p.litigant.equals(LitigantType.litigantTypeEn[2])) {//丙方
                            // Kept so CPlateNoFocusChangeListener can remove this same error
                            // object from the activity's list.
                            mCPlateNoError = p;

                            mCPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                            // Party C takes focus only while B's plate field does not hold it.
                            if (!mBPlateNoEdit.getEditText().hasFocus())
                                mCPlateNoEdit.getEditText().requestFocus();
                            // A new watcher is attached on every showing that reports a C error.
                            mCPlateNoEdit.getEditText().addTextChangedListener(new CPlateNoFocusChangeListener());
                        }

                        //更新乙方车牌号错误信息
                        if (p.litigant.equals(LitigantType.litigantTypeEn[1])) {//乙方
                            mBPlateNoError = p;

                            mBPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                            mBPlateNoEdit.getEditText().requestFocus();
                            mBPlateNoEdit.getEditText().addTextChangedListener(new BPlateNoFocusChangeListener());
                        }

                        //更新甲方车牌号错误信息
                        if (p.litigant.equals(LitigantType.litigantTypeEn[0])) {//甲方
                            mAPlateNoError = p;

                            mAPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_error_background);
                            mAPlateNoEdit.getEditText().requestFocus();
                            mAPlateNoEdit.getEditText().addTextChangedListener(new APlateNoFocusChangeListener());
                        }
                    }
                }else{
                    // When no errors are reported, the focus-change listeners of the three plate
                    // widgets are cleared.
                    mCPlateNoEdit.setOnFocusChangeListener(null);
                    mBPlateNoEdit.setOnFocusChangeListener(null);
                    mAPlateNoEdit.setOnFocusChangeListener(null);
                }

                Log.e(TAG, "shouldInit =" + shouldInit);
                if (shouldInit) {
                    //清空所有输入框的内容
                    shouldInit = false;
                    // The flag was reset just before this call, so the wipe happens once per
                    // setting of shouldInit.
                    initClear();
                }
            }
        }
    }

    /**
     * 清除当事人信息内容
     */
    private void initClear(){
        // The text fields and spinner texts of all parties are reset, and the chosen insurer ids
        // and vehicle types are cleared.
        mACurrentInsuranceCompanyId = "";
        mBCurrentInsuranceCompanyId = "";
        mCCurrentInsuranceCompanyId = "";
        mACurrentVehicleType = "";
        mBCurrentVehicleType = "";
        mCCurrentVehicleType = "";

        // Emptying the plate fields also fires any TextWatcher that onHiddenChanged attached. That
        // watcher resets the field's background and removes its error from the activity's list.
        mANameEdit.getEditText().setText("");
        mAIdNoEdit.getEditText().setText("");
        mALicenseNoEdit.getEditText().setText("");
        mATelNoEdit.getEditText().setText("");
        mAPlateNoEdit.getEditText().setText("");

        mBNameEdit.getEditText().setText("");
        mBIdNoEdit.getEditText().setText("");
        mBLicenseNoEdit.getEditText().setText("");
        mBTelNoEdit.getEditText().setText("");
        mBPlateNoEdit.getEditText().setText("");

        mCNameEdit.getEditText().setText("");
        mCIdNoEdit.getEditText().setText("");
        mCLicenseNoEdit.getEditText().setText("");
        mCTelNoEdit.getEditText().setText("");
        mCPlateNoEdit.getEditText().setText("");

        mAVehicleTypeSpinner.setText("请选择车辆类型");
        mBVehicleTypeSpinner.setText("请选择车辆类型");
        mCVehicleTypeSpinner.setText("请选择车辆类型");

        mAInsureSpinner.setText("请选择保险公司");
        mBInsureSpinner.setText("请选择保险公司");
        mCInsureSpinner.setText("请选择保险公司");
    }

    /**
     * 当事人信息是否填完，填完时保存到mActivity
     * @return 返回true 填完
     * 返回false 未填完
     */
    public boolean isEditComplete(){
        // Checks values in a fixed order (name, ID number, licence, phone, plate, insurer id,
        // vehicle type; party A, then B, then C) and stops at the first empty one, so one toast
        // names only that field. Example: count 2, A complete, B's phone empty gives toast 电话号未输入,
        // returns false, and leaves mAInfo untouched.
        boolean isComplete = true;

        // A vehicle count outside 1 to 3 matches no case, so the method returns true without
        // checking or saving anything.
        switch(mActivity.getmVehcileCount()){
            case 1://单车
                // String.valueOf turns the Editable into a String. A value of only spaces has
                // nonzero length and passes.
                if (String.valueOf(mANameEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity,"姓名未输入",Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mAIdNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "身份证号码未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mALicenseNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "驾驶证号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mATelNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "电话号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mAPlateNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "车牌号号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mACurrentInsuranceCompanyId.length()==0){
                    ToastUtil.showText(mActivity, "保险公司未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mACurrentVehicleType.length() == 0){
                    ToastUtil.showText(mActivity, "车辆类型未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }

                // Values are copied into the activity's holders only when every check passed.
                // checkLitigantsInfo_diff reads these copies, not the views.
                if (isComplete){
                    //保存甲方的所有输入数据，以备上传检查事故错误信息时用到
                    mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                    mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                    mActivity.mAInfo.licenseNo = String.valueOf(mALicenseNoEdit.getEditText().getText());
                    mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                    mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                    mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                    mActivity.mAInfo.plateType = mACurrentVehicleType;

                }
            break;
            case 2://双车
                if (String.valueOf(mANameEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity,"姓名未输入",Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mAIdNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "身份证号码未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mALicenseNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "驾驶证号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mATelNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "电话号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mAPlateNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "车牌号号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mACurrentInsuranceCompanyId.length()==0){
                    ToastUtil.showText(mActivity, "保险公司未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mACurrentVehicleType.length() == 0){
                    ToastUtil.showText(mActivity, "车辆类型未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBNameEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity,"姓名未输入",Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBIdNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "身份证号码未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBLicenseNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "驾驶证号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBTelNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "电话号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBPlateNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "车牌号号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mBCurrentInsuranceCompanyId.length()==0){
                    ToastUtil.showText(mActivity, "保险公司未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mBCurrentVehicleType.length() == 0){
                    ToastUtil.showText(mActivity, "车辆类型未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }

                //保存甲方的所有输入数据，以备上传检查事故错误信息时用到
                if (isComplete){
                    // Both A and B are copied only after both parties passed every check.
                    mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                    mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                    mActivity.mAInfo.licenseNo = String.valueOf(mALicenseNoEdit.getEditText().getText());
                    mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                    mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                    mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                    mActivity.mAInfo.plateType = mACurrentVehicleType;

                    //保存乙方的所有输入数据，以备上传检查事故错误信息时用到
                    mActivity.mBInfo.name = String.valueOf(mBNameEdit.getEditText().getText());
                    mActivity.mBInfo.identificationNo = String.valueOf(mBIdNoEdit.getEditText().getText());
                    mActivity.mBInfo.licenseNo = String.valueOf(mBLicenseNoEdit.getEditText().getText());
                    mActivity.mBInfo.phone = String.valueOf(mBTelNoEdit.getEditText().getText());
                    mActivity.mBInfo.plateNo = String.valueOf(mBPlateNoEdit.getEditText().getText());
                    mActivity.mBInfo.insuranceId = mBCurrentInsuranceCompanyId;
                    mActivity.mBInfo.plateType = mBCurrentVehicleType;
                }
            break;
            case 3://三车
                if (String.valueOf(mANameEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity,"姓名未输入",Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mAIdNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "身份证号码未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mALicenseNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "驾驶证号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mATelNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "电话号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mAPlateNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "车牌号号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mACurrentInsuranceCompanyId.length()==0){
                    ToastUtil.showText(mActivity, "保险公司未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mACurrentVehicleType.length() == 0){
                    ToastUtil.showText(mActivity, "车辆类型未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBNameEdit.getEditText().getText()).length()==0){
                    // For three vehicles, B's and C's messages carry the 乙方 and 丙方 prefixes.
                    ToastUtil.showText(mActivity,"乙方姓名未输入",Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBIdNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "乙方身份证号码未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBLicenseNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "乙方驾驶证号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBTelNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "乙方电话号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mBPlateNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "乙方车牌号号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mBCurrentInsuranceCompanyId.length()==0){
                    ToastUtil.showText(mActivity, "乙方保险公司未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mBCurrentVehicleType.length() == 0){
                    ToastUtil.showText(mActivity, "乙方车辆类型未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mCNameEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "丙方姓名未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mCIdNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "丙方身份证号码未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mCLicenseNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "丙方驾驶证号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mCTelNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "丙方电话号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(String.valueOf(mCPlateNoEdit.getEditText().getText()).length()==0){
                    ToastUtil.showText(mActivity, "丙方车牌号号未输入", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mCCurrentInsuranceCompanyId.length()==0){
                    ToastUtil.showText(mActivity, "丙方保险公司未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }else if(mCCurrentVehicleType.length() == 0){
                    ToastUtil.showText(mActivity, "丙方车辆类型未选择", Toast.LENGTH_SHORT);
                    isComplete = false;
                }

                //保存甲方的所有输入数据，以备上传检查事故错误信息时用到
                if (isComplete){
                    // All three parties are copied together, after all three passed.
                    mActivity.mAInfo.name = String.valueOf(mANameEdit.getEditText().getText());
                    mActivity.mAInfo.identificationNo = String.valueOf(mAIdNoEdit.getEditText().getText());
                    mActivity.mAInfo.licenseNo = String.valueOf(mALicenseNoEdit.getEditText().getText());
                    mActivity.mAInfo.phone = String.valueOf(mATelNoEdit.getEditText().getText());
                    mActivity.mAInfo.plateNo = String.valueOf(mAPlateNoEdit.getEditText().getText());
                    mActivity.mAInfo.insuranceId = mACurrentInsuranceCompanyId;
                    mActivity.mAInfo.plateType = mACurrentVehicleType;

                    //保存乙方的所有输入数据，以备上传检查事故错误信息时用到
                    mActivity.mBInfo.name = String.valueOf(mBNameEdit.getEditText().getText());
                    mActivity.mBInfo.identificationNo = String.valueOf(mBIdNoEdit.getEditText().getText());
                    mActivity.mBInfo.licenseNo = String.valueOf(mBLicenseNoEdit.getEditText().getText());
                    mActivity.mBInfo.phone = String.valueOf(mBTelNoEdit.getEditText().getText());
                    mActivity.mBInfo.plateNo = String.valueOf(mBPlateNoEdit.getEditText().getText());
                    mActivity.mBInfo.insuranceId = mBCurrentInsuranceCompanyId;
                    mActivity.mBInfo.plateType = mBCurrentVehicleType;

                    //保存丙方的所有输入数据，以备上传检查事故错误信息时用到
                    mActivity.mCInfo.name = String.valueOf(mCNameEdit.getEditText().getText());
                    mActivity.mCInfo.identificationNo = String.valueOf(mCIdNoEdit.getEditText().getText());
                    mActivity.mCInfo.licenseNo = String.valueOf(mCLicenseNoEdit.getEditText().getText());
                    mActivity.mCInfo.phone = String.valueOf(mCTelNoEdit.getEditText().getText());
                    mActivity.mCInfo.plateNo = String.valueOf(mCPlateNoEdit.getEditText().getText());
                    mActivity.mCInfo.insuranceId =mCCurrentInsuranceCompanyId;
                    mActivity.mCInfo.plateType = mCCurrentVehicleType;
                }
            break;
        }


        // Returns true only when every shown party's fields and selections are non-empty, or when
        // the count matched no case.
        return  isComplete;
    }

    /**
     * 当事人车牌号验证。结果通过监听接口返回。
     * @param jsonHandler 监听接口
     */
    public void checkLitigantsInfo_diff(CustomAsyncHttpHandler jsonHandler){
        // Builds one LitigantsInfos per party, up to the vehicle count, from the activity's
        // holders. Only insurer id, licence number, party code, plate number and plate type are
        // sent; name, ID number and phone are not. Example: count 2 yields a two-element JSON
        // array, 甲 then 乙.
        ArrayList<LitigantsInfos> mList = new ArrayList<>();
        // A count of 0 or less skips everything, and an empty JSON array is still sent.
        if (mActivity.getmVehcileCount() > 0){
            //获取甲方
            LitigantsInfos aInfo = new LitigantsInfos();
            aInfo.insuranceId = mActivity.mAInfo.insuranceId;
            aInfo.licenseNo = mActivity.mAInfo.licenseNo;
            aInfo.litigantType = LitigantType.litigantTypeEn[0];
            aInfo.plateNo = mActivity.mAInfo.plateNo;
            aInfo.plateType = mActivity.mAInfo.plateType;
            mList.add(aInfo);

            // The nested checks keep the order A, B, C. A count above 3 still yields three
            // entries.
            if (mActivity.getmVehcileCount() > 1){
                //获取乙方
                LitigantsInfos bInfo = new LitigantsInfos();
                bInfo.insuranceId = mActivity.mBInfo.insuranceId;
                bInfo.licenseNo = mActivity.mBInfo.licenseNo;
                bInfo.litigantType = LitigantType.litigantTypeEn[1];
                bInfo.plateNo = mActivity.mBInfo.plateNo;
                bInfo.plateType = mActivity.mBInfo.plateType;
                mList.add(bInfo);

                if (mActivity.getmVehcileCount() > 2){
                    //获取丙方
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

        //打印json字符串
        Log.e(TAG, "checkLitigantsInfo_diff mList json=" + new Gson().toJson(mList));

        // The list is serialised with Gson again for the request. The outcome reaches the caller
        // only through jsonHandler, so this method returns before the check completes.
        TrafficAccidentDealHttpClient.litigantCheck(mActivity,mActivity.getUser_2().getmAccessToken(),new Gson().toJson(mList),jsonHandler);
    }

    /**
     * 保险公司点击事件
     */
    private class AInsurancesClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The popup is created once and then reused.
            if (mAInsurancesWindow == null) {
                List<String> list = new ArrayList<String>();
                // Rows are the insurer names in the order of InsuranceCompany.getInitedList().
                // AInsurancesListItemClickListener maps a tapped row back to that list by
                // position.
                for (InsuranceCompany item : InsuranceCompany.getInitedList()) {
                    list.add(item.getName());
                }

                // The row listener is set once, when the popup is created.
                mAInsurancesWindow = new CustomSpinnerPopupWindow(mActivity, list);
                mAInsurancesWindow.setListItemClickListener(new AInsurancesListItemClickListener());
            }

            // Anchored to the fragment's root view.
            mAInsurancesWindow.showPopupWindow(mContainer);
        }
    }

    /**
     * 车辆类型点击事件
     */
    private class AVehicleTypeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Party A's vehicle-type popup, created once and then reused.
            if (mAVehicleTypeWindow == null) {
                List<String> list = new ArrayList<String>();
                // Rows are the display texts of PlateType.getPlateTypeList(), in the order
                // AVehicleTypeListItemClickListener indexes by position.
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
     * 乙方保险公司点击事件
     */
    private class BInsurancesClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Same as party A's insurer list, with a separate popup so a pick lands in B's fields.
            if (mBInsurancesWindow == null) {
                List<String> list = new ArrayList<String>();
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
     * 乙方车辆类型点击事件
     */
    private class BVehicleTypeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Same as party A's vehicle-type list, with a separate popup for party B.
            if (mBVehicleTypeWindow == null) {
                List<String> list = new ArrayList<String>();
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
     * 丙方保险公司点击事件
     */
    private class CInsurancesClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Same as party A's insurer list, with a separate popup for party C.
            if (mCInsurancesWindow == null) {
                List<String> list = new ArrayList<String>();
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
     * 丙方车辆类型点击事件
     */
    private class CVehicleTypeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Same as party A's vehicle-type list, with a separate popup for party C.
            if (mCVehicleTypeWindow == null) {
                List<String> list = new ArrayList<String>();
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
     * 甲方车辆类型被选监听类
     */
    private class AVehicleTypeListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the same list the popup was built from. The type code is stored
            // for upload, and its text is shown in the spinner.
            mACurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            // The popup closes as soon as an item is picked.
            mAVehicleTypeWindow.dismiss();
            mAVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    /**
     * 甲方保险公司被选监听类
     */
    private class AInsurancesListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps back into getInitedList(). The company id is stored for validation
            // and upload, and its name is shown.
            mACurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mAInsurancesWindow.dismiss();
            mAInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * 乙方车辆类型被选监听类
     */
    private class BVehicleTypeListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Party B counterpart of the A vehicle-type pick: stores the code, closes the popup,
            // and shows the text.
            mBCurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mBVehicleTypeWindow.dismiss();
            mBVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    /**
     * 乙方保险公司被选监听类
     */
    private class BInsurancesListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Party B counterpart of the A insurer pick: stores the id, closes the popup, and
            // shows the name.
            mBCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mBInsurancesWindow.dismiss();
            mBInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * 丙方车辆类型被选监听类
     */
    private class CVehicleTypeListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Party C counterpart of the A vehicle-type pick.
            mCCurrentVehicleType = PlateType.getPlateTypeList().get(position).name;
            mCVehicleTypeWindow.dismiss();
            mCVehicleTypeSpinner.setText(PlateType.getPlateTypeList().get(position).text);
        }
    }

    /**
     * 丙方保险公司被选监听类
     */
    private class CInsurancesListItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Party C counterpart of the A insurer pick.
            mCCurrentInsuranceCompanyId = InsuranceCompany.getInitedList().get(position).getId();
            mCInsurancesWindow.dismiss();
            mCInsureSpinner.setText(InsuranceCompany.getInitedList().get(position).getName());
        }
    }

    /**
     * 丙方车牌号信息监听
     */
    private class CPlateNoFocusChangeListener implements TextWatcher {
        /**
         * beforeTextChanged and onTextChanged do nothing. All the work is in afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //删除丙方车牌错误信息
            mCPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);
            // Any edit resets the background and removes the stored error object. If that object
            // is no longer in the list, List.remove returns false and the list stays as it was.
            mActivity.mPartyInfoErrorList.remove(mCPlateNoError);
        }
    }

    /**
     * 乙方车牌号信息监听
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
            //删除乙方车牌错误信息
            mBPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);
            // Same as party C's watcher, for B's plate field and stored error.
            mActivity.mPartyInfoErrorList.remove(mBPlateNoError);
        }
    }

    /**
     * 甲方车牌号信息监听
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
            //删除甲方车牌错误信息
            mAPlateNoEdit.setContainerBackground(R.drawable.register_activity_edit_background);
            // Same as party C's watcher, for A's plate field and stored error.
            mActivity.mPartyInfoErrorList.remove(mAPlateNoError);
        }
    }

    /**
     * 获取保险公司信息返回监听类
     */
    private class GetInsurancesResponseHandler extends CustomJsonHttpHanlder {
        /**
         * Context kept for the failure toasts.
         */
        private Context context;
        public GetInsurancesResponseHandler(Context context){
            super(context);
            this.context = context;
        }
        /**
         * Hides the loading indicator before parsing, so it closes even if parsing fails.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            // mActivity is the outer fragment's host, not the context passed to this handler.
            mActivity.hideLoading();

            try {
                // The companies come from the response's result array. A missing array throws
                // JSONException, which is caught below.
                JSONArray companyResult = response.getJSONArray("result");
                Log.e(TAG, "onSuccess JSONObject reply=" + companyResult.toString());
                Gson gson = new Gson();
                ArrayList<InsuranceCompany> mInsuranceCompanyList = new ArrayList<InsuranceCompany>();
                // Gson's result replaces the empty list created on the line above.
                mInsuranceCompanyList = gson.fromJson(companyResult.toString(), new TypeToken<ArrayList<InsuranceCompany>>() {
                }.getType());

                // The cache is filled only while it is empty, so a second response cannot add the
                // same companies twice.
                if (InsuranceCompany.getInstanceList().size()==0)
                    for (InsuranceCompany item: mInsuranceCompanyList){
                        InsuranceCompany.getInstanceList().add(item);
                    }

            } catch (JSONException e) {
                // On a parse error the stack trace is printed and the cache stays as it was.
                e.printStackTrace();
            }
        }

        /**
         * Each failure overload hides the loading indicator, shows the same toast and finishes the
         * host activity, ending the accident flow.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mActivity.hideLoading();
            // The toast uses the handler's context, not mActivity.
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            mActivity.finish();

        }

        /**
         * Same handling when the failure carries a JSON object body.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            mActivity.finish();
        }

        /**
         * Same handling when the failure carries a JSON array body.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mActivity.hideLoading();
            ToastUtil.showText(context, "获取保险公司信息失败，请再确认网络通畅后再次点击注册账号", Toast.LENGTH_SHORT);
            mActivity.finish();
        }
    }
}
