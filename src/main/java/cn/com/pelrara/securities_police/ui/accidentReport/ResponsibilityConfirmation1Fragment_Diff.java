/*
 * Runs the confirmation step of an accident case for one to three litigants, held in rows A, B and
 * C. Each row has a phone number, an SMS verification code, a handwritten signature, a
 * responsibility choice and, for one identify type, a traffic-law choice. onCreateView builds the
 * rows from the host activity's shared state: mAccidentInfo, mAInfo to mCInfo, mVehicleCount,
 * mErrors and the sign bitmaps. The next button checks the rows with isEditCompleted, which also
 * copies them into mAccidentInfo through initAccidentInfo, posts that object as JSON and, on
 * success, fetches the stored accident and opens ResponsibilityResult1Fragment. An error list in
 * the reply is kept in mActivity.mErrors; when auth-code errors are pending, this screen restores
 * what was entered and marks the faulty code fields, and a Handler message chain runs a 120-tick
 * countdown on each code button.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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
 * Reads and writes the host activity through mActivity from AccidentBaseFragment. The three
 * SignPopupWindow instances report back through OnSignBuilt and are told apart by the index given
 * to showPopupWindow.
 */
public class ResponsibilityConfirmation1Fragment_Diff extends AccidentBaseFragment implements View.OnClickListener,
        SignPopupWindow.OnSignBuildListener {

    /**
     * Indexes passed to SignPopupWindow.showPopupWindow and handed back through OnSignBuilt, where
     * they choose which litigant's signature bitmap is stored.
     */
    private final int SIGN_A_INDEX = 0;
    private final int SIGN_B_INDEX = 1;
    private final int SIGN_C_INDEX = 2;

    private final String TAG = "ResponsibilityConfirmationFragment_Diff";

    /**
     * Root view of the inflated layout. Every findViewById goes through it, and the popups use it
     * as the anchor view for showing.
     */
    private View mContainer;

    private Button mSignABtn;
    private Button mSignBBtn;
    private Button mSignCBtn;

    private LinearLayout mASignedLin;
    private LinearLayout mBSignedLin;
    private LinearLayout mCSignedLin;
    private LinearLayout mACodeLin;
    private LinearLayout mBCodeLin;
    private LinearLayout mCCodeLin;
    private ImageView mASignedImg;
    private ImageView mBSignedImg;
    private ImageView mCSignedImg;

    private RelativeLayout mAInfoRlt;
    private RelativeLayout mBInfoRlt;
    private RelativeLayout mCInfoRlt;
    private EditText mACode;
    private EditText mBCode;
    private EditText mCCode;

    /**
     * Server ids of the litigants in rows A, B and C, filled by initLitigantsId. The code-request
     * buttons send them; they stay null when no litigant of that type exists.
     */
    public String litigantAId;
    public String litigantBId;
    public String litigantCId;

    private TextView mAName;
    private TextView mALicenseNo;
    private TextView mAPlateNo;
    private EditText mATelNoEdit;
    private TextView mAResponsibilitySpinnerText;

    private TextView mBName;
    private TextView mBLicenseNo;
    private TextView mBPlateNo;
    private EditText mBTelNoEdit;
    private TextView mBResponsibilitySpinnerText;

    private TextView mCName;
    private TextView mCLicenseNo;
    private TextView mCPlateNo;
    private EditText mCTelNoEdit;
    private TextView mCResponsibilitySpinnerText;

    private ImageView mAResponseTag;
    private ImageView mBResponseTag;
    private ImageView mCResponseTag;

    /**
     * One responsibility popup and one law popup per row. All are built in initResponseSpinner
     * over shared static lists, so each row's choices are the same.
     */
    private CustomSpinnerPopupWindow mAResponsibilityPopupWindow;
    private CustomSpinnerPopupWindow mBResponsibilityPopupWindow;
    private CustomSpinnerPopupWindow mCResponsibilityPopupWindow;

    private CustomSpinnerPopupWindow mALawPopupWindow;
    private CustomSpinnerPopupWindow mBLawPopupWindow;
    private CustomSpinnerPopupWindow mCLawPopupWindow;

    private TextView mALawSpinnerText;
    private TextView mBLawSpinnerText;
    private TextView mCLawSpinnerText;
    private LinearLayout mALawLin;
    private LinearLayout mBLawLin;
    private LinearLayout mCLawLin;
    private TextView mBResponsibilityText;
    private TextView mAResponsibilityText;
    private TextView mCResponsibilityText;
    private Button mAGotCodeBtn;
    private Button mBGotCodeBtn;
    private Button mCGotCodeBtn;

    /**
     * what-codes for countdown messages on mHandler, also given as the tag to
     * GetVerificationCodeResponseHandler. Their values match the SIGN indexes, but the two sets
     * are used apart.
     */
    public final int CODE_A_INDEX = 0;
    public final int CODE_B_INDEX = 1;
    public final int CODE_C_INDEX = 2;

    /**
     * Countdown ticks per code button. 0 means idle and 1 to 119 means counting; a tick that
     * brings a counter to 120 or more re-enables the button and sets the counter back to 0.
     */
    private int verificationAGetPts = 0;
    private int verificationBGetPts = 0;
    private int verificationCGetPts = 0;

    private int aResponseTypeIndex;// 当事人责任类型选中值
    private int bResponseTypeIndex;// 当事人责任类型选中值
    private int cResponseTypeIndex;// 当事人责任类型选中值

    /**
     * A value of -1, set in initResponseSpinner, means no law has been chosen; any other value is
     * a position in TrafficLaw.mTrafficLawList.
     */
    private int aLawIndex;// 当事人违法条文选中值
    private int bLawIndex;// 当事人违法条文选中值
    private int cLawIndex;// 当事人违法条文选中值

    /**
     * Confirmation popup for leaving; its ensure button opens MainActivity. The back button shows
     * it only for identifyTypeEN[0] and only when no auth-code error is pending.
     */
    public RemoteDealLeftPopupWindow mBackLeftWindow;

    /**
     * Each message moves one row's countdown forward. A click sends the first message at once, so
     * the count becomes 1 and the disabled button shows 119. Each later tick posts itself again
     * after 1000 ms. The tick that brings the count to 120, about two minutes after the click,
     * restores the enabled style and text. The three if blocks are independent and keyed on
     * msg.what, so the rows count down separately. The Handler is built without a Looper argument,
     * so it runs on the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == CODE_A_INDEX) {
                verificationAGetPts++;
                if (verificationAGetPts < 120) {
                    mAGotCodeBtn.setEnabled(false);
                    mAGotCodeBtn.setBackground(getResources().getDrawable(
                            R.drawable.register_activity_next_btn_unable_background));
                    mAGotCodeBtn.setText("稍后(" + (120 - verificationAGetPts) + ")s");
                    mAGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    // Posting again keeps the chain going; without it the button would stay
                    // disabled and show a stale number.
                    mHandler.sendEmptyMessageDelayed(CODE_A_INDEX, 1000);
                } else {
                    mAGotCodeBtn.setEnabled(true);
                    mAGotCodeBtn.setBackground(getResources().getDrawable(
                            R.drawable.register_activity_get_btn_background));
                    mAGotCodeBtn.setText("获取");
                    mAGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    // Removes any other queued tick for this row, so a stale message cannot
                    // disable the restored button again.
                    mHandler.removeMessages(CODE_A_INDEX);
                    verificationAGetPts = 0;
                }
            }
            if (msg.what == CODE_B_INDEX) {
                verificationBGetPts++;
                if (verificationBGetPts < 120) {
                    mBGotCodeBtn.setEnabled(false);
                    mBGotCodeBtn.setBackground(getResources().getDrawable(
                            R.drawable.register_activity_next_btn_unable_background));
                    mBGotCodeBtn.setText("稍后(" + (120 - verificationBGetPts) + ")s");
                    mBGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(CODE_B_INDEX, 1000);
                } else {
                    mBGotCodeBtn.setEnabled(true);
                    mBGotCodeBtn.setBackground(getResources().getDrawable(
                            R.drawable.register_activity_get_btn_background));
                    mBGotCodeBtn.setText("获取");
                    mBGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    mHandler.removeMessages(CODE_B_INDEX);
                    verificationBGetPts = 0;
                }
            }
            if (msg.what == CODE_C_INDEX) {
                verificationCGetPts++;
                if (verificationCGetPts < 120) {
                    mCGotCodeBtn.setEnabled(false);
                    mCGotCodeBtn.setBackground(getResources().getDrawable(
                            R.drawable.register_activity_next_btn_unable_background));
                    mCGotCodeBtn.setText("稍后(" + (120 - verificationCGetPts) + ")s");
                    mCGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(CODE_C_INDEX, 1000);
                } else {
                    mCGotCodeBtn.setEnabled(true);
                    mCGotCodeBtn.setBackground(getResources().getDrawable(
                            R.drawable.register_activity_get_btn_background));
                    mCGotCodeBtn.setText("获取");
                    mCGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    mHandler.removeMessages(CODE_C_INDEX);
                    verificationCGetPts = 0;
                }
            }
        }
    };
    /**
     * One signature window per row, created in onCreateView with this fragment as the listener.
     */
    private SignPopupWindow mCSignWindow;
    private SignPopupWindow mBSignWindow;
    private SignPopupWindow mASignWindow;

    /**
     * When auth-code errors are pending, no request is sent. The rows are checked again, and
     * isEditCompleted writes them into mAccidentInfo. The screen returns to mCurrentFragment only
     * once ErrorUtil reports no undealt auth-code error. Otherwise a valid form ends any running
     * countdown, shows the loading view and posts mAccidentInfo, serialized by Gson, to
     * confirmAccidentInfo. ConfirmAccidentInfoHandler receives the reply.
     */
    @Override
    public void onActionBarNextClick() {
        if (mActivity.mErrors != null && (ErrorUtil.hasAuthCodeError(mActivity.mErrors))) {
            if (isEditCompleted() && ErrorUtil.hasAuthCodeError(mActivity.mErrors)) {
                // An error becomes dealt only through the code TextWatchers, so a faulty code
                // field the user has not touched keeps the screen here with a toast.
                if (ErrorUtil.hasUnDealtAuthCodeError(mActivity.mErrors)) {
                    ToastUtil.showText(mActivity, "请修改完错误", Toast.LENGTH_SHORT);
                } else {
                    // Hands control back to mActivity.mCurrentFragment, the same path the back
                    // button takes in this mode.
                    mActivity.removeAccidentBaseFragment();
                    mActivity.addAndShowFragment(mActivity.mCurrentFragment);
                }
            }
        } else {
            if (isEditCompleted()) {
                LogUtil.e(TAG, "isEditCompleted");
                // Sets each running counter to 120 so its next tick ends the countdown. The
                // buttons are enabled again while the submit is still in progress.
                initCodeHandler();
                mActivity.showLoading();
                // By now isEditCompleted has written the codes, signatures, phones and
                // responsibility choices into mAccidentInfo, so the JSON holds what is on the
                // form.
                Gson gson = new Gson();
                String accidentInfoJson = gson.toJson(mActivity.mAccidentInfo);
                LogUtil.e(TAG, "accidentInfoJson =" + accidentInfoJson);
                TrafficAccidentDealHttpClient.confirmAccidentInfo(mActivity,
                        mActivity.mUser.getmAccessToken(), accidentInfoJson, new ConfirmAccidentInfoHandler(
                                mActivity));
            }
        }
    }

    /**
     * In error mode, every auth-code error is marked undealt again before leaving. Edits made on
     * this visit then no longer count as handling those errors. Outside error mode,
     * identifyTypeEN[0] asks for confirmation through mBackLeftWindow, and every other type
     * returns to mCurrentFragment at once.
     */
    @Override
    public void onActionBarBackClick() {
        if (mActivity.mErrors != null && (ErrorUtil.hasAuthCodeError(mActivity.mErrors))) {
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error)) {
                    error.hasDealt = false;
                }
            }
            mActivity.removeAccidentBaseFragment();
            mActivity.addAndShowFragment(mActivity.mCurrentFragment);
        } else {
            // identifyType is compared with equals on a field that must be non-null; a null
            // identifyType throws here.
            if (mActivity.mAccidentInfo.accident.identifyType
                    .equals(UserDriverLicense.IdentifyType.identifyTypeEN[0])) {
                mBackLeftWindow.showPopupWindow(mContainer);
            } else {
                mActivity.removeAccidentBaseFragment();
                mActivity.addAndShowFragment(mActivity.mCurrentFragment);
            }
        }

    }

    /**
     * Both branches set progress step 4 and take the title from identifyTypeMap. Only the text of
     * the operation button differs: "完成" while auth-code errors are pending, "下一步" otherwise.
     */
    @Override
    public void onActionBarUiInit() {
        if (mActivity.mErrors != null && (ErrorUtil.hasAuthCodeError(mActivity.mErrors))) {
            mActivity.setAccidentDealProgress(4);
            mActivity.getmAccidentSituationTitle().setTitleText(
                    UserDriverLicense.IdentifyType.identifyTypeMap.get(mActivity.mAccidentInfo.accident.identifyType));
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("完成");
        } else {
            mActivity.setAccidentDealProgress(4);
            mActivity.getmAccidentSituationTitle().setTitleText(
                    UserDriverLicense.IdentifyType.identifyTypeMap.get(mActivity.mAccidentInfo.accident.identifyType));
            mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.VISIBLE);
            mActivity.getmAccidentSituationTitle().getOperationTextView().setText("下一步");
        }


    }

    /**
     * Runs only for a restored case, and only once, because hasRecoveryFinish guards it. If the
     * status equals accidentStatusEn[7], the codes and signatures are reloaded and the screen
     * moves on to ResponsibilityResult1Fragment. Any other status only ends recovery here. It must
     * run after initView, because initDataFromRevovery writes into the code fields and signature
     * images.
     */
    @Override
    public void onRecoveryHandle() {
        if (!mActivity.isNewAccident && !mActivity.hasRecoveryFinish) {
            if (mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[7])) {
                initDataFromRevovery();
                // The result fragment is shown before hasRecoveryFinish is set, so recovery counts
                // as finished only after the screen has moved on.
                mActivity.addAndShowFragment(new ResponsibilityResult1Fragment());
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();
            } else {
                mActivity.hasRecoveryFinish = true;
                mActivity.hideRecoveryLoading();
            }
        }
    }


    /**
     * The view from super.onCreateView is not used. This fragment inflates its own layout with
     * attachToRoot false, because the fragment system adds the returned view to its container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // mContainer must be set before initView, which finds every view through it.
        mContainer = inflater.inflate(R.layout.fragment_responsibility_confirmation, container, false);
        initView();
        // Each row has its own window, and all three report to this fragment. The index passed
        // when a window is shown tells OnSignBuilt which row signed.
        mASignWindow = new SignPopupWindow(mActivity);
        mBSignWindow = new SignPopupWindow(mActivity);
        mCSignWindow = new SignPopupWindow(mActivity);
        mASignWindow.setOnSignBuildListener(this);
        mBSignWindow.setOnSignBuildListener(this);
        mCSignWindow.setOnSignBuildListener(this);

        // The leave popup is created after initView, so it is not yet present while the rows are
        // built.
        mBackLeftWindow = new RemoteDealLeftPopupWindow(mActivity);
        mBackLeftWindow.setMessage("离开当前页面将会放弃当前正在进行的处理等待，返回到首页，你是否确定要放弃？");
        mBackLeftWindow.setEnsureOnClickListener(new mConsultEnsureClickListener());

        onRecoveryHandle();
        return mContainer;
    }

    /**
     * Binds all views, then builds the rows in this order: row visibility by vehicle count,
     * spinners with their default indexes, the A to C info texts, then the responsibility display
     * with the litigant ids. The error-mode block runs last. It sets the restored codes before any
     * TextWatcher is attached; attaching the watchers first would mark the errors dealt without
     * any edit by the user.
     */
    private void initView() {
        mASignedLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_sign_lin);
        mBSignedLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_sign_lin);
        mCSignedLin = (LinearLayout) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_sign_lin);
        mACodeLin = (LinearLayout) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_a_verification_code_lin);
        mBCodeLin = (LinearLayout) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_b_verification_code_lin);
        mCCodeLin = (LinearLayout) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_c_verification_code_lin);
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

        mAResponsibilityText = (TextView) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_a_responsibility_text);
        mBResponsibilityText = (TextView) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_b_responsibility_text);
        mCResponsibilityText = (TextView) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_c_responsibility_text);

        mAGotCodeBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_verification_code_get_btn);
        mBGotCodeBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_verification_code_get_btn);
        mCGotCodeBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_verification_code_get_btn);
        mAGotCodeBtn.setOnClickListener(this);
        mBGotCodeBtn.setOnClickListener(this);
        mCGotCodeBtn.setOnClickListener(this);

        mSignABtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_sign);
        mSignBBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_sign);
        mSignCBtn = (Button) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_sign);
        mSignABtn.setOnClickListener(this);
        mSignBBtn.setOnClickListener(this);
        mSignCBtn.setOnClickListener(this);

        // Row visibility must be set before the spinners and texts, because those fill all three
        // rows and rely on hidden rows staying out of view.
        updateUiByVehicleCount();
        initResponseSpinner();
        initTextInfo_diff();

        LogUtil.e(TAG, "mActivity.isNewAccident = " + mActivity.isNewAccident);
        updateConsultedUI();
        // auth code errors: restore entered codes and signatures, then highlight the faulty code fields
        if (mActivity.mErrors != null && (ErrorUtil.hasAuthCodeError(mActivity.mErrors))) {
            // The size checks limit rows B and C by litigant count. In each loop the litigant
            // whose type matches the row supplies the stored code. The bitmap comes from the
            // activity, where OnSignBuilt or recovery stored it.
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
            // Focus goes to the highest faulty row whatever the order of mErrors. For errors [C,
            // A], C takes focus first, then A's unconditional requestFocus takes it over. For [A,
            // C], A takes focus and C's check sees A focused and skips. Only the location is
            // tested, not the kind of error. Each matching error adds another TextWatcher, so two
            // errors on one row attach two watchers.
            for (AccidentDealError error : mActivity.mErrors) {
                if (error.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                    mCCode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                    if (!mACode.hasFocus() && !mBCode.hasFocus()) {
                        mCCode.requestFocus();
                    }
                    // The watcher is attached after setText, so restoring the stored code above
                    // does not count as an edit.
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
     * Each row gets a responsibility popup over ResponsibleType.responsibleTypeList, opened from
     * both its tag image and its text. It also gets a law popup over TrafficLaw.trafficLawList,
     * opened from its law row. Row A starts at index 0 shown as "全责"; rows B and C start at index
     * 4 shown as "无责". The text and the index are set separately, so changing one needs the other
     * changed too. For two vehicles the defaults form 0 and 4, and for three they form 0, 4 and 4;
     * isResponsbileVail accepts both.
     */
    private void initResponseSpinner() {
        // A Response
        mAResponsibilitySpinnerText = (TextView) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_a_spinner_text);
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
        // If the literal does not match responsibleTypeList at index 0, the text shown and the
        // value submitted will differ.
        mAResponsibilitySpinnerText.setText("全责");
        aResponseTypeIndex = 0;

        // A LAW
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
        // With -1, isEditCompleted asks for a law when the law row applies and the responsibility
        // index is not 4. initAccidentInfo leaves illegalCode as it was.
        aLawIndex = -1;

        // B Response
        mBResponsibilitySpinnerText = (TextView) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_b_spinner_text);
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
        // This index 4 default is what lets row B pass the law check in isEditCompleted without a
        // law until another value is chosen.
        mBResponsibilitySpinnerText.setText("无责");
        bResponseTypeIndex = 4;

        // B LAW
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

        // C Response
        mCResponsibilitySpinnerText = (TextView) mContainer
                .findViewById(R.id.responsibility_confirmation_fragment_c_spinner_text);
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
        // C LAW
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

        LogUtil.e(TAG, "initResponseSpinner mActivity.mAccidentInfo.accident.identifyType ="
                + mActivity.mAccidentInfo.accident.identifyType);
        // Law rows are shown only for identifyTypeEN[2]. The same test decides the law requirement
        // in isEditCompleted and the flag sent with each code request.
        if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2])) {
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
     * A count outside 1 to 3 leaves the three info rows as the layout inflates them. Hidden rows
     * keep their views, so code elsewhere can set their text without checking the count.
     */
    private void updateUiByVehicleCount() {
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
     * Sets the spinners of all three rows together, hidden rows included. INVISIBLE keeps their
     * space in the layout and GONE removes it.
     */
    private void setSpinnerVisible(int visible) {
        mAResponsibilitySpinnerText.setVisibility(visible);
        mAResponseTag.setVisibility(visible);
        mBResponsibilitySpinnerText.setVisibility(visible);
        mBResponseTag.setVisibility(visible);
        mCResponsibilitySpinnerText.setVisibility(visible);
        mCResponseTag.setVisibility(visible);
    }

    private void setResponsibilityTextVisible(int visible) {
        mAResponsibilityText.setVisibility(visible);
        mBResponsibilityText.setVisibility(visible);
        mCResponsibilityText.setVisibility(visible);
    }

    /**
     * Finds the litigant ids first, because the code buttons send them. For identifyTypeEN[0], the
     * responsibility is shown read-only from the stored litigants: the spinners become INVISIBLE,
     * and row A's code field and get button become visible. For every other type the editable
     * spinners are shown instead. Both branches fill the read-only texts through initTemp, even
     * where those texts are hidden.
     */
    private void updateConsultedUI() {
        initLitigantsId();
        if (!mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[0])) {
            setResponsibilityTextVisible(View.GONE);
            setSpinnerVisible(View.VISIBLE);
            initTemp();
        } else {
            mACode.setVisibility(View.VISIBLE);
            mAGotCodeBtn.setVisibility(View.VISIBLE);
            setSpinnerVisible(View.INVISIBLE);
            setResponsibilityTextVisible(View.VISIBLE);
            initTemp();
        }
    }

    /**
     * Turns each litigant's stored responsibleType code into display text through
     * ResponsibleType.responsibleTypeMap. A code missing from the map gives null, and TextView
     * shows a null text as empty. Row A is searched with no size check; row B needs at least two
     * litigants and row C three.
     */
    private void initTemp() {
        // A
        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                mAResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
            }
        }
        // B
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    LogUtil.e(TAG, "initTemp SecondMan  responsibleType=" + litigant.responsibleType);
                    mBResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                }
            }
        }
        // C
        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                    mCResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                }
            }
        }
    }

    /**
     * Rebuilds each row's code and signature from mAInfo to mCInfo. BitmapUtil decodes the Base64
     * signature into the activity's sign bitmap, which is then shown and later encoded again by
     * initAccidentInfo. The number of litigants decides how many rows are restored, so mBInfo and
     * mCInfo are read only when those rows exist.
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
     * Public reset of the entered values. Setting the counters to 120 ends any running countdown
     * on its next tick, and the signature images and code fields are emptied. Only the views are
     * cleared; mActivity.aSignBmp to cSignBmp keep their values.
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
     * Sets each running counter to 120, so each running countdown restores its button on its next
     * tick and resets its counter to 0. Idle counters stay 0. Queued ticks are not removed here.
     */
    public void initCodeHandler() {
        // Called by the submit path and by both failure paths of the code request. Each call
        // affects all three rows, not only the row whose request failed.
        verificationAGetPts = verificationAGetPts > 0 ? 120 : 0;
        verificationBGetPts = verificationBGetPts > 0 ? 120 : 0;
        verificationCGetPts = verificationCGetPts > 0 ? 120 : 0;
    }

    /**
     * Each label is a literal prefix followed by the value. mAInfo, mBInfo and mCInfo are all
     * dereferenced whatever the vehicle count, so each must be non-null. The phone fields stay
     * editable, and initAccidentInfo copies their text back into the litigants.
     */
    private void initTextInfo_diff() {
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
     * Takes each row's id from the litigant whose litigantType matches that row. The loops do not
     * break, so if a type appears twice the last match wins. A type that is missing leaves the
     * earlier value, which may be null. Rows B and C are searched only when the litigant count
     * allows.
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

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e(TAG, "onHiddenChanged hidden =" + hidden);

    }

    /**
     * Handles the reply to one code request. The countdown started when the request went out, so
     * this handler only undoes it when the request fails.
     */
    private class GetVerificationCodeResponseHandler extends CustomAsyncHttpHandler {
        private Context context;
        private int litiansIndex;

        public GetVerificationCodeResponseHandler(Context context, int litiansIndex) {
            super(context);
            this.context = context;
            this.litiansIndex = litiansIndex;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "GetVerificationCodeResponseHandler onSuccess = " + (new String(responseBody)));
            // The TypeToken keeps the generic HttpReply<Boolean> type at runtime; a plain class
            // literal would lose it to erasure.
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            HttpReply<Boolean> mReply = new Gson().fromJson(new String(responseBody), listType);
            LogUtil.e(TAG, "GetVerificationCodeResponseHandler onSuccess mReply= " + mReply.toString());
            // A reply with hasError ends every running countdown and shows the server message. A
            // reply without an error leaves the countdown running to its end.
            if (mReply.isHasError()) {
                initCodeHandler();
                ToastUtil.showText(context, "发送验证码失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }

        }

        /**
         * A network or HTTP failure does the same and also logs the body when there is one. If
         * error.getMessage() returns null, string concatenation prints it as "null" in the toast.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            initCodeHandler();
            if (responseBody != null) {
                LogUtil.e(TAG, "GetVerificationCodeResponseHandler onFailure = " + (new String(responseBody)));
            }
            ToastUtil.showText(context, "发送验证码失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * A code button first checks the phone with CheckUtil.isVailMobileNo. It then asks for a code
     * with the access token, the row's litigant id, a flag that is true for identifyTypeEN[2], and
     * the phone. At the same time an immediate message starts the countdown, before any reply
     * arrives. An invalid phone only shows a toast and sends nothing. A sign button opens that
     * row's window with its index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.responsibility_confirmation_fragment_a_verification_code_get_btn:
                LogUtil.e(TAG, "to send authCode litigantAId =" + litigantAId);
                // The phone is read from the editable field, so a number changed on this screen is
                // the one that receives the code.
                if (CheckUtil.isVailMobileNo(String.valueOf(mATelNoEdit.getText()))) {
                    TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.mUser
                                    .getmAccessToken(), litigantAId,
                            mActivity.mAccidentInfo.accident.identifyType.equals(
                                    UserDriverLicense.IdentifyType.identifyTypeEN[2]),
                            String.valueOf(mATelNoEdit.getText()), new GetVerificationCodeResponseHandler(mActivity,
                                    CODE_A_INDEX));
                    // The first tick disables the button, so a click after that tick cannot send a
                    // second request during the countdown.
                    mHandler.sendEmptyMessage(CODE_A_INDEX);
                } else {
                    ToastUtil.showText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.responsibility_confirmation_fragment_a_sign:
                mASignWindow.showPopupWindow(mContainer, SIGN_A_INDEX);
                break;
            case R.id.responsibility_confirmation_fragment_b_verification_code_get_btn:
                LogUtil.e(TAG, "litigantBId =" + litigantBId);
                if (CheckUtil.isVailMobileNo(String.valueOf(mBTelNoEdit.getText()))) {
                    TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.mUser
                                    .getmAccessToken(), litigantBId,
                            mActivity.mAccidentInfo.accident.identifyType.equals(
                                    UserDriverLicense.IdentifyType.identifyTypeEN[2]),
                            String.valueOf(mBTelNoEdit.getText()), new GetVerificationCodeResponseHandler(mActivity,
                                    CODE_B_INDEX));
                    mHandler.sendEmptyMessage(CODE_B_INDEX);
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
                    TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.mUser
                                    .getmAccessToken(), litigantCId,
                            mActivity.mAccidentInfo.accident.identifyType.equals(
                                    UserDriverLicense.IdentifyType.identifyTypeEN[2]),
                            String.valueOf(mCTelNoEdit.getText()), new GetVerificationCodeResponseHandler(mActivity,
                                    CODE_C_INDEX));
                    mHandler.sendEmptyMessage(CODE_C_INDEX);
                } else {
                    ToastUtil.showText(mActivity, "请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.responsibility_confirmation_fragment_c_sign:
                mCSignWindow.showPopupWindow(mContainer, SIGN_C_INDEX);
                break;
        }

    }

    /**
     * Stores the bitmap on the activity rather than the fragment. It outlives this view,
     * initAccidentInfo encodes it, and error mode restores it. An index other than the three known
     * ones is ignored.
     */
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
     * Checks rows in the order A, B, C and stops at the first gap, with a toast naming that party.
     * A gap is an empty code, a missing signature image, or, for identifyTypeEN[2], no law chosen
     * while the responsibility index is not 4. With two or three vehicles the responsibility set
     * must also pass isResponsbileVail. Only when every check passes does it write the form into
     * mAccidentInfo and return true, so true always means the model was updated. A vehicle count
     * outside 1 to 3 returns false with no toast.
     */
    public boolean isEditCompleted() {
        boolean result = false;
        switch (mActivity.mVehicleCount) {
            case 1:
                if (String.valueOf(mACode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                    return result;
                }
                // A row counts as signed when its ImageView holds a drawable, not when the
                // activity's bitmap is set.
                if (mASignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                    return result;
                }
                // Example: with identifyTypeEN[2], row A at index 0 and aLawIndex at -1 fails
                // here; row A at index 4 passes with no law.
                if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) &&
                        aResponseTypeIndex != 4 && aLawIndex < 0) {
                    ToastUtil.showText(mActivity, "请选择甲方违法条文", Toast.LENGTH_SHORT);
                    return result;
                }
                // Writing happens only after every check has passed, so a failed check leaves
                // mAccidentInfo as it was before the click.
                initAccidentInfo();
                result = true;
                break;
            case 2:

                if (String.valueOf(mACode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mASignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) &&
                        aResponseTypeIndex != 4 && aLawIndex < 0) {
                    ToastUtil.showText(mActivity, "请选择甲方违法条文", Toast.LENGTH_SHORT);
                    return result;
                }

                if (String.valueOf(mBCode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入乙方验证码", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mBSignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请乙方进行签名", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) &&
                        bResponseTypeIndex != 4 && bLawIndex < 0) {
                    ToastUtil.showText(mActivity, "请选择乙方违法条文", Toast.LENGTH_SHORT);
                    return result;
                }
                // The set is checked after each row's own fields, so toasts about missing codes or
                // signatures come before any toast about a conflict.
                if (!isResponsbileVail()) {
                    ToastUtil.showText(mActivity, "责任分配有冲突，请修改后再次上传", Toast.LENGTH_SHORT);
                    return result;
                }
                initAccidentInfo();
                result = true;
                break;
            case 3:
                if (String.valueOf(mACode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mASignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) &&
                        aResponseTypeIndex != 4 && aLawIndex < 0) {
                    ToastUtil.showText(mActivity, "请选择甲方违法条文", Toast.LENGTH_SHORT);
                    return result;
                }

                if (String.valueOf(mBCode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入乙方验证码", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mBSignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请乙方进行签名", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) &&
                        bResponseTypeIndex != 4 && bLawIndex < 0) {
                    ToastUtil.showText(mActivity, "请选择乙方违法条文", Toast.LENGTH_SHORT);
                    return result;
                }
                if (String.valueOf(mCCode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入丙方验证码", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mCSignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请丙方进行签名", Toast.LENGTH_SHORT);
                    return result;
                }
                if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]) &&
                        cResponseTypeIndex != 4 && cLawIndex < 0) {
                    ToastUtil.showText(mActivity, "请选择丙方违法条文", Toast.LENGTH_SHORT);
                    return result;
                }
                if (!isResponsbileVail()) {
                    ToastUtil.showText(mActivity, "责任分配有冲突，请修改后再次上传", Toast.LENGTH_SHORT);
                    return result;
                }
                initAccidentInfo();
                result = true;
                break;
        }

        return result;
    }

    /**
     * Counts how many rows hold each responsibility index from 0 to 4, then accepts only fixed
     * patterns. For three vehicles these are one 0 with two 4s, three 3s, one 1 with two 2s, or
     * one each of 1, 2 and 4. For two vehicles they are one 0 with one 4, two 3s, or one 1 with
     * one 2. Any other vehicle count returns true.
     */
    private boolean isResponsbileVail() {
        boolean result = true;
        if (mActivity.mVehicleCount == 3) {
            int response0Count = 0;
            int response1Count = 0;
            int response2Count = 0;
            int response3Count = 0;
            int response4Count = 0;
            switch (aResponseTypeIndex) {
                case 0:
                    response0Count++;
                    break;
                case 1:
                    response1Count++;
                    break;
                case 2:
                    response2Count++;
                    break;
                case 3:
                    response3Count++;
                    break;
                case 4:
                    response4Count++;
                    break;
            }
            switch (bResponseTypeIndex) {
                case 0:
                    response0Count++;
                    break;
                case 1:
                    response1Count++;
                    break;
                case 2:
                    response2Count++;
                    break;
                case 3:
                    response3Count++;
                    break;
                case 4:
                    response4Count++;
                    break;
            }
            switch (cResponseTypeIndex) {
                case 0:
                    response0Count++;
                    break;
                case 1:
                    response1Count++;
                    break;
                case 2:
                    response2Count++;
                    break;
                case 3:
                    response3Count++;
                    break;
                case 4:
                    response4Count++;
                    break;
            }
            // Example: A 1, B 2, C 2 gives response1Count 1 and response2Count 2 and passes. A 0,
            // B 0, C 4 gives response0Count 2 and fails every test. An index outside 0 to 4 is
            // counted in no group, so it always fails.
            if (response0Count == 1 && response4Count == 2) {
                result = true;
            } else if (response3Count == 3) {
                result = true;
            } else if (response1Count == 1 && response2Count == 2) {
                result = true;
            } else if (response1Count == 1 && response2Count == 1 && response4Count == 1) {
                result = true;
            } else {
                result = false;
            }
        } else if (mActivity.mVehicleCount == 2) {
            int response0Count = 0;
            int response1Count = 0;
            int response2Count = 0;
            int response3Count = 0;
            int response4Count = 0;
            switch (aResponseTypeIndex) {
                case 0:
                    response0Count++;
                    break;
                case 1:
                    response1Count++;
                    break;
                case 2:
                    response2Count++;
                    break;
                case 3:
                    response3Count++;
                    break;
                case 4:
                    response4Count++;
                    break;
            }
            switch (bResponseTypeIndex) {
                case 0:
                    response0Count++;
                    break;
                case 1:
                    response1Count++;
                    break;
                case 2:
                    response2Count++;
                    break;
                case 3:
                    response3Count++;
                    break;
                case 4:
                    response4Count++;
                    break;
            }
            // Example: A 3, B 3 passes through the second test; A 0, B 1 matches none and returns
            // false.
            if (response0Count == 1 && response4Count == 1) {
                result = true;
            } else if (response3Count == 2) {
                result = true;
            } else if (response1Count == 1 && response2Count == 1) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Writes the form into the shared mActivity.mAccidentInfo that onActionBarNextClick then
     * serializes. Each litigant is matched to a row by litigantType. It receives responsibleType
     * from responsibleTypeEn at that row's index, its signature bitmap turned into a string by
     * BitmapUtil.bitmaptoString with 100, the code as typed, and mAccidentId. The source is set to
     * AccidentSource_Diff.DEFAULT_DATASOURCE for every submission from this screen. A litigant
     * whose type matches no row is left unchanged.
     */
    public void initAccidentInfo() {
        LogUtil.e(TAG, "initAccidentInfo");
        mActivity.mAccidentInfo.accident.accidentSource = AccidentSource_Diff.DEFAULT_DATASOURCE;
        for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
            if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                litigant.responsibleType = ResponsibleType.responsibleTypeEn[aResponseTypeIndex];
                litigant.signature = BitmapUtil.bitmaptoString(mActivity.aSignBmp, 100);
                litigant.authenticode = String.valueOf(mACode.getText());
                litigant.accidentId = mActivity.mAccidentId;
                // The responsibility spinner does not reset aLawIndex, so a law chosen once is
                // still written if the row is later set to index 4.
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
        // A second pass copies the phones from the editable fields, replacing the stored numbers
        // with whatever is on screen.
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

    /**
     * Handles the submit reply and hides the loading view first in both outcomes. On success it
     * sends a second request for the stored accident by mAccidentId, answered by
     * QueryAccidentInfoHandler, and shows a new loading message while it waits.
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
            LogUtil.e(TAG, "ConfirmAccidentInfoHandler success =" + (new String(responseBody)));
            mActivity.hideLoading();
            // The body is parsed as AccidentDealResultReply, and its hasError field decides
            // between the follow-up query and error handling.
            AccidentDealResultReply mReply = new Gson().fromJson(new String(responseBody),
                    AccidentDealResultReply.class);
            if (!mReply.hasError) {
                mActivity.showLoading("正在查询事故详细信息...");
                TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(), mActivity.mAccidentId,
                        new QueryAccidentInfoHandler(context));
            } else {
                // Server errors replace the activity's list and open ConsultedErrorFragment. A reply
                // without errors only shows the server message.
                if (mReply.errors != null) {
                    mActivity.mErrors = mReply.errors;
                    // Each server error goes through ErrorUtil.parseErrors2AccidentDealError
                    // before ConsultedErrorFragment uses the list. That list then decides which
                    // branch this screen takes the next time it is built.
                    for (AccidentDealError error : mActivity.mErrors) {
                        ErrorUtil.parseErrors2AccidentDealError(error);
                    }
                    mActivity.addAndShowFragment(new ConsultedErrorFragment());
                } else {
                    ToastUtil.showText(mReply.message + ",请修改");
                }
            }
        }

        /**
         * Only reports the failure. mAccidentInfo keeps the values initAccidentInfo wrote, and the
         * next click checks and writes them again before resending.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "ConfirmAccidentInfoHandler failure =" + error.getMessage());
            mActivity.hideLoading();
            ToastUtil.showText(context, "提交事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * On success, replaces mActivity.mAccidentInfo with the server's copy, dropping the local
     * object, and opens ResponsibilityResult1Fragment. A reply without a result keeps the local
     * data and stays on this screen.
     */
    private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {
        private Context context;

        public QueryAccidentInfoHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.e(TAG, "QueryAccidentInfo success =" + (new String(responseBody)));
            mActivity.hideLoading();
            AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(responseBody),
                    AccidentInfoQueryReply.class);
            LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
            // A null result means the reply held no accident; the local model stays in place, so
            // the user can try again from the same form.
            if (mAccidentInfoQueryReply.result == null) {
                ToastUtil.showText(context, "查询事故信息失败，请稍后重试", Toast.LENGTH_SHORT);
                return;
            }
            mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
            mActivity.addAndShowFragment(new ResponsibilityResult1Fragment());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e(TAG, "QueryAccidentInfo failure =" + error.getMessage());
            super.onFailure(statusCode, headers, responseBody, error);
            mActivity.hideLoading();
            ToastUtil.showText(context, "查询事故信息失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Removes pending countdown ticks before detaching. Otherwise handleMessage would call
     * getResources on a fragment with no activity, which Android rejects with an exception. The
     * counters keep their values.
     */
    @Override
    public void onDetach() {
        mHandler.removeMessages(CODE_A_INDEX);
        mHandler.removeMessages(CODE_B_INDEX);
        mHandler.removeMessages(CODE_C_INDEX);
        super.onDetach();
    }

    /**
     * The null token clears every remaining message and callback on the handler, not only the
     * three countdown codes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the chosen position and shows its text, then fills in the other rows. With two
     * vehicles, row B gets A's counterpart: 0 to 4, 1 to 2, 2 to 1, 3 to 3 and 4 to 0, each a pair
     * that isResponsbileVail accepts. With three vehicles, only 0 and 3 set B and C, to 4 and to
     * 3; other choices leave B and C to the user. Matching compares the shown text with
     * ResponsibleType.responsibleType, so that array and responsibleTypeList must hold the same
     * strings in the same order.
     */
    private class AResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            aResponseTypeIndex = position;
            mAResponsibilityPopupWindow.dismiss();
            mAResponsibilitySpinnerText.setText((ResponsibleType.responsibleTypeList.get(position)));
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

    /**
     * Uses the same mapping as row A's listener with the rows swapped. With two vehicles B's
     * choice sets A; with three, a 0 or a 3 sets both A and C.
     */
    private class BResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bResponseTypeIndex = position;
            mBResponsibilityPopupWindow.dismiss();
            mBResponsibilitySpinnerText.setText((ResponsibleType.responsibleTypeList.get(position)));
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

    /**
     * Acts only with three vehicles: a 0 sets rows A and B to 4, and a 3 sets them to 3. With
     * fewer vehicles only row C's own value changes.
     */
    private class CResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cResponseTypeIndex = position;
            mCResponsibilityPopupWindow.dismiss();
            mCResponsibilitySpinnerText.setText((ResponsibleType.responsibleTypeList.get(position)));
            if (mActivity.mVehicleCount == 3) {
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

    /**
     * The position is used as an index into TrafficLaw.mTrafficLawList, while the popup lists
     * TrafficLaw.trafficLawList, so the two lists must keep the same order. The same index later
     * supplies illegalCode.
     */
    private class ALawItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            aLawIndex = position;
            mALawPopupWindow.dismiss();
            mALawSpinnerText.setText((TrafficLaw.mTrafficLawList.get(position).getText()));
        }
    }

    /**
     * Same as the row A law listener, for row B.
     */
    private class BLawItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bLawIndex = position;
            mBLawPopupWindow.dismiss();
            mBLawSpinnerText.setText((TrafficLaw.mTrafficLawList.get(position).getText()));
        }
    }

    /**
     * Same as the row A law listener, for row C.
     */
    private class CLawItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cLawIndex = position;
            mCLawPopupWindow.dismiss();
            mCLawSpinnerText.setText((TrafficLaw.mTrafficLawList.get(position).getText()));
        }
    }

    /**
     * Attached only in error mode, so mActivity.mErrors is non-null here. Any edit, even typing
     * the same code again, restores the normal background. It also marks every auth-code error
     * located at row A as dealt, which lets onActionBarNextClick leave error mode.
     */
    private class ACodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mACode.setBackgroundResource(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error) &&
                        error.errorLocation.equals(LitigantType.litigantTypeEn[0])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    /**
     * Same as the row A watcher, for row B's code field and errors located at row B.
     */
    private class BCodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mBCode.setBackgroundResource(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error) &&
                        error.errorLocation.equals(LitigantType.litigantTypeEn[1])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    /**
     * Same as the row A watcher, for row C's code field and errors located at row C.
     */
    private class CCodeChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mCCode.setBackgroundResource(R.drawable.register_activity_edit_background);
            for (AccidentDealError error : mActivity.mErrors) {
                if (ErrorUtil.isAuthCodeError(error) &&
                        error.errorLocation.equals(LitigantType.litigantTypeEn[2])) {
                    error.hasDealt = true;
                }
            }
        }
    }

    /**
     * Confirms leaving: dismisses the popup and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which finishes the activities above an existing MainActivity in the task.
     */
    private class mConsultEnsureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mBackLeftWindow.dismiss();
            Intent ii = new Intent(mActivity, MainActivity.class);
            ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ii);

        }
    }
}
