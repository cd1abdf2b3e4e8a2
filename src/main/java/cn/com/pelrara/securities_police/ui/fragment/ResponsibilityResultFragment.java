/*
 * Shows a summary of one traffic accident and lets the user submit it as a report. The summary has
 * the time and place, up to three parties with their details and responsibility, each party's
 * signature and the police officer's name. onCreateView inflates the layout and builds the success
 * and failure popups, then initView binds every view and initInfoWithRecovery fills them. The data
 * is read from fields of the host AccidentSituationActivity_Diff, and the signatures come from the
 * activity's responsibility-confirmation fragment. Pressing the ensure button sends reportById;
 * ReportByIdHandler parses the reply and shows one of the two popups, and the buttons on both
 * popups lead back to MainActivity.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.widget.AccidentOkNoticePopupWindow;
import cn.com.pelrara.securities_police.ui.widget.AccidentReportFailedPopupWindow;

import com.google.gson.Gson;

import org.apache.http.Header;

/**
 * Serves as the single click listener for its own ensure button and for the ensure buttons of both
 * popups, so onClick tells them apart by view id.
 */
public class ResponsibilityResultFragment extends Fragment implements View.OnClickListener{


    private static final String TAG="ResponsibilityResultFragment";

    /**
     * Root of the inflated layout; every findViewById goes through it, and it is also the anchor
     * the handler passes when showing either popup.
     */
    private View mContainer;
    /**
     * Host activity, cast once in onCreateView; it supplies the accident data, the access token,
     * the accident id, the loading dialog and the signature bitmaps.
     */
    private AccidentSituationActivity_Diff mActivity;

    private RelativeLayout mAccidentInfoRlt;//事故信息
    private TextView mAccidentTimeStampText;
    private TextView mAccidentPosText;
    //A信息
    private RelativeLayout mAInfoRlt;
    /**
     * Slot A is always filled from litigant index 0, slot B from index 1 and slot C from index 2;
     * each slot shows a name, phone, licence number and plate number.
     */
    private TextView mANameText;
    private TextView mATelNoText;
    private TextView mAChipCodeText;
    private TextView mAPlateNoText;
    //B信息
    private RelativeLayout mBInfoRlt;
    private TextView mBNameText;
    private TextView mBTelNoText;
    private TextView mBChipCodeText;
    private TextView mBPlateNoText;
    //C信息
    private RelativeLayout mCInfoRlt;
    private TextView mCNameText;
    private TextView mCTelNoText;
    private TextView mCChipCodeText;
    private TextView mCPlateNoText;

    private RelativeLayout mAccidentResultRlt;//事故认定
    /**
     * Holds one sentence that lists, in order, each litigant's name followed by the text mapped
     * from their responsibleType.
     */
    private TextView mAccidentResponseText;
    /**
     * Shows the officer's name, but initView hides it entirely when the host reports isConsulted.
     */
    private TextView mAccidentPoliceText;

    /**
     * Filled with the aSignBmp, bSignBmp and cSignBmp bitmaps of the confirmation fragment,
     * matching the A, B and C slots.
     */
    private ImageView mASignImg;
    private ImageView mBSignImg;
    private ImageView mCSignImg;

    /**
     * Disabled while a report request is in flight; in this class only onFailure enables it again.
     */
    private Button mEnsureBtn;

    /**
     * Created once per view creation and shown by ReportByIdHandler depending on the server reply.
     */
    private AccidentOkNoticePopupWindow mAccidentOkNoticePopupWindow;
    private AccidentReportFailedPopupWindow mAccidentReportFailedPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is hosted by any other activity,
        // since nearly every method reads fields of that specific host.
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(
                R.layout.fragment_responsibility_result, container, false);
        // The popups are built here, before any click can happen, so the handler always has both
        // of them ready when a reply arrives.
        mAccidentOkNoticePopupWindow =new AccidentOkNoticePopupWindow(mActivity);
        mAccidentReportFailedPopupWindow =new AccidentReportFailedPopupWindow(mActivity);
        // Registering this fragment on the popup buttons sends their clicks to onClick, where the
        // popup button ids are matched.
        mAccidentOkNoticePopupWindow.setEnsureOnClickListener(this);
        mAccidentReportFailedPopupWindow.setEnsureOnClickListener(this);
        // Must run after the inflate above, because initView looks up every view through
        // mContainer.
        initView();
        return mContainer;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        // One listener serves three buttons, so the view id decides between sending the report and
        // leaving the accident flow.
        switch (v.getId()){
            case R.id.responsibility_result_fragment_ensure_btn:
                // The loading dialog opened here is closed by ReportByIdHandler in both onSuccess
                // and onFailure.
                mActivity.showLoading("正在事故报案...");
                // The request is asynchronous; the reply comes back through ReportByIdHandler,
                // which is given the host activity as its context.
                TrafficAccidentDealHttpClient.reportById(mActivity.getUser_2().getmAccessToken(),
                        mActivity.getAccidentId(), new ReportByIdHandler(mActivity));
                // Disabling the button right after sending stops a second tap from submitting the
                // same accident twice while the first request is pending.
                mEnsureBtn.setEnabled(false);
                break;

            case R.id.accident_ok_window_ensure_btn:
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are finished, which closes the accident screens instead of
                // stacking a new MainActivity on them.
                mIntent= new Intent(mActivity,MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

                break;

            case R.id.report_fail_window_ensure_btn:
                // The failure popup leads to the same place as the success popup, so the user also
                // leaves the accident flow after a server-side rejection.
                mIntent= new Intent(mActivity,MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);

                break;
        }

    }

    /**
     * Looks up every view of the layout into the fields, sets whether the police line is shown,
     * and then fills in the data; the lookups must come first because initInfoWithRecovery writes
     * into these fields.
     */
    private void initView() {
        mAccidentInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_result_fragment_accident_info_rlt);
        mAccidentTimeStampText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_accident_timestamp_text);
        mAccidentPosText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_accident_pos_text);

        // A信息
        mAInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_result_fragment_a_info_rlt);
        mANameText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_a_name_text);
        mATelNoText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_a_tel_no_text);
        mAChipCodeText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_a_chip_code_text);
        mAPlateNoText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_a_plate_no_text);
        // B信息
        mBInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_result_fragment_b_info_rlt);
        mBNameText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_b_name_text);
        mBTelNoText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_b_tel_no_text);
        mBChipCodeText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_b_chip_code_text);
        mBPlateNoText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_b_plate_no_text);
        // C信息
        mCInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_result_fragment_c_info_rlt);

        mCNameText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_c_name_text);
        mCTelNoText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_c_tel_no_text);
        mCChipCodeText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_c_chip_code_text);
        mCPlateNoText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_c_plate_no_text);

        mAccidentResultRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_result_fragment_accident_result_rlt);
        mAccidentResponseText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_accident_response_text);
        mAccidentPoliceText = (TextView) mContainer.findViewById(R.id.responsibility_result_fragment_accident_police_text);

        mASignImg= (ImageView) mContainer.findViewById(R.id.responsibility_result_fragment_a_sign_img);
        mBSignImg= (ImageView) mContainer.findViewById(R.id.responsibility_result_fragment_b_sign_img);
        mCSignImg= (ImageView) mContainer.findViewById(R.id.responsibility_result_fragment_c_sign_img);

        mEnsureBtn=(Button) mContainer.findViewById(R.id.responsibility_result_fragment_ensure_btn);
        // The ensure button is the only view in the layout given a listener here; the popup
        // buttons were wired in onCreateView.
        mEnsureBtn.setOnClickListener(this);

        Log.e(TAG,"isConsulted ="+mActivity.isConsulted);
        // A consulted accident shows no officer line, yet initInfoWithRecovery still sets its
        // text, so only the visibility differs between the two cases.
        if(mActivity.isConsulted){
            mAccidentPoliceText.setVisibility(View.GONE);
        }else{
            mAccidentPoliceText.setVisibility(View.VISIBLE);
        }

        // Called last so that every field it writes to has already been bound.
        initInfoWithRecovery();
    }

    /**
     * Picks the data source, then shows as many party slots as there are litigants. If
     * isNewAccident is true, or the saved accident's status differs from
     * AccidentStatus.accidentStatusEn[7], it reads mAccidentInfoQueryReply.result; only a saved
     * accident whose status equals that entry reads mAccidentInfo. Both branches fill the views in
     * the same way.
     */
    private void initInfoWithRecovery() {
        // Because || short-circuits, mActivity.mAccidentInfo is not read at all when isNewAccident
        // is true, so a new accident does not need that field set.
        if (mActivity.isNewAccident||!mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[7])) {
            Log.e(TAG, "mActivity.mAccidentInfoQueryReply.result =" + mActivity.mAccidentInfoQueryReply.result.toString());
            mAccidentTimeStampText.setText("事故时间: " + mActivity.mAccidentInfoQueryReply.result.accident.timestamp);
            mAccidentPosText.setText("事故地点: " + mActivity.mAccidentInfoQueryReply.result.accident.position);
            Log.e(TAG, "mActivity.mAccidentInfoQueryReply.result.litigants.size() =" + mActivity.mAccidentInfoQueryReply.result.litigants.size());
            // Only litigant counts 0, 1, 2 and 3 have a case; any other count changes no view,
            // leaving the layout's own defaults visible.
            switch (mActivity.mAccidentInfoQueryReply.result.litigants.size()) {
                // With no litigants, all three party panels are hidden, while the responsibility
                // text, the signatures and the police line keep whatever the layout defines.
                case 0:
                    mAInfoRlt.setVisibility(View.GONE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);
                    break;

                case 1:
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);

                    // Each TextView is given the field directly, so a null name or phone shows as
                    // empty text, while the licence and plate lines always keep their label
                    // prefix.
                    mANameText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).name);
                    mATelNoText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).phone);
                    mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).licenseNo);
                    mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).plateNo);

                    // The text is three leading spaces, then the name, then the mapped
                    // responsibility text, ending with a period. With one litigant named X whose
                    // type maps to T, the text reads "   XT.".
                    mAccidentResponseText.setText("   " +  mActivity.mAccidentInfoQueryReply.result.litigants.get(0).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).responsibleType) + ".");

                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.GONE);
                    mCSignImg.setVisibility(View.GONE);

                    // The bitmap is read from the confirmation fragment at this moment, so that
                    // fragment must still be reachable through the activity and hold its
                    // signatures when this view is built.
                    mASignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().aSignBmp);

                    // The officer's name comes from the accident record rather than from any
                    // litigant, so it is the same in every case.
                    mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfoQueryReply.result.accident.identificationName);

                    break;

                case 2:
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).name);
                    mATelNoText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).phone);
                    mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).licenseNo);
                    mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).plateNo);

                    mBNameText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).name);
                    mBTelNoText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).phone);
                    mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(1).licenseNo);
                    mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(1).plateNo);

                    // setText replaces any earlier text and append adds to it, so the sentence is
                    // rebuilt from scratch each time. With names X and Y mapping to T and U it
                    // reads "   XT,YU.", commas between parties and a period after the last.
                    mAccidentResponseText.setText("   " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).responsibleType) + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).responsibleType) + ".");

                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.GONE);

                    mASignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().bSignBmp);

                    mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfoQueryReply.result.accident.identificationName);

                    break;

                // Three litigants fill all of A, B and C; the order of the list decides which
                // person lands in which slot and next to which signature.
                case 3:
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.VISIBLE);

                    mANameText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).name);
                    mATelNoText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).phone);
                    mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).licenseNo);
                    mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).plateNo);

                    mBNameText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).name);
                    mBTelNoText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).phone);
                    mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(1).licenseNo);
                    mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(1).plateNo);

                    mCNameText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(2).name);
                    mCTelNoText.setText(mActivity.mAccidentInfoQueryReply.result.litigants.get(2).phone);
                    mCChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(2).licenseNo);
                    mCPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfoQueryReply.result.litigants.get(2).plateNo);

                    mAccidentResponseText.setText("   " + mActivity.mAccidentInfoQueryReply.result.litigants.get(0).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfoQueryReply.result.litigants.get(0).responsibleType) + ",");
                    // The middle party also ends with a comma, so three parties give "
                    // XT,YU,ZV.".
                    mAccidentResponseText.append(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfoQueryReply.result.litigants.get(1).responsibleType) + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfoQueryReply.result.litigants.get(2).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfoQueryReply.result.litigants.get(2).responsibleType) + ".");

                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.VISIBLE);

                    mASignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().bSignBmp);
                    mCSignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().cSignBmp);

                    mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfoQueryReply.result.accident.identificationName);

                    break;
            }
        } else {
            // This branch only runs for a saved accident whose status equals accidentStatusEn[7],
            // and it reads mAccidentInfo directly instead of the query reply.
            Log.e(TAG, "initInfoWithRecovery");
            mAccidentTimeStampText.setText("事故时间: " + mActivity.mAccidentInfo.accident.timestamp);
            mAccidentPosText.setText("事故地点: " + mActivity.mAccidentInfo.accident.position);
            Log.e(TAG, "mActivity.mAccidentInfoQueryReply.result.litigants.size() =" + mActivity.mAccidentInfo.litigants.size());
            // The cases mirror the branch above line for line; a change to the display in one
            // branch must be repeated here to keep the two sources looking the same.
            switch (mActivity.mAccidentInfo.litigants.size()) {
                case 0:
                    mAInfoRlt.setVisibility(View.GONE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);
                    break;

                case 1:
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.GONE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);

                    // Same sentence format as the query-reply branch: three spaces, the name, the
                    // mapped responsibility text and a period.
                    mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ".");

                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.GONE);
                    mCSignImg.setVisibility(View.GONE);

                    // The signatures still come from the confirmation fragment even in this
                    // branch, not from mAccidentInfo.
                    mASignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().aSignBmp);

                    mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfo.accident.identificationName);

                    break;

                case 2:
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.GONE);

                    mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);

                    mBNameText.setText(mActivity.mAccidentInfo.litigants.get(1).name);
                    mBTelNoText.setText(mActivity.mAccidentInfo.litigants.get(1).phone);
                    mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
                    mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(1).plateNo);

                    // The first party's part ends with a comma and the second party's part, added
                    // by append, ends with a period.
                    mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(1).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(1).responsibleType) + ".");

                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.GONE);

                    mASignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().bSignBmp);

                    mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfo.accident.identificationName);

                    break;

                case 3:
                    mAInfoRlt.setVisibility(View.VISIBLE);
                    mBInfoRlt.setVisibility(View.VISIBLE);
                    mCInfoRlt.setVisibility(View.VISIBLE);

                    mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
                    mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
                    mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
                    mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);

                    mBNameText.setText(mActivity.mAccidentInfo.litigants.get(1).name);
                    mBTelNoText.setText(mActivity.mAccidentInfo.litigants.get(1).phone);
                    mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
                    mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(1).plateNo);

                    mCNameText.setText(mActivity.mAccidentInfo.litigants.get(2).name);
                    mCTelNoText.setText(mActivity.mAccidentInfo.litigants.get(2).phone);
                    mCChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(2).licenseNo);
                    mCPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(2).plateNo);

                    // The sentence is built in three steps: setText for the first party and two
                    // appends, joined by commas.
                    mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(1).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(1).responsibleType) + ",");
                    mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(2).name+ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(2).responsibleType) + ".");

                    mASignImg.setVisibility(View.VISIBLE);
                    mBSignImg.setVisibility(View.VISIBLE);
                    mCSignImg.setVisibility(View.VISIBLE);

                    // Slots A, B and C take aSignBmp, bSignBmp and cSignBmp, in the same order as
                    // the litigant list.
                    mASignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().aSignBmp);
                    mBSignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().bSignBmp);
                    mCSignImg.setImageBitmap(mActivity.getmResponsibilityConfirmationFragment().cSignBmp);

                    mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfo.accident.identificationName);
                    break;
            }
        }
    }

    /**
     * A non-static inner class, so its callbacks can reach the fragment's popups, mContainer,
     * mEnsureBtn and mActivity directly.
     */
    private class ReportByIdHandler extends CustomAsyncHttpHandler {

        /**
         * Kept for the failure toast; it is the activity passed in from onClick.
         */
        private Context context;
        public ReportByIdHandler(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // new String(byte[]) decodes the body with the platform's default charset, and the
            // same decoding is used again for parsing below.
            Log.e(TAG, "ReportByIdHandler success =" + new String(responseBody));
            // The loading dialog is closed before the body is parsed, so it is already gone
            // whichever popup is then shown.
            mActivity.hideLoading();
            // Gson maps the JSON body onto HttpReply; only its hasError flag decides between the
            // two popups.
            HttpReply mReply  = new Gson().fromJson(new String(responseBody),HttpReply.class);
            if (!mReply.isHasError()) {
                //报案成功后清空缓存的照片表和模板表
                ProofPhotoMap.getInstance().clearPhotoMap();
                ProofPhotoMap.getInstance().clearTemplateMap();
                // The success popup is anchored to the fragment's root view; its ensure button
                // reaches onClick as accident_ok_window_ensure_btn.
                mAccidentOkNoticePopupWindow.showPopupWindow(mContainer);
            } else {
                // When the server reports an error, the ensure button stays disabled; the popup's
                // button then takes the user back to MainActivity.
                mAccidentReportFailedPopupWindow.showPopupWindow(mContainer);
            }
        }

        /**
         * Runs when the request itself fails, in contrast to onSuccess, which also handles a reply
         * that carries an error flag.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable e) {
            Log.e(TAG, "ReportByIdHandler failure =" + e.getMessage());
            // The base handler's failure handling runs before this class hides the loading dialog
            // and shows its own message.
            super.onFailure(statusCode, headers, errorResponse, e);
            mActivity.hideLoading();
            // The toast includes the exception's message between a fixed prefix and a prompt to
            // try again later.
            ToastUtil.showText(context, "保险报案失败，" + e.getMessage() + ",请稍后重试", 0);
            // Re-enabling the button lets the user retry; unlike the error-reply path, no popup is
            // shown, so the user stays on this screen.
            mEnsureBtn.setEnabled(true);
        }
    }
}
