package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ResponsibleType;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealResultReply;
import cn.com.pelrara.securities_police.model.accident.errors.ErrorUtil;
import cn.com.pelrara.securities_police.model.entity.AccidentSource_Diff;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.TrafficLaw;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.CheckUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.SignPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 责任确认Fragment
 */
public class ResponsibilityConfirmation1Fragment_Front extends AccidentBaseFragment_Front
        implements View.OnClickListener, SignPopupWindow.OnSignBuildListener {

    /**
     * Indices handed to SignPopupWindow.showPopupWindow and returned through OnSignBuilt, so the
     * single callback can tell which party's signature arrived.
     */
    private final int SIGN_A_INDEX = 0, SIGN_B_INDEX = 1, SIGN_C_INDEX = 2;
    private final String TAG = "ResponsibilityConfirmationFragment_Diff";

    /**
     * Server ids of the three litigants, filled by initLitigantsId from mAccidentInfo.litigants by
     * litigantType and sent with each code request; a party missing from the list keeps its
     * previous value, null on a fresh fragment.
     */
    public String litigantAId, litigantBId, litigantCId;

    /**
     * One signature pad per party; all three report back to this fragment through OnSignBuilt.
     */
    private SignPopupWindow mASignWindow, mBSignWindow, mCSignWindow;
    private Button mSignABtn, mSignBBtn, mSignCBtn, mAGotCodeBtn, mBGotCodeBtn, mCGotCodeBtn;
    private LinearLayout mASignedLin, mBSignedLin, mCSignedLin, mACodeLin, mBCodeLin, mCCodeLin, mALawLin, mBLawLin, mCLawLin;
    private ImageView mASignedImg, mBSignedImg, mCSignedImg;
    private RelativeLayout mAInfoRlt, mBInfoRlt, mCInfoRlt;
    private TextView mALicenseNo, mBLicenseNo, mCLicenseNo;
    private TextView mAName, mBName, mCName;
    private EditText mATelNoEdit, mBTelNoEdit, mCTelNoEdit;
    private TextView mAPlateNo, mBPlateNo, mCPlateNo;
    private TextView mAResponsibilitySpinnerText, mBResponsibilitySpinnerText, mCResponsibilitySpinnerText;
    private TextView mAResponsibilityText, mBResponsibilityText, mCResponsibilityText;
    private TextView mALawSpinnerText, mBLawSpinnerText, mCLawSpinnerText;
    private EditText mACode, mBCode, mCCode;
    private ImageView mAResponseTag, mBResponseTag, mCResponseTag;
    public final int CODE_A_INDEX = 0, CODE_B_INDEX = 1, CODE_C_INDEX = 2;

    private CustomSpinnerPopupWindow mAResponsibilityPopupWindow, mBResponsibilityPopupWindow,
            mCResponsibilityPopupWindow, mALawPopupWindow, mBLawPopupWindow, mCLawPopupWindow;
    /**
     * Positions in ResponsibleType.responsibleTypeList chosen for each party; initAccidentInfo
     * turns them into ResponsibleType.responsibleTypeEn values and isResponsbileVail checks the
     * combination. initResponseSpinner starts A at 0 and B and C at 4, and the item listeners also
     * change the other parties' values.
     */
    private int aResponseTypeIndex, bResponseTypeIndex, cResponseTypeIndex;
    /**
     * Positions in the law picker for each party, -1 while nothing has been picked;
     * isEditCompleted blocks submission when the picker is shown, the party's responsibility index
     * is not 4 and this index is still negative.
     */
    private int aLawIndex, bLawIndex, cLawIndex;
    /**
     * Root view inflated in onCreateView; every findViewById and every popup anchor goes through
     * it, so initView must not run before it is assigned.
     */
    private View mContainer;

    /**
     * Countdown counters for the three code buttons: 0 means idle, each Handler tick adds one, and
     * reaching 120 re-enables the button and resets the counter to 0. Setting a counter to 120
     * from outside makes the next tick end that countdown.
     */
    private int verificationAGetPts = 0, verificationBGetPts = 0, verificationCGetPts = 0;
    /**
     * 返回时显示的POP
     */
    public RemoteDealLeftPopupWindow mBackLeftWindow;


    /**
     * In correction mode Next re-validates, which also writes the inputs back into mAccidentInfo,
     * and returns to mCurrentFragment only once every auth-code error is marked dealt. Otherwise
     * it validates and submits the whole accident to the server.
     */
    @Override
    public void onActionBarNextClick() {

        if (mActivity.mErrors != null && ErrorUtil.hasAuthCodeError(mActivity.mErrors)) {
            if (isEditCompleted() && ErrorUtil.hasAuthCodeError(mActivity.mErrors)) {
                // hasDealt is set by the A, B and C code TextWatchers when a highlighted field is
                // edited, so a flagged field that was never touched keeps this toast showing.
                if (ErrorUtil.hasUnDealtAuthCodeError(mActivity.mErrors)) {
                    ToastUtil.showText(mActivity, "请修改完错误", Toast.LENGTH_SHORT);
                } else {
                    // Returns to the page kept in mCurrentFragment; the corrected codes were
                    // already copied into the litigants by isEditCompleted through
                    // initAccidentInfo.
                    mActivity.removeAccidentBaseFragment();
                    mActivity.addAndShowFragment(mActivity.mCurrentFragment);
                }
            }
        } else {
            // isEditCompleted shows its own toast for the first missing input, so nothing else
            // happens here when it returns false.
            if (isEditCompleted()) {
                LogUtil.e(TAG, "isEditCompleted");
                // Any running code countdown is pushed to 120 so its next tick re-enables the
                // button. For example a counter at 40 becomes 120, the tick raises it to 121,
                // which is not below 120, so the button resets and the counter goes back to 0.
                initCodeHandler();
                mActivity.showLoading();
                Gson gson = new Gson();
                // mAccidentInfo was just filled by initAccidentInfo inside isEditCompleted, so the
                // JSON carries the chosen responsibilities, the signatures as strings, the codes
                // and the phone numbers.
                String accidentInfoJson = gson.toJson(mActivity.mAccidentInfo);
                LogUtil.e(TAG, "accidentInfoJson =" + accidentInfoJson);
                // The reply goes to ConfirmAccidentInfoHandler, which hides the loading view shown
                // above on both success and failure.
                TrafficAccidentDealHttpClient.confirmAccidentInfo(mActivity, mActivity.mUser.getmAccessToken(),
                        accidentInfoJson, new ConfirmAccidentInfoHandler(mActivity));

            }
        }

    }

    /**
     * In correction mode Back reopens every auth-code error by clearing hasDealt, so a later visit
     * must edit those fields again before Next is accepted, and then returns to mCurrentFragment.
     */
    @Override
    public void onActionBarBackClick() {
        if (mActivity.mErrors != null && ErrorUtil.hasAuthCodeError(mActivity.mErrors)) {
            for (AccidentDealError error :
                    mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error)) {
                    error.hasDealt = false;
                }
            }

            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        } else {
            // For identifyTypeEN[0] leaving needs confirmation through mBackLeftWindow, whose
            // ensure button goes to MainActivity; other types go straight back to
            // mCurrentFragment.
            if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[0])) {
                mBackLeftWindow.showPopupWindow(mContainer);
            } else {
                mActivity.removeAccidentBaseFragment();
                mActivity.addAndShowFragment(mActivity.mCurrentFragment);
            }
        }

    }

    /**
     * Both modes set progress step 4 and the title from identifyTypeMap; only the label of the
     * operation button differs, "完成" in correction mode and "下一步" otherwise.
     */
    @Override
    public void onActionBarUiInit() {
        if (mActivity.mErrors != null && ErrorUtil.hasAuthCodeError(mActivity.mErrors)) {
            mActivity.setAccidentDealProgress(4);
            mActivity.getmAccidentSituationTitle().setTitleText(UserDriverLicense.IdentifyType.identifyTypeMap.get(mActivity.mAccidentInfo.accident.identifyType));
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("完成");

        } else {
            mActivity.setAccidentDealProgress(4);
            mActivity.getmAccidentSituationTitle().setTitleText(UserDriverLicense.IdentifyType.identifyTypeMap.get(mActivity.mAccidentInfo.accident.identifyType));
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("下一步");
        }
    }

    /**
     * Acts once per restore of an existing accident, since hasRecoveryFinish stops later calls.
     * When the status is not accidentStatusEn[7] the page is left as built; when it is, the saved
     * codes and signatures are put back and the result fragment is opened directly.
     */
    @Override
    public void onRecoveryHandle() {
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            if (!mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[7])) {
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();
            } else {

                // Has to run after initView, because it writes into the code fields and image
                // views and stores the decoded bitmaps on the activity.
                initDataFromRevovery();
                mActivity.addAndShowFragment(new ResponsibilityResult1Fragment_Front());
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mContainer = inflater.inflate(R.layout.fragment_responsibility_confirmation, container, false);
        // initView needs mContainer from the line above and reads the activity's accident data,
        // vehicle count and errors.
        initView();

        // The sign windows only touch the image views in OnSignBuilt, and initView has already
        // bound those views.
        mASignWindow = new SignPopupWindow(mActivity);
        mBSignWindow = new SignPopupWindow(mActivity);
        mCSignWindow = new SignPopupWindow(mActivity);
        mASignWindow.setOnSignBuildListener(this);
        mBSignWindow.setOnSignBuildListener(this);
        mCSignWindow.setOnSignBuildListener(this);

        mBackLeftWindow = new RemoteDealLeftPopupWindow(mActivity);
        mBackLeftWindow.setMessage("离开当前页面将会放弃当前正在进行的处理等待，返回到首页，你是否确定要放弃？");
        // Confirming this prompt leaves for MainActivity; see mConsultEnsureClickListener.
        mBackLeftWindow.setEnsureOnClickListener(new mConsultEnsureClickListener());

        // Called last so that restored codes and signatures land in views that already exist and
        // are not overwritten by initView's defaults.
        onRecoveryHandle();
        return mContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the change; the page content is not refreshed when the fragment is shown
        // again.
        LogUtil.e(TAG, "onHiddenChanged hidden =" + hidden);
    }

    @Override
    public void onClick(View v) {
        // Code buttons check the phone number, request a code for that litigant and start that
        // party's countdown at once, without waiting for the reply; the response handler ends the
        // countdowns if the request fails. Sign buttons open the party's signature pad.
        switch (v.getId()) {
            case R.id.responsibility_confirmation_fragment_a_verification_code_get_btn:
                LogUtil.e(TAG, "to send authCode litigantAId =" + litigantAId);
                // The number is read from the editable phone field, so a number changed on this
                // page is used rather than the one loaded from mAInfo.
                if (CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getText()))) {
                    TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.mUser.getmAccessToken(), litigantAId,
                            true, String.valueOf(mATelNoEdit.getText()), new GetVerificationCodeResponseHandler(mActivity, 0));
                    // What 0 is the A countdown; the first tick makes the counter 1 and the button
                    // shows 119 seconds left.
                    mHandler.sendEmptyMessage(0);
                } else {
                    ToastUtil.showText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.responsibility_confirmation_fragment_a_sign:
                // SIGN_A_INDEX comes back in OnSignBuilt and routes the bitmap to party A.
                mASignWindow.showPopupWindow(mContainer, SIGN_A_INDEX);
                break;
            case R.id.responsibility_confirmation_fragment_b_verification_code_get_btn:
                LogUtil.e(TAG, "litigantBId =" + litigantBId);
                if (CheckUtil.isVailMobileNo(String.valueOf(mBTelNoEdit.getText()))) {
                    TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.mUser.getmAccessToken(),
                            litigantBId, true, String.valueOf(mBTelNoEdit.getText()), new GetVerificationCodeResponseHandler(mActivity, 1));
                    // What 1 starts B's countdown, independent of A's and C's counters.
                    mHandler.sendEmptyMessage(1);
                } else {
                    ToastUtil.showText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.responsibility_confirmation_fragment_b_sign:
                mBSignWindow.showPopupWindow(mContainer, SIGN_B_INDEX);
                break;
            case R.id.responsibility_confirmation_fragment_c_verification_code_get_btn:
                LogUtil.e(TAG, "litigantCId =" + litigantCId);
                if (CheckUtil.isVailMobileNo(String.valueOf(mCTelNoEdit.getText()))) {
                    // A and B always pass true here, while C passes whether the accident's
                    // identifyType equals identifyTypeEN[3].
                    TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.mUser.getmAccessToken(),
                            litigantCId, mActivity.mAccidentInfo.accident.identifyType
                                    .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3]),
                            String.valueOf(mCTelNoEdit.getText()), new GetVerificationCodeResponseHandler(mActivity, 2));
                    // What 2 starts C's countdown.
                    mHandler.sendEmptyMessage(2);
                } else {
                    ToastUtil.showText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.responsibility_confirmation_fragment_c_sign:
                mCSignWindow.showPopupWindow(mContainer, SIGN_C_INDEX);
                break;
        }
    }

    private void initView() {
        // Binds all per-party views, then fills them in a fixed order: visibility by vehicle
        // count, pickers with default choices, party info, fixed or editable responsibility, and,
        // in correction mode, restored codes, signatures and error highlighting.
        mASignedLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_sign_lin);
        mBSignedLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_sign_lin);
        mCSignedLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_sign_lin);
        mACodeLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_verification_code_lin);
        mBCodeLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_verification_code_lin);
        mCCodeLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_verification_code_lin);
        mASignedImg = (ImageView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_sign_img);
        mBSignedImg = (ImageView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_sign_img);
        mCSignedImg = (ImageView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_sign_img);

        mAInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_info_rlt);
        mBInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_info_rlt);
        mCInfoRlt = (RelativeLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_info_rlt);

        mAName = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_name);
        mALicenseNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_license_no);
        mAPlateNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_plate_no);
        mATelNoEdit = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_tel_no_edit);

        mBName = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_name);
        mBLicenseNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_license_no);
        mBPlateNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_plate_no);
        mBTelNoEdit = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_tel_no_edit);

        mCName = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_name);
        mCLicenseNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_license_no);
        mCPlateNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_plate_no);
        mCTelNoEdit = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_tel_no_edit);

        mACode = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_verification_code_edit);
        mBCode = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_verification_code_edit);
        mCCode = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_verification_code_edit);

        mAResponsibilityText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_responsibility_text);
        mBResponsibilityText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_responsibility_text);
        mCResponsibilityText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_responsibility_text);

        mAGotCodeBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_verification_code_get_btn);
        mBGotCodeBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_verification_code_get_btn);
        mCGotCodeBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_verification_code_get_btn);

        // Code and sign buttons share this fragment's onClick, which dispatches by view id.
        mAGotCodeBtn.setOnClickListener(this);
        mBGotCodeBtn.setOnClickListener(this);
        mCGotCodeBtn.setOnClickListener(this);

        mSignABtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_sign);
        mSignBBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_sign);
        mSignCBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_sign);
        mSignABtn.setOnClickListener(this);
        mSignBBtn.setOnClickListener(this);
        mSignCBtn.setOnClickListener(this);
        // initResponseSpinner must run before updateConsultedUI, since the latter toggles the
        // picker views that the former binds.
        updateUiByVehicleCount();
        initResponseSpinner();
        initTextInfo_diff();
        LogUtil.e(TAG, "mActivity.isNewAccident = " + mActivity.isNewAccident);
        updateConsultedUI();
        // In correction mode the page is rebuilt from the codes already in mAccidentInfo and the
        // signature bitmaps kept on the activity, so only the flagged fields need new input.
        if (mActivity.mErrors != null && ErrorUtil.hasAuthCodeError(mActivity.mErrors)) {
            // The size checks gate each party, but the loop still picks the litigant by
            // litigantType, not by its position in the list.
            if (mActivity.mAccidentInfo.litigants.size() > 0) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                        mACode.setText(litigant.authenticode);
                        mASignedImg.setImageBitmap(mActivity.aSignBmp);
                    }
                }

            }
            if (mActivity.mAccidentInfo.litigants.size() > 1) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                        mBCode.setText(litigant.authenticode);
                        mBSignedImg.setImageBitmap(mActivity.bSignBmp);
                    }
                }

            }
            if (mActivity.mAccidentInfo.litigants.size() > 2) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                        mCCode.setText(litigant.authenticode);
                        mCSignedImg.setImageBitmap(mActivity.cSignBmp);
                    }
                }

            }

            // Each error is tested against all three locations in the order C, B, A. A always
            // requests focus, B only when A lacks it, and C only when neither has it, so focus
            // aims at the first flagged party whatever the order in mErrors. For example, errors
            // for C then A give C focus first and then A takes it.
            for (AccidentDealError error : mActivity.mErrors) {

                if (error.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                    // The highlight applies to any error whose errorLocation names party C, while
                    // the watcher added below clears only auth-code errors at C.
                    mCCode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                    if (!mACode.hasFocus() && !mBCode.hasFocus()) {

                        mCCode.requestFocus();

                    }

                    // A watcher is added for every matching error, so two errors at the same
                    // location register two watchers that do the same work.
                    mCCode.addTextChangedListener(new CCodeChangeListener());
                }
                if (error.errorLocation.equals(LitigantType.litigantTypeEn[1])) {
                    mBCode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                    if (!mACode.hasFocus()) {
                        mBCode.requestFocus();
                    }
                    mBCode.addTextChangedListener(new BCodeChangeListener());
                }
                if (error.errorLocation.equals(LitigantType.litigantTypeEn[0])) {
                    mACode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                    mACode.requestFocus();
                    mACode.addTextChangedListener(new ACodeChangeListener());

                }
            }
        }


    }

    /**
     * Handles confirmation of the back prompt. It dismisses the prompt and starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above MainActivity when it is
     * already in the task.
     */
    private class mConsultEnsureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mBackLeftWindow.dismiss();
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);


        }
    }

    /**
     * 初始化下拉框
     */
    private void initResponseSpinner() {
        // Each party gets two popups. One is a responsibility picker over
        // ResponsibleType.responsibleTypeList, opened from both the text and the arrow image. The
        // other is a law picker over TrafficLaw.trafficLawList, opened from its row.
        mAResponsibilitySpinnerText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_spinner_text);
        mAResponseTag = (ImageView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_spinner_tag);
        mAResponsibilityPopupWindow = new CustomSpinnerPopupWindow(mActivity, ResponsibleType.responsibleTypeList);

        mAResponseTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAResponsibilityPopupWindow.showPopupWindow(mContainer);

            }
        });

        mAResponsibilitySpinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAResponsibilityPopupWindow.showPopupWindow(mContainer);

            }
        });
        mAResponsibilityPopupWindow.setListItemClickListener(new AResponseTypeItemSelectedListener());
        // A starts with the text "全责" and index 0, B and C with "无责" and index 4. With two
        // vehicles this is the pair {0,4} and with three it is {0,4,4}, both accepted by
        // isResponsbileVail, so the defaults pass unchanged.
        mAResponsibilitySpinnerText.setText("全责");
        aResponseTypeIndex = 0;

        mALawSpinnerText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_law_text);
        mALawLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_law_lin);
        mALawPopupWindow = new CustomSpinnerPopupWindow(mActivity, TrafficLaw.trafficLawList);
        mALawLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mALawPopupWindow.showPopupWindow(mContainer);
            }
        });
        mALawPopupWindow.setListItemClickListener(new ALawItemSelectedListener());
        // -1 marks that no clause was chosen; initAccidentInfo then leaves the litigant's
        // illegalCode as it was.
        aLawIndex = -1;


        mBResponsibilitySpinnerText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_spinner_text);
        mBResponseTag = (ImageView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_spinner_tag);
        mBResponsibilityPopupWindow = new CustomSpinnerPopupWindow(mActivity, ResponsibleType.responsibleTypeList);

        mBResponseTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBResponsibilityPopupWindow.showPopupWindow(mContainer);

            }
        });

        mBResponsibilitySpinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBResponsibilityPopupWindow.showPopupWindow(mContainer);

            }
        });
        mBResponsibilityPopupWindow.setListItemClickListener(new BResponseTypeItemSelectedListener());
        mBResponsibilitySpinnerText.setText("无责");
        // B's default 4 is also the index exempt from the law check in isEditCompleted.
        bResponseTypeIndex = 4;

        mBLawSpinnerText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_law_text);
        mBLawLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_law_lin);
        mBLawPopupWindow = new CustomSpinnerPopupWindow(mActivity, TrafficLaw.trafficLawList);
        mBLawLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBLawPopupWindow.showPopupWindow(mContainer);
            }
        });
        mBLawPopupWindow.setListItemClickListener(new BLawItemSelectedListener());
        bLawIndex = -1;


        mCResponsibilitySpinnerText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_spinner_text);
        mCResponseTag = (ImageView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_spinner_tag);
        mCResponsibilityPopupWindow = new CustomSpinnerPopupWindow(mActivity, ResponsibleType.responsibleTypeList);

        mCResponseTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCResponsibilityPopupWindow.showPopupWindow(mContainer);
            }
        });

        mCResponsibilitySpinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCResponsibilityPopupWindow.showPopupWindow(mContainer);


            }
        });
        mCResponsibilityPopupWindow.setListItemClickListener(new CResponseTypeItemSelectedListener());
        mCResponsibilitySpinnerText.setText("无责");
        cResponseTypeIndex = 4;

        mCLawSpinnerText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_law_text);
        mCLawLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_law_lin);
        mCLawPopupWindow = new CustomSpinnerPopupWindow(mActivity, TrafficLaw.trafficLawList);
        mCLawLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCLawPopupWindow.showPopupWindow(mContainer);
            }
        });
        mCLawPopupWindow.setListItemClickListener(new CLawItemSelectedListener());
        cLawIndex = -1;


        LogUtil.e(TAG, "initResponseSpinner mActivity.mAccidentInfo.accident.identifyType =" + mActivity.mAccidentInfo.accident.identifyType);
        // Law rows are shown only for identifyTypeEN[3], and isEditCompleted applies its law check
        // under the same condition, so hidden rows never block submission.
        if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
            mALawLin.setVisibility(View.VISIBLE);
            mBLawLin.setVisibility(View.VISIBLE);
            mCLawLin.setVisibility(View.VISIBLE);
        } else {
            mALawLin.setVisibility(View.GONE);
            mBLawLin.setVisibility(View.GONE);
            mCLawLin.setVisibility(View.GONE);

        }
    }

    /**
     * 更新UI  根据车辆数
     */
    private void updateUiByVehicleCount() {
        // Shows one info block per vehicle. A count outside 1 to 3 leaves the visibilities from
        // the layout as they are. isEditCompleted validates parties only up to the same count.
        switch (mActivity.mVehicleCount) {
            case 1:
                mAInfoRlt.setVisibility(View.VISIBLE);
                mBInfoRlt.setVisibility(View.GONE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 2:
                mAInfoRlt.setVisibility(View.VISIBLE);
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.GONE);
                break;
            case 3:
                mAInfoRlt.setVisibility(View.VISIBLE);
                mBInfoRlt.setVisibility(View.VISIBLE);
                mCInfoRlt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Toggles the editable responsibility pickers, text and arrow image, of all three parties
     * together.
     */
    private void setSpinnerVisible(int visible) {
        mAResponsibilitySpinnerText.setVisibility(visible);
        mAResponseTag.setVisibility(visible);
        mBResponsibilitySpinnerText.setVisibility(visible);
        mBResponseTag.setVisibility(visible);
        mCResponsibilitySpinnerText.setVisibility(visible);
        mCResponseTag.setVisibility(visible);
    }

    /**
     * Toggles the fixed responsibility texts that initTemp fills from the server data.
     */
    private void setResponsibilityTextVisible(int visible) {
        mAResponsibilityText.setVisibility(visible);
        mBResponsibilityText.setVisibility(visible);
        mCResponsibilityText.setVisibility(visible);
    }

    /**
     * 更新咨询UI
     */
    private void updateConsultedUI() {
        // Litigant ids are resolved first so the code buttons have them. identifyTypeEN[0] shows
        // the responsibility from the server as fixed text and hides the pickers with INVISIBLE,
        // which keeps their layout space; other types show the pickers instead. initTemp fills the
        // fixed texts in both cases.
        initLitigantsId();
        if (!mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[0])) {
            setResponsibilityTextVisible(View.GONE);
            setSpinnerVisible(View.VISIBLE);
            initTemp();
        } else {
            // A's code field and button are forced visible only in this branch; B and C keep the
            // visibility given by the layout.
            mACode.setVisibility(View.VISIBLE);
            mAGotCodeBtn.setVisibility(View.VISIBLE);
            setSpinnerVisible(View.INVISIBLE);
            setResponsibilityTextVisible(View.VISIBLE);
            initTemp();
        }
    }


    /**
     * Copies each litigant's responsibleType into the fixed text views through
     * ResponsibleType.responsibleTypeMap. A type missing from the map yields null, which setText
     * shows as empty text.
     */
    private void initTemp() {
        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                mAResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
            }
        }
        // B and C are looked up only when the list holds at least two or three litigants.
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    LogUtil.e(TAG, "initTemp SecondMan  responsibleType=" + litigant.responsibleType);
                    mBResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                }
            }
        }
        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                    mCResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                }
            }
        }
    }

    /**
     * Restores a saved state. Codes come from mAInfo, mBInfo and mCInfo, and each base64 signature
     * is decoded with BitmapUtil.base64ToBitmap into the activity's bitmap field, so later
     * validation and initAccidentInfo use it. The litigant count decides which parties are
     * restored; two litigants restore A and B only.
     */
    private void initDataFromRevovery() {
        if (mActivity.mAccidentInfo.litigants.size() > 0) {
            mACode.setText(mActivity.mAInfo.authenticode);
            mActivity.aSignBmp = BitmapUtil.base64ToBitmap(mActivity.mAInfo.signature);
            mASignedImg.setImageBitmap(mActivity.aSignBmp);
        }
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            mBCode.setText(mActivity.mBInfo.authenticode);
            mActivity.bSignBmp = BitmapUtil.base64ToBitmap(mActivity.mBInfo.signature);
            mBSignedImg.setImageBitmap(mActivity.bSignBmp);
        }

        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            mCCode.setText(mActivity.mCInfo.authenticode);
            mActivity.cSignBmp = BitmapUtil.base64ToBitmap(mActivity.mCInfo.signature);
            mCSignedImg.setImageBitmap(mActivity.cSignBmp);
        }
    }

    /**
     * Resets the page for a new round. All counters go to 120 so a running countdown ends on its
     * next tick, and the signature images and code fields are emptied. The activity's sign bitmaps
     * are left as they are.
     */
    public void initFragmentUI() {
        verificationAGetPts = 120;
        verificationBGetPts = 120;
        verificationCGetPts = 120;
        mASignedImg.setImageBitmap(null);
        mBSignedImg.setImageBitmap(null);
        mCSignedImg.setImageBitmap(null);
        mACode.setText("");
        mBCode.setText("");
        mCCode.setText("");
    }

    /**
     * Ends running countdowns and leaves idle ones alone. A counter above 0 becomes 120, so the
     * next tick raises it to 121, re-enables the button and resets it to 0, while a counter at 0
     * stays 0. It acts on all three parties at once, whichever request triggered it.
     */
    public void initCodeHandler() {
        verificationAGetPts = verificationAGetPts > 0 ? 120 : 0;
        verificationBGetPts = verificationBGetPts > 0 ? 120 : 0;
        verificationCGetPts = verificationCGetPts > 0 ? 120 : 0;
    }

    private void initTextInfo_diff() {

        // Fills all three info blocks from mAInfo, mBInfo and mCInfo whatever the vehicle count,
        // so all three must be non-null here. The phone fields stay editable, and onClick and
        // initAccidentInfo read them back later.
        mAName.setText("姓        名: " + mActivity.mAInfo.name);
        mALicenseNo.setText("证芯编号: " + mActivity.mAInfo.licenseNo);
        mAPlateNo.setText("车牌号码: " + mActivity.mAInfo.plateNo);
        mATelNoEdit.setText(mActivity.mAInfo.phone);

        LogUtil.e(TAG, "mActivity.mBInfo =" + mActivity.mBInfo.toString());
        mBName.setText("姓        名: " + mActivity.mBInfo.name);
        mBLicenseNo.setText("证芯编号: " + mActivity.mBInfo.licenseNo);
        mBPlateNo.setText("车牌号码: " + mActivity.mBInfo.plateNo);
        mBTelNoEdit.setText(mActivity.mBInfo.phone);

        mCName.setText("姓        名: " + mActivity.mCInfo.name);
        mCLicenseNo.setText("证芯编号: " + mActivity.mCInfo.licenseNo);
        mCPlateNo.setText("车牌号码: " + mActivity.mCInfo.plateNo);
        mCTelNoEdit.setText(mActivity.mCInfo.phone);


    }


    /**
     * Takes each party's id from the litigant whose litigantType matches litigantTypeEn[0], [1] or
     * [2]; when several match, the last one in the list wins.
     */
    private void initLitigantsId() {
        if (mActivity.mAccidentInfo != null) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                    litigantAId = litigant.id;
                }
            }
            if (mActivity.mAccidentInfo.litigants.size() > 1) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                        litigantBId = litigant.id;
                    }
                }
            }
            if (mActivity.mAccidentInfo.litigants.size() > 2) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                        litigantCId = litigant.id;
                    }
                }
            }
        }
        if (!mActivity.isNewAccident && mActivity.mAccidentInfo != null) {

            for (Litigant littgant : mActivity.mAccidentInfo.litigants) {
                if (littgant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                    litigantAId = littgant.id;
                }
            }
            if (mActivity.mAccidentInfo.litigants.size() > 1) {
                for (Litigant littgant : mActivity.mAccidentInfo.litigants) {
                    if (littgant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                        litigantBId = littgant.id;
                    }
                }
            }
            if (mActivity.mAccidentInfo.litigants.size() > 2) {
                for (Litigant littgant : mActivity.mAccidentInfo.litigants) {
                    if (littgant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                        litigantCId = littgant.id;
                    }
                }
            }

        }
    }

    @Override
    public void OnSignBuilt(Bitmap sign, int index) {
        switch (index) {
            case SIGN_A_INDEX:
                mActivity.aSignBmp = sign;
                mASignedImg.setImageBitmap(mActivity.aSignBmp);
                break;
            case SIGN_B_INDEX:
                mActivity.bSignBmp = sign;
                mBSignedImg.setImageBitmap(mActivity.bSignBmp);
                break;
            case SIGN_C_INDEX:
                mActivity.cSignBmp = sign;
                mCSignedImg.setImageBitmap(mActivity.cSignBmp);
                break;
        }
    }


    /**
     * Checks the parties in the order A, B, C up to mVehicleCount. Each party needs a non-empty
     * code, a signature image and, for identifyTypeEN[3], a law clause whenever its responsibility
     * index is not 4. The first failing check shows a toast and returns false, and with two or
     * three vehicles isResponsbileVail must also pass. initAccidentInfo runs only on success, so
     * the accident data changes only for complete input. A count outside 1 to 3 returns false with
     * no message.
     */
    public boolean isEditCompleted() {
        boolean isEditCompleted = false;
        switch (mActivity.mVehicleCount) {
            case 1:
                if (String.valueOf(mACode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                } else {
                    if (mASignedImg.getDrawable() == null) {
                        ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                    } else {
                        if (mActivity.mAccidentInfo.accident.identifyType
                                .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {

                            // Index 4 is exempt from choosing a clause: A at index 0 with
                            // aLawIndex -1 is refused, while A at index 4 with -1 passes.
                            if (aResponseTypeIndex != 4 && aLawIndex < 0) {
                                ToastUtil.showText(mActivity, "请选择甲方违法条文", Toast.LENGTH_SHORT);
                                // This break leaves the switch and skips initAccidentInfo, so the
                                // result stays false.
                                break;
                            }
                        }
                        initAccidentInfo();
                        isEditCompleted = true;
                        break;
                    }
                }
                break;
            case 2:
                if (String.valueOf(mACode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                } else {
                    if (mASignedImg.getDrawable() == null) {
                        ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                    } else {
                        if (mActivity.mAccidentInfo.accident.identifyType
                                .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
                            if (aResponseTypeIndex != 4 && aLawIndex < 0) {
                                ToastUtil.showText(mActivity, "请选择甲方违法条文", Toast.LENGTH_SHORT);
                                break;
                            }
                        }
                        if (String.valueOf(mBCode.getText()).length() == 0) {
                            ToastUtil.showText(mActivity, "请输入乙方验证码", Toast.LENGTH_SHORT);
                        } else {
                            if (mBSignedImg.getDrawable() == null) {
                                ToastUtil.showText(mActivity, "请乙方进行签名", Toast.LENGTH_SHORT);
                            } else {
                                if (mActivity.mAccidentInfo.accident.identifyType
                                        .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
                                    if (bResponseTypeIndex != 4 && bLawIndex < 0) {
                                        ToastUtil.showText(mActivity, "请选择乙方违法条文", Toast.LENGTH_SHORT);
                                        break;
                                    }
                                }
                                // The pair is checked only after both parties are complete on
                                // their own; A 0 with B 4 passes, while A 0 with B 0 shows the
                                // conflict toast.
                                if (!isResponsbileVail()) {
                                    ToastUtil.showText(mActivity, "责任分配有冲突，请修改后再次上传", Toast.LENGTH_SHORT);
                                    break;
                                } else {
                                    initAccidentInfo();
                                    isEditCompleted = true;
                                    break;
                                }

                            }
                        }
                    }
                }
                break;
            case 3:
                if (String.valueOf(mACode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                } else {
                    if (mASignedImg.getDrawable() == null) {
                        ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                    } else {
                        if (mActivity.mAccidentInfo.accident.identifyType
                                .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
                            if (aResponseTypeIndex != 4 && aLawIndex < 0) {
                                ToastUtil.showText(mActivity, "请选择甲方违法条文", Toast.LENGTH_SHORT);
                                break;
                            }
                        }
                        if (String.valueOf(mBCode.getText()).length() == 0) {
                            ToastUtil.showText(mActivity, "请输入乙方验证码", Toast.LENGTH_SHORT);
                        } else {
                            if (mBSignedImg.getDrawable() == null) {
                                ToastUtil.showText(mActivity, "请乙方进行签名", Toast.LENGTH_SHORT);
                            } else {
                                if (mActivity.mAccidentInfo.accident.identifyType
                                        .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
                                    if (bResponseTypeIndex != 4 && bLawIndex < 0) {
                                        ToastUtil.showText(mActivity, "请选择乙方违法条文", Toast.LENGTH_SHORT);
                                        break;
                                    }
                                }
                                if (String.valueOf(mCCode.getText()).length() == 0) {
                                    ToastUtil.showText(mActivity, "请输入丙方验证码", Toast.LENGTH_SHORT);
                                } else {
                                    if (mCSignedImg.getDrawable() == null) {
                                        ToastUtil.showText(mActivity, "请丙方进行签名", Toast.LENGTH_SHORT);
                                    } else {
                                        if (mActivity.mAccidentInfo.accident.identifyType
                                                .equals(UserDriverLicense.IdentifyType.identifyTypeEN[3])) {
                                            if (cResponseTypeIndex != 4 && cLawIndex < 0) {
                                                ToastUtil.showText(mActivity, "请选择丙方违法条文", Toast.LENGTH_SHORT);
                                                break;
                                            }
                                        }
                                        // For three parties, A 1, B 2 and C 4 pass, while A 0, B 0
                                        // and C 4 fail the check.
                                        if (!isResponsbileVail()) {
                                            ToastUtil.showText(mActivity, "责任分配有冲突，请修改后再次上传", Toast.LENGTH_SHORT);
                                            break;

                                        } else {
                                            initAccidentInfo();
                                            isEditCompleted = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
        return isEditCompleted;
    }

    /**
     * 判断责任是否冲突
     */
    private boolean isResponsbileVail() {
        // Counts how many parties hold each responsibility index 0 to 4 and accepts only fixed
        // combinations. Three vehicles allow one 0 with two 4s, three 3s, one 1 with two 2s, or
        // one each of 1, 2 and 4. Two vehicles allow 0 with 4, two 3s, or 1 with 2. Any other
        // vehicle count returns true.
        boolean isVail = true;
        if (mActivity.mVehicleCount == 3) {
            int responseType0Count = 0, responseType1Count = 0, responseType2Count = 0, responseType3Count = 0, responseType4Count = 0;
            // An index outside 0 to 4 is counted nowhere, so the counts fall short and every rule
            // below fails.
            switch (aResponseTypeIndex) {
                case 0:
                    responseType0Count++;
                    break;
                case 1:
                    responseType1Count++;
                    break;
                case 2:
                    responseType2Count++;
                    break;
                case 3:
                    responseType3Count++;
                    break;
                case 4:
                    responseType4Count++;
                    break;

            }
            switch (bResponseTypeIndex) {
                case 0:
                    responseType0Count++;
                    break;
                case 1:
                    responseType1Count++;
                    break;
                case 2:
                    responseType2Count++;
                    break;
                case 3:
                    responseType3Count++;
                    break;
                case 4:
                    responseType4Count++;
                    break;

            }
            switch (cResponseTypeIndex) {
                case 0:
                    responseType0Count++;
                    break;
                case 1:
                    responseType1Count++;
                    break;
                case 2:
                    responseType2Count++;
                    break;
                case 3:
                    responseType3Count++;
                    break;
                case 4:
                    responseType4Count++;
                    break;

            }
            // Example: indices 2, 1, 2 give one 1 and two 2s, matching the third rule; 3, 3, 4
            // match no rule and fail.
            if ((responseType0Count == 1 && responseType4Count == 2)
                    || responseType3Count == 3 ||
                    (responseType1Count == 1 && responseType2Count == 2) ||
                    (responseType1Count == 1 && responseType2Count == 1 && responseType4Count == 1))
                isVail = true;
            else {
                isVail = false;
            }
        } else if (mActivity.mVehicleCount == 2) {
            // Only the counts matter, not which party holds which value: A 4 with B 0 passes just
            // like A 0 with B 4.
            int responseType0Count = 0, responseType1Count = 0, responseType2Count = 0, responseType3Count = 0, responseType4Count = 0;
            switch (aResponseTypeIndex) {
                case 0:
                    responseType0Count++;
                    break;
                case 1:
                    responseType1Count++;
                    break;
                case 2:
                    responseType2Count++;
                    break;
                case 3:
                    responseType3Count++;
                    break;
                case 4:
                    responseType4Count++;
                    break;
            }
            switch (bResponseTypeIndex) {
                case 0:
                    responseType0Count++;
                    break;
                case 1:
                    responseType1Count++;
                    break;
                case 2:
                    responseType2Count++;
                    break;
                case 3:
                    responseType3Count++;
                    break;
                case 4:
                    responseType4Count++;
                    break;
            }
            if ((responseType0Count == 1 && responseType4Count == 1) ||
                    responseType3Count == 2 ||
                    (responseType1Count == 1 && responseType2Count == 1))
                isVail = true;
            else {
                isVail = false;
            }
        }

        return isVail;

    }

    /**
     * Writes the page's inputs into the litigants of mAccidentInfo, matched by litigantType. Each
     * gets its responsibility from responsibleTypeEn at the chosen index, its signature as a
     * string from BitmapUtil.bitmaptoString with 100, the typed code and the activity's accident
     * id. Litigants of other types are left alone.
     */
    public void initAccidentInfo() {
        LogUtil.e(TAG, "initAccidentInfo");
        // The accident source is set to AccidentSource_Diff.DEFAULT_DATASOURCE on every call.
        mActivity.mAccidentInfo.accident.accidentSource = AccidentSource_Diff.DEFAULT_DATASOURCE;
        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                litigant.responsibleType = ResponsibleType.responsibleTypeEn[aResponseTypeIndex];
                litigant.signature = BitmapUtil.bitmaptoString(mActivity.aSignBmp, 100);
                litigant.authenticode = String.valueOf(mACode.getText());
                litigant.accidentId = mActivity.mAccidentId;
                // illegalCode is written only when a clause was picked, so with index -1 any
                // earlier value stays in the litigant.
                if (aLawIndex >= 0) {
                    litigant.illegalCode = TrafficLaw.mTrafficLawList.get(aLawIndex).getValue();
                }
            }
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                litigant.responsibleType = ResponsibleType.responsibleTypeEn[bResponseTypeIndex];
                litigant.signature = BitmapUtil.bitmaptoString(mActivity.bSignBmp, 100);
                litigant.authenticode = String.valueOf(mBCode.getText());
                litigant.accidentId = mActivity.mAccidentId;
                if (bLawIndex >= 0) {
                    litigant.illegalCode = TrafficLaw.mTrafficLawList.get(bLawIndex).getValue();
                }
            }
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                litigant.responsibleType = ResponsibleType.responsibleTypeEn[cResponseTypeIndex];
                litigant.signature = BitmapUtil.bitmaptoString(mActivity.cSignBmp, 100);
                litigant.authenticode = String.valueOf(mCCode.getText());
                litigant.accidentId = mActivity.mAccidentId;
                if (cLawIndex >= 0) {
                    litigant.illegalCode = TrafficLaw.mTrafficLawList.get(cLawIndex).getValue();
                }
            }
        }

        // Phone numbers are taken from the editable fields, so a number changed on this page is
        // the one sent.
        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {

            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                litigant.phone = String.valueOf(mATelNoEdit.getText());
            }
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                litigant.phone = String.valueOf(mBTelNoEdit.getText());

            }
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                litigant.phone = String.valueOf(mCTelNoEdit.getText());

            }
        }
    }

    @Override
    public void onDetach() {
        // Pending countdown ticks are dropped on detach because handleMessage calls getResources,
        // which needs the fragment to be attached, and it updates this page's buttons.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears every remaining message and callback, whatever
        // its what value.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * One Handler runs all three countdowns, told apart by msg.what 0, 1 and 2. It binds to the
     * looper of the thread that creates the fragment, and each tick posts the next one 1000 ms
     * later. Counter 1 shows 119 seconds left, counter 119 shows 1, and counter 120 restores the
     * enabled "获取" button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                verificationAGetPts++;
                // While the counter is below 120 the button stays disabled and shows 120 minus the
                // counter; the delayed self-post keeps the countdown going until the counter
                // reaches 120.
                if (verificationAGetPts < 120) {
                    mAGotCodeBtn.setEnabled(false);
                    mAGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    mAGotCodeBtn.setText("稍后(" + (120 - verificationAGetPts) + ")s");
                    mAGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    mAGotCodeBtn.setEnabled(true);
                    mAGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
                    mAGotCodeBtn.setText("获取");
                    mAGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    // Clears any other queued tick for A so the counter stays at 0 until the next
                    // code request starts it again.
                    mHandler.removeMessages(0);
                    verificationAGetPts = 0;
                }
            }
            // Same cycle for B, with its own counter and button.
            if (msg.what == 1) {
                verificationBGetPts++;
                if (verificationBGetPts < 120) {
                    mBGotCodeBtn.setEnabled(false);
                    mBGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    mBGotCodeBtn.setText("稍后(" + (120 - verificationBGetPts) + ")s");
                    mBGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mBGotCodeBtn.setEnabled(true);
                    mBGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
                    mBGotCodeBtn.setText("获取");
                    mBGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    mHandler.removeMessages(1);
                    verificationBGetPts = 0;
                }
            }
            // Same cycle for C, with its own counter and button.
            if (msg.what == 2) {
                verificationCGetPts++;
                if (verificationCGetPts < 120) {
                    mCGotCodeBtn.setEnabled(false);
                    mCGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    mCGotCodeBtn.setText("稍后(" + (120 - verificationCGetPts) + ")s");
                    mCGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    mCGotCodeBtn.setEnabled(true);
                    mCGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
                    mCGotCodeBtn.setText("获取");
                    mCGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    mHandler.removeMessages(2);
                    verificationCGetPts = 0;
                }
            }

        }
    };


    ///////////////////监听段//////////////

    private class ACodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit of A's code restores the normal background and marks every auth-code error
            // located at A as dealt, which lets onActionBarNextClick leave correction mode. It is
            // registered only in correction mode, where mActivity.mErrors is non-null.
            mACode.setBackgroundResource(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error) && error.errorLocation.equals(LitigantType.litigantTypeEn[0])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    private class BCodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same for B: restores the background and marks B's auth-code errors dealt.
            mBCode.setBackgroundResource(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error) && error.errorLocation.equals(LitigantType.litigantTypeEn[1])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    private class CCodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same for C: restores the background and marks C's auth-code errors dealt.
            mCCode.setBackgroundResource(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error) && error.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                    error.hasDealt = true;
                }
            }
        }
    }


    private class CResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores C's choice and shows its text. With three vehicles, the text of
            // responsibleType[0] sets A and B to index 4 and the text of responsibleType[3] sets
            // both to 3, while other picks leave A and B unchanged. With fewer vehicles nothing
            // else changes.
            cResponseTypeIndex = position;
            mCResponsibilityPopupWindow.dismiss();
            mCResponsibilitySpinnerText.setText(ResponsibleType.responsibleTypeList.get(position));
            if (mActivity.mVehicleCount == 3) {
                // The comparison uses the text just set, so it relies on
                // responsibleTypeList.get(k) matching responsibleType[k].
                if (String.valueOf(mCResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[0])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    aResponseTypeIndex = 4;
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    bResponseTypeIndex = 4;
                }
                if (String.valueOf(mCResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[3])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    aResponseTypeIndex = 3;
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    bResponseTypeIndex = 3;
                }
            }
        }
    }

    private class BResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For two vehicles A is set to the mirror of B's choice: 0 gives 4, 1 gives 2, 2 gives
            // 1, 3 gives 3 and 4 gives 0, so every pick forms a pair that isResponsbileVail
            // accepts. For three vehicles only picks 0 and 3 adjust A and C.
            bResponseTypeIndex = position;
            mBResponsibilityPopupWindow.dismiss();
            mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleTypeList.get(position));

            if (mActivity.mVehicleCount == 2) {
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[0])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    aResponseTypeIndex = 4;
                }
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[1])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[2]);
                    aResponseTypeIndex = 2;
                }
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[3])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    aResponseTypeIndex = 3;
                }
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[2])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[1]);
                    aResponseTypeIndex = 1;
                }
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[4])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[0]);
                    aResponseTypeIndex = 0;
                }
            } else if (mActivity.mVehicleCount == 3) {
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[0])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    aResponseTypeIndex = 4;
                    mCResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    cResponseTypeIndex = 4;
                }
                if (String.valueOf(mBResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[3])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    aResponseTypeIndex = 3;
                    mCResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    cResponseTypeIndex = 3;
                }
            }
        }
    }

    private class AResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Mirrors A's choice onto B for two vehicles, with the same mapping as the B listener,
            // so A and B always form an accepted pair. For three vehicles, A at 0 sets B and C to
            // 4 and A at 3 sets both to 3.
            aResponseTypeIndex = position;
            mAResponsibilityPopupWindow.dismiss();
            mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleTypeList.get(position));
            if (mActivity.mVehicleCount == 2) {
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[0])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    bResponseTypeIndex = 4;
                }
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[1])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[2]);
                    bResponseTypeIndex = 2;
                }
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[3])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    bResponseTypeIndex = 3;
                }
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[2])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[1]);
                    bResponseTypeIndex = 1;
                }
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[4])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[0]);
                    bResponseTypeIndex = 0;
                }
            } else if (mActivity.mVehicleCount == 3) {
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[0])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    bResponseTypeIndex = 4;
                    mCResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    cResponseTypeIndex = 4;
                }
                if (String.valueOf(mAResponsibilitySpinnerText.getText()).equals(ResponsibleType.responsibleType[3])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    bResponseTypeIndex = 3;
                    mCResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    cResponseTypeIndex = 3;
                }
            }
        }
    }

    private class ALawItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes TrafficLaw.mTrafficLawList, whose getValue later becomes A's
            // illegalCode in initAccidentInfo.
            aLawIndex = position;
            mALawPopupWindow.dismiss();
            mALawSpinnerText.setText(TrafficLaw.mTrafficLawList.get(position).getText());
        }
    }

    private class BLawItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as A: the position is kept for initAccidentInfo and the clause text is shown.
            bLawIndex = position;
            mBLawPopupWindow.dismiss();
            mBLawSpinnerText.setText(TrafficLaw.mTrafficLawList.get(position).getText());
        }
    }

    private class CLawItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as A, for party C.
            cLawIndex = position;
            mCLawPopupWindow.dismiss();
            mCLawSpinnerText.setText(TrafficLaw.mTrafficLawList.get(position).getText());
        }
    }

    //////////////////////网络请求段/////////////////

    private class GetVerificationCodeResponseHandler extends CustomAsyncHttpHandler {
        private int litiansIndex;
        /**
         * Context used for the toasts; it is the activity passed at construction.
         */
        private Context context;

        public GetVerificationCodeResponseHandler(Context context, int litiansIndex) {
            super(context);
            this.context = context;
            this.litiansIndex = litiansIndex;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "GetVerificationCodeResponseHandler onSuccess = " + new String(responseBody));
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            Gson gson = new Gson();
            HttpReply<Boolean> mReply = gson.fromJson(new String(responseBody), listType);
            LogUtil.e(TAG, "GetVerificationCodeResponseHandler onSuccess mReply= " + mReply.toString());
            if (mReply.isHasError()) {
                initCodeHandler();
                ToastUtil.showText(context, "发送验证码失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The base handler's failure handling runs first, then all countdowns end and the
            // throwable's message is shown. The body may be null on failure, so it is checked
            // before logging.
            super.onFailure(statusCode, headers, responseBody, error);
            initCodeHandler();
            if (responseBody != null) {
                LogUtil.e(TAG, "GetVerificationCodeResponseHandler onFailure = " + new String(responseBody));
            }
            ToastUtil.showText(context, "发送验证码失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the confirm reply. Without error it chains a query for the full accident by
     * mActivity.mAccidentId. With an errors list it stores them in mActivity.mErrors, normalises
     * each through ErrorUtil.parseErrors2AccidentDealError and opens ConsultedErrorFragment_Front.
     * With an error but no list it only shows the message.
     */
    private class ConfirmAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;
        private boolean toUpdateErrorList = false;

        public ConfirmAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "ConfirmAccidentInfoHandler success =" + new String(responseBody));
            // The loading view is hidden before parsing, and shown again with a new message only
            // for the follow-up query.
            mActivity.hideLoading();
            Gson gson = new Gson();
            AccidentDealResultReply mReply = gson.fromJson(new String(responseBody), AccidentDealResultReply.class);
            if (!mReply.hasError) {
                mActivity.showLoading("正在查询事故详细信息...");
                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(), mActivity.mAccidentId,
                        new QueryAccidentInfoHandler(context));
            } else if (mReply.errors != null) {
                // Storing the errors on the activity is what puts this page into correction mode
                // whenever it is next built, since initView, Next and Back all test
                // mActivity.mErrors.
                mActivity.mErrors = mReply.errors;
                for (AccidentDealError error :
                        mActivity.mErrors) {
                    ErrorUtil.parseErrors2AccidentDealError(error);
                }
                mActivity.addAndShowFragment(new ConsultedErrorFragment_Front());
            } else {
                // The reply message is shown through the one-argument ToastUtil.showText, without
                // a context or duration.
                ToastUtil.showText(mReply.message + ",请修改");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "ConfirmAccidentInfoHandler failure =" + error.getMessage());
            // Hides the loading view shown in onActionBarNextClick and reports the throwable's
            // message; the inputs stay on the page, so Next can be pressed again.
            mActivity.hideLoading();
            ToastUtil.showText(context, "提交事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 查询事故详细信息
     */
    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(responseBody));
            mActivity.hideLoading();
            Gson gson = new Gson();
            AccidentInfoQueryReply mAccidentInfoQueryReply = gson.fromJson(new String(responseBody), AccidentInfoQueryReply.class);
            LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            if (mAccidentInfoQueryReply.result == null) {
                ToastUtil.showText(context, "查询事故信息失败，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
            mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
            mActivity.addAndShowFragment(new ResponsibilityResult1Fragment_Front());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "QueryAccidentInfo failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            // Failure also hides the loading view that ConfirmAccidentInfoHandler showed for this
            // query.
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }
}
