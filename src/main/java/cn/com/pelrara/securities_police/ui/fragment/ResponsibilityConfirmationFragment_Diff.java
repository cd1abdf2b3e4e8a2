/*
 * Runs the accident responsibility confirmation screen for one to three parties, A, B and C: it
 * shows each party's details and responsibility, lets each party request a verification code and
 * draw a signature, then checks the entries and packs them into an AccidentInfo. Most data is
 * shared with the host AccidentSituationActivity_Diff: the party records, the query reply, the
 * restored accident, the consulted flag and the auth code error list. onCreateView builds and
 * wires the views, and onHiddenChanged refreshes them each time the fragment is shown again. A
 * code request starts a countdown on mHandler at once. The host calls isEditCompleted, which fills
 * mAccidentInfo on success.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import cn.com.pelrara.securities_police.model.accident.Accident;
import cn.com.pelrara.securities_police.model.accident.AccidentInfo;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ResponsibleType;
import cn.com.pelrara.securities_police.model.accident.error.AuthcodeError;
import cn.com.pelrara.securities_police.model.entity.AccidentSource_Diff;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.AccidentSituationActivity_Diff;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.SignPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Acts as the click listener for the code and sign buttons and as the callback for the three
 * signature windows, which report back through OnSignBuilt.
 */
public class ResponsibilityConfirmationFragment_Diff extends Fragment implements View.OnClickListener, SignPopupWindow.OnSignBuildListener {

    /**
     * Passed to a party's SignPopupWindow when it opens and handed back in OnSignBuilt, so one
     * callback can tell whose signature arrived.
     */
    private final int SIGN_A_INDEX = 0;
    private final int SIGN_B_INDEX = 1;
    private final int SIGN_C_INDEX = 2;

    private AccidentSituationActivity_Diff mActivity;
    private View mContainer;

    private LinearLayout mASignedLin;
    private LinearLayout mBSignedLin;
    private LinearLayout mCSignedLin;
    private ImageView mASignedImg;
    private ImageView mBSignedImg;
    private ImageView mCSignedImg;
    private RelativeLayout mAInfoRlt;
    private RelativeLayout mBInfoRlt;
    private RelativeLayout mCInfoRlt;
    private TextView mAName;
    private TextView mALicenseNo;
    private TextView mAPlateNo;
    private TextView mATelNo;
    private TextView mBName;
    private TextView mBLicenseNo;
    private TextView mBPlateNo;
    private TextView mBTelNo;
    private TextView mCName;
    private TextView mCLicenseNo;
    private TextView mCPlateNo;
    private TextView mCTelNo;
    private EditText mACode;
    private EditText mBCode;
    private EditText mCCode;
    public String verifCodeA;
    public String verifCodeB;
    public String verfiCodeC;
    /**
     * Server ids of the parties, filled by initLitigantsId from the query reply or the restored
     * accident; they go with each code request and into the submitted litigants. A value stays
     * from the previous call when no litigant of that type is found.
     */
    public String litigantAId;
    public String litigantBId;
    public String litigantCId;
    private final String TAG = "ResponsibilityConfirmationFragment_Diff";
    private LinearLayout mACodeLin;
    private LinearLayout mBCodeLin;
    private LinearLayout mCCodeLin;

    private Button mAGotCodeBtn;
    private Button mBGotCodeBtn;
    private Button mCGotCodeBtn;
    private Button mSignABtn;
    private Button mSignBBtn;
    private Button mSignCBtn;
    /**
     * The error entry currently flagged for each party, kept so that party's text watcher removes
     * exactly that entry from the activity's error list.
     */
    private AuthcodeError mACodeError;
    private AuthcodeError mBCodeError;
    private AuthcodeError mCCodeError;
    /**
     * Signatures as bitmaps, null until the party signs or a restored signature is decoded; they
     * are encoded to strings when the AccidentInfo is built.
     */
    public Bitmap aSignBmp;
    public Bitmap bSignBmp;
    public Bitmap cSignBmp;
    private TextView mAResponsibilityText;
    private TextView mBResponsibilityText;
    private TextView mCResponsibilityText;
    /**
     * Replaced by a new object on each initAccidentInfo call; it is only current after
     * isEditCompleted has returned true.
     */
    public AccidentInfo mAccidentInfo;

    /**
     * Positions in the ResponsibleType lists chosen for each party; they stay 0 until a spinner
     * item is picked or the two-vehicle mirroring sets them.
     */
    private int aResponseTypeIndex;
    private int bResponseTypeIndex;
    private int cResponseTypeIndex;

    private TextView mAResponsibilitySpinnerText;
    private TextView mBResponsibilitySpinnerText;
    private TextView mCResponsibilitySpinnerText;
    private ImageView mAResponseTag;
    private ImageView mBResponseTag;
    private ImageView mCResponseTag;
    /**
     * One dropdown per party, all built over the same ResponsibleType.responsibleTypeList, so a
     * clicked position is also an index into the parallel English lists.
     */
    private CustomSpinnerPopupWindow mAResponsibilityPopupWindow;
    private CustomSpinnerPopupWindow mBResponsibilityPopupWindow;
    private CustomSpinnerPopupWindow mCResponsibilityPopupWindow;

    /**
     * Separate signature windows per party; each is opened with its own SIGN index.
     */
    private SignPopupWindow mASignWindow;
    private SignPopupWindow mBSignWindow;
    private SignPopupWindow mCSignWindow;

    /**
     * Android recreates fragments through a public no-argument constructor, so no state is passed
     * in here; everything is read from the host activity.
     */
    public ResponsibilityConfirmationFragment_Diff() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // The cast requires the host to be AccidentSituationActivity_Diff, and it must happen
        // before initView because nearly every init step reads mActivity.
        mActivity = (AccidentSituationActivity_Diff) getActivity();
        mContainer = inflater.inflate(R.layout.fragment_responsibility_confirmation, container, false);
        // initView already attaches click listeners to the sign buttons, but the windows they open
        // are only created below; this is fine because no click can arrive before onCreateView
        // returns.
        initView();

        mASignWindow = new SignPopupWindow(mActivity);
        mBSignWindow = new SignPopupWindow(mActivity);
        mCSignWindow = new SignPopupWindow(mActivity);
        mASignWindow.setOnSignBuildListener(this);
        mBSignWindow.setOnSignBuildListener(this);
        mCSignWindow.setOnSignBuildListener(this);
        return mContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending countdown ticks and zeroes the counters, so no tick touches the old
        // buttons and a recreated view starts a countdown from zero.
        mHandler.removeCallbacksAndMessages(null);
        verificationAGetPts = 0;
        verificationBGetPts = 0;
        verificationCGetPts = 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.responsibility_confirmation_fragment_a_verification_code_get_btn:
                Log.e(TAG, "to send authCode litigantAId =" + litigantAId);
                // Sends the access token, party A's id and the consulted flag; the reply is
                // handled asynchronously in GetVerificationCodeResponseHandler tagged with A's
                // code index.
                TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.getUser_2().getmAccessToken(), litigantAId,
                        mActivity.isConsulted, new GetVerificationCodeResponseHandler(mActivity, CODE_A_INDEX));
                // Starts the countdown immediately rather than waiting for the reply; if the
                // request fails, the handler ends it early through initCodeHandler.
                mHandler.sendEmptyMessage(CODE_A_INDEX);

                break;
            case R.id.responsibility_confirmation_fragment_a_sign:
                // Opens A's signing window anchored to the fragment's root view; the drawn bitmap
                // comes back through OnSignBuilt with SIGN_A_INDEX.
                mASignWindow.showPopupWindow(mContainer, SIGN_A_INDEX);
                break;
            case R.id.responsibility_confirmation_fragment_b_verification_code_get_btn:
                Log.e(TAG, "litigantBId =" + litigantBId);
                TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.getUser_2().getmAccessToken(), litigantBId,
                        mActivity.isConsulted, new GetVerificationCodeResponseHandler(mActivity, CODE_B_INDEX));
                mHandler.sendEmptyMessage(CODE_B_INDEX);
                break;
            case R.id.responsibility_confirmation_fragment_b_sign:
                mBSignWindow.showPopupWindow(mContainer, SIGN_B_INDEX);
                break;
            case R.id.responsibility_confirmation_fragment_c_verification_code_get_btn:
                Log.e(TAG, "litigantCId =" + litigantCId);
                TrafficAccidentDealHttpClient.getResponsibityComfirmVerificationCode(mActivity.getUser_2().getmAccessToken(), litigantCId,
                        mActivity.isConsulted, new GetVerificationCodeResponseHandler(mActivity, CODE_C_INDEX));
                mHandler.sendEmptyMessage(CODE_C_INDEX);

                break;
            case R.id.responsibility_confirmation_fragment_c_sign:
                mCSignWindow.showPopupWindow(mContainer, SIGN_C_INDEX);
                break;
        }
    }

    /**
     * Finds every view, then runs the setup steps in an order that matters: initResponseSpinner
     * must come before updateConsultedUI, because setSpinnerVisible touches the spinner views it
     * looks up.
     */
    private void initView() {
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
        mATelNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_tel_no);
        mBName = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_name);
        mBLicenseNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_license_no);
        mBPlateNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_plate_no);
        mBTelNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_tel_no);
        mCName = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_name);
        mCLicenseNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_license_no);
        mCPlateNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_plate_no);
        mCTelNo = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_tel_no);
        mACode = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_verification_code_edit);
        mBCode = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_verification_code_edit);
        mCCode = (EditText) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_verification_code_edit);
        mAResponsibilityText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_a_responsibility_text);
        mBResponsibilityText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_b_responsibility_text);
        mCResponsibilityText = (TextView) mContainer.findViewById(R.id.responsibility_confirmation_fragment_c_responsibility_text);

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

        // Shows only as many party blocks as the activity's vehicle count.
        updateUiByVehcleCount();
        initResponseSpinner();
        initTextInfo_diff();
        Log.e(TAG, "mActivity.isNewAccident = " + mActivity.isNewAccident);
        // Runs after initTextInfo_diff, so for a restored accident the party A details written by
        // initTemp replace the ones just set from mAInfo.
        updateConsultedUI();
    }

    /**
     * Each party's arrow and its text both open that party's dropdown; the item listener stores
     * the choice and, for two vehicles, adjusts the other party.
     */
    private void initResponseSpinner() {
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
        // Selections for A are handled by AResponseTypeItemSelectedListener, which may also change
        // B's text and index.
        mAResponsibilityPopupWindow.setListItemClickListener(new AResponseTypeItemSelectedListener());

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
    }

    /**
     * Only counts 1, 2 and 3 are handled; any other value leaves the current visibility unchanged.
     */
    private void updateUiByVehcleCount() {
        switch (mActivity.getmVehcileCount()) {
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
     * Fills party A's record from the screen and returns the activity's own mAInfo object, so the
     * activity sees the same changes. For example, with aResponseTypeIndex 1 the type is
     * responsibleTypeEn[1], and the code is the edit text's current contents, "" when empty.
     */
    private Litigant initOneselfInfoEntity_diff() {
        Litigant mSelfInfo = mActivity.mAInfo;
        mSelfInfo.id = litigantAId;
        mSelfInfo.accidentId = mActivity.getAccidentId();
        mSelfInfo.litigantType = LitigantType.litigantTypeEn[0];
        // A's type is read from the responsibleTypeEn array while B and C use
        // responsibleTypeEnList; both are indexed by the spinner position.
        mSelfInfo.responsibleType = ResponsibleType.responsibleTypeEn[aResponseTypeIndex];
        // A null aSignBmp is passed through as is, so what is stored then depends on BitmapUtil.
        mSelfInfo.signature = BitmapUtil.bitmaptoString(aSignBmp, 100);
        mSelfInfo.authenticode = String.valueOf(mACode.getText());
        return mSelfInfo;
    }

    /**
     * 设置UI控件可视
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
     * 设置控件的可视化
     */
    private void setResponsibilityTextVisible(int visible) {
        mAResponsibilityText.setVisibility(visible);
        mBResponsibilityText.setVisibility(visible);
        mCResponsibilityText.setVisibility(visible);
    }

    /**
     * 根据是否协商处理设置界面控件的可视化
     */
    private void updateConsultedUI() {
        // Ids are refreshed first because the code buttons send them and the build methods copy
        // them into the litigants.
        initLitigantsId();
        // Consulted: the parties pick responsibility from the spinners. Not consulted: the fixed
        // responsibility text is shown instead, and A's code field and button are made visible.
        if (((AccidentSituationActivity_Diff) getActivity()).isConsulted) {
            setResponsibilityTextVisible(View.GONE);
            setSpinnerVisible(View.VISIBLE);
            initTemp();
        } else {
            // Only A's code field and button are switched on here; the consulted branch leaves
            // their visibility as it is.
            mACode.setVisibility(View.VISIBLE);
            mAGotCodeBtn.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the spinners' space in the layout where the fixed
            // text is shown.
            setSpinnerVisible(View.INVISIBLE);
            setResponsibilityTextVisible(View.VISIBLE);
            initTemp();
        }

    }

    /**
     * 填充Textvie
     */
    private void initTemp() {
        // A new accident takes only the responsibility texts from the server query reply; a
        // restored one also brings back codes and signatures, and for A the personal details as
        // well.
        if (mActivity.isNewAccident) {
            // If several litigants share a type, the last one in the list decides the text.
            for (Litigant litigant : mActivity.mAccidentInfoQueryReply.result.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                    mAResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                }
            }
            // B and C are looked up only when the list has more than one or more than two entries;
            // party B's or C's text is otherwise left unchanged.
            if (mActivity.mAccidentInfoQueryReply.result.litigants.size() > 1) {
                for (Litigant litigant : mActivity.mAccidentInfoQueryReply.result.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                        mBResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                    }
                }
            }
            if (mActivity.mAccidentInfoQueryReply.result.litigants.size() > 2) {
                for (Litigant litigant : mActivity.mAccidentInfoQueryReply.result.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                        mCResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                    }
                }
            }
        } else {
            // 数据恢复
            //car_A
            Log.e(TAG, "Recovery mActivity.mAccidentInfo.litigants =" + mActivity.mAccidentInfo.litigants.toString());
            // On restore the responsibility text is written for all parties even though the
            // consulted mode shows spinners instead.
            if (mActivity.mAccidentInfo.litigants.size() > 0) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                        mAName.setText("姓  名: " + litigant.name);
                        // The licence number is shown only when the current user has a driver
                        // licence; otherwise the label is shown with an empty value. The plate
                        // line is written only when the user has vehicles, else it keeps its
                        // earlier text.
                        if (mActivity.getUser_2().getDriverlicense() != null) {
                            mALicenseNo.setText("证芯编号: " + litigant.licenseNo);
                        } else {
                            mALicenseNo.setText("证芯编号: " + "");
                        }
                        if (mActivity.getUser_2().getVehicles() != null) {
                            mAPlateNo.setText("车牌号码: " + litigant.plateNo);
                        }

                        mATelNo.setText("联系电话: " + litigant.phone);
                        mAResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                        mACode.setText(litigant.authenticode);

                        // The stored signature is decoded back into a bitmap, so a restored party
                        // counts as signed without drawing again.
                        aSignBmp = BitmapUtil.base64ToBitmap(litigant.signature);
                        mASignedImg.setImageBitmap(aSignBmp);
                    }
                }
            }

            //car_B
            if (mActivity.mAccidentInfo.litigants.size() > 1) {
                // Same lookup for B, without personal details; those stay as initTextInfo_diff
                // wrote them from mBInfo.
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                        mBResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                        mBCode.setText(litigant.authenticode);
                        bSignBmp = BitmapUtil.base64ToBitmap(litigant.signature);
                        mBSignedImg.setImageBitmap(bSignBmp);
                    }
                }
            }

            //car_C
            if (mActivity.mAccidentInfo.litigants.size() > 2) {
                for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                        mCResponsibilityText.setText(ResponsibleType.responsibleTypeMap.get(litigant.responsibleType));
                        mCCode.setText(litigant.authenticode);
                        cSignBmp = BitmapUtil.base64ToBitmap(litigant.signature);
                        mCSignedImg.setImageBitmap(cSignBmp);
                    }
                }
            }
        }
    }

    public void initFragmentUI() {
        // A running countdown is pushed to 120, so its next tick takes the counter past the limit
        // and re-enables the button about one second later.
        if (mHandler.hasMessages(CODE_A_INDEX)) verificationAGetPts = 120;
        if (mHandler.hasMessages(CODE_B_INDEX)) verificationBGetPts = 120;
        if (mHandler.hasMessages(CODE_C_INDEX)) verificationCGetPts = 120;
        // Clears the signature images and code fields on screen; aSignBmp, bSignBmp and cSignBmp
        // are left as they are.
        mASignedImg.setImageBitmap(null);
        mBSignedImg.setImageBitmap(null);
        mCSignedImg.setImageBitmap(null);
        mACode.setText("");
        mBCode.setText("");
        mCCode.setText("");
    }

    /**
     * Setting the counter of every running countdown to 120 makes its next tick reach 121. That
     * ends the wait and re-enables the button within one second, rather than leaving it locked for
     * the full two minutes. Every running countdown is reset, not only the one whose request failed.
     */
    public void initCodeHandler() {
        if (mHandler.hasMessages(CODE_A_INDEX)) verificationAGetPts = 120;
        if (mHandler.hasMessages(CODE_B_INDEX)) verificationBGetPts = 120;
        if (mHandler.hasMessages(CODE_C_INDEX)) verificationCGetPts = 120;
    }

    private void initTextInfo_diff() {
        // Writes all three blocks whatever the vehicle count, so mAInfo, mBInfo and mCInfo must
        // all be non-null here; hidden blocks simply get text that is not seen.
        mAName.setText("姓  名: " + mActivity.mAInfo.name);
        mALicenseNo.setText("证芯编号: " + mActivity.mAInfo.licenseNo);
        mAPlateNo.setText("车牌号码: " + mActivity.mAInfo.plateNo);
        mATelNo.setText("联系电话: " + mActivity.mAInfo.phone);
        Log.e(TAG, "mActivity.mBInfo =" + mActivity.mBInfo.toString());
        mBName.setText("姓  名: " + mActivity.mBInfo.name);
        mBLicenseNo.setText("证芯编号: " + mActivity.mBInfo.licenseNo);
        mBPlateNo.setText("车牌号码: " + mActivity.mBInfo.plateNo);
        mBTelNo.setText("联系电话: " + mActivity.mBInfo.phone);

        mCName.setText("姓  名: " + mActivity.mCInfo.name);
        mCLicenseNo.setText("证芯编号: " + mActivity.mCInfo.licenseNo);
        mCPlateNo.setText("车牌号码: " + mActivity.mCInfo.plateNo);
        mCTelNo.setText("联系电话: " + mActivity.mCInfo.phone);
    }

    /**
     * 初始化 当事人Id
     */
    private void initLitigantsId() {
        // Ids from the query reply come first; for a restored accident the restored list then
        // overwrites them, so the restored ids win when both exist.
        if (mActivity.mAccidentInfoQueryReply != null) {
            for (Litigant litigant : mActivity.mAccidentInfoQueryReply.result.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                    litigantAId = litigant.id;
                }
            }
            if (mActivity.mAccidentInfoQueryReply.result.litigants.size() > 1) {
                for (Litigant litigant : mActivity.mAccidentInfoQueryReply.result.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                        litigantBId = litigant.id;
                    }
                }
            }
            if (mActivity.mAccidentInfoQueryReply.result.litigants.size() > 2) {
                for (Litigant litigant : mActivity.mAccidentInfoQueryReply.result.litigants) {
                    if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                        litigantCId = litigant.id;
                    }
                }
            }
        }
        // For example, a restored two-party accident sets litigantAId and litigantBId from
        // mAccidentInfo and leaves litigantCId as it was.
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
        Log.e(TAG, "onHiddenChanged hidden =" + hidden);
        // Only acts when the fragment becomes visible and has been attached through onCreateView,
        // which sets mActivity.
        if (!hidden && mActivity != null) {
            updateUiByVehcleCount();
            updateConsultedUI();
            // Runs after updateConsultedUI, the reverse of initView, so the details from mAInfo,
            // mBInfo and mCInfo are the ones left on screen.
            initTextInfo_diff();
            // Each flagged party gets the error background, a text watcher that clears the flag,
            // and possibly the focus.
            if (mActivity.isAuthcodeError) {
                for (AuthcodeError error : mActivity.mAuthCodeErrorList) {
                    // Focus goes to the earliest flagged party. With errors listed as C then A, C
                    // takes focus first and A then takes it back; with A then C, C sees A focused
                    // and does not request it.
                    if (error.litigant.equals(LitigantType.litigantTypeEn[2])) {
                        mCCodeError = error;
                        mCCode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                        if (!mACode.hasFocus() && !mBCode.hasFocus()) {
                            mCCode.requestFocus();
                        }
                        // A new watcher is added each time the fragment is shown with an error for
                        // this party.
                        mCCode.addTextChangedListener(new CCodeChangeListener());
                    }
                    if (error.litigant.equals(LitigantType.litigantTypeEn[1])) {
                        mBCodeError = error;
                        mBCode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                        if (!mACode.hasFocus()) {
                            mBCode.requestFocus();
                        }
                        mBCode.addTextChangedListener(new BCodeChangeListener());
                    }
                    if (error.litigant.equals(LitigantType.litigantTypeEn[0])) {
                        mACodeError = error;
                        mACode.setBackgroundResource(R.drawable.register_activity_edit_error_background);
                        // A is not checked against the others, so a flagged A always ends with
                        // focus unless a later entry takes it.
                        mACode.requestFocus();
                        mACode.addTextChangedListener(new ACodeChangeListener());
                    }
                }
            } else {
                // Without an error, focus listeners are removed from the three fields; the text
                // watchers added earlier stay attached.
                mACode.setOnFocusChangeListener(null);
                mBCode.setOnFocusChangeListener(null);
                mCCode.setOnFocusChangeListener(null);
            }
        }
    }

    /**
     * Used both as the Handler message codes for the countdowns and as the party index given to
     * the response handler.
     */
    public final int CODE_A_INDEX = 0;
    public final int CODE_B_INDEX = 1;
    public final int CODE_C_INDEX = 2;

    /**
     * Tick counts of each countdown; 0 means idle. They are shared by the Handler,
     * initCodeHandler, initFragmentUI and onDestroyView.
     */
    private int verificationAGetPts = 0;
    private int verificationBGetPts = 0;
    private int verificationCGetPts = 0;

    /**
     * Created on the thread that builds the fragment, so its ticks run there and may touch the
     * views directly. Each party's tick posts the next one a second later until its counter
     * reaches 120.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_A_INDEX) {
                // Trace: the first tick raises 0 to 1 and shows 119 s; the tick that brings the
                // counter to 120 re-enables the button, so the wait is about 119 seconds.
                verificationAGetPts++;
                if (verificationAGetPts < 120) {
                    mAGotCodeBtn.setEnabled(false);
                    mAGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    // The label shows the seconds left, computed as 120 minus the ticks so far.
                    mAGotCodeBtn.setText("等待验证码（" + (120 - verificationAGetPts) + "s)");
                    mAGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    // Re-posting here is what keeps the countdown going; a tick that falls into
                    // the else branch posts nothing further.
                    mHandler.sendEmptyMessageDelayed(CODE_A_INDEX, 1000);
                } else {
                    mAGotCodeBtn.setEnabled(true);
                    mAGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
                    mAGotCodeBtn.setText("获取");
                    mAGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    // Removes any extra pending A tick and resets the counter, so the next press
                    // starts again at zero.
                    mHandler.removeMessages(CODE_A_INDEX);
                    verificationAGetPts = 0;
                }
            }
            if (msg.what == CODE_B_INDEX) {
                verificationBGetPts++;
                if (verificationBGetPts < 120) {
                    mBGotCodeBtn.setEnabled(false);
                    mBGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    mBGotCodeBtn.setText("等待验证码（" + (120 - verificationBGetPts) + "s)");
                    mBGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(CODE_B_INDEX, 1000);
                } else {
                    mBGotCodeBtn.setEnabled(true);
                    mBGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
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
                    mCGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_next_btn_unable_background));
                    mCGotCodeBtn.setText("等待验证码（" + (120 - verificationCGetPts) + "s)");
                    mCGotCodeBtn.setTextColor(getResources().getColor(R.color.gray));
                    mHandler.sendEmptyMessageDelayed(CODE_C_INDEX, 1000);
                } else {
                    mCGotCodeBtn.setEnabled(true);
                    mCGotCodeBtn.setBackground(getResources().getDrawable(R.drawable.register_activity_get_btn_background));
                    mCGotCodeBtn.setText("获取");
                    mCGotCodeBtn.setTextColor(getResources().getColor(R.color.white));
                    mHandler.removeMessages(CODE_C_INDEX);
                    verificationCGetPts = 0;
                }
            }
        }
    };

    /**
     * 获取当事人的验证码
     */
    private class GetVerificationCodeResponseHandler extends CustomAsyncHttpHandler {
        /**
         * The Context is kept only to show toasts.
         */
        private Context context;
        private int litiansIndex;

        /**
         * The second argument is one of the CODE index values, matching the countdown started
         * alongside the request.
         */
        public GetVerificationCodeResponseHandler(Context context, int i) {
            super(context);
            this.context = context;
            litiansIndex = i;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // The body is decoded with the platform default charset both for the log and for
            // parsing.
            Log.e(TAG, "GetVerificationCodeResponseHandler onSuccess = " + new String(bytes));
            HttpReply<Boolean> mReply;
            // The anonymous TypeToken subclass keeps the full generic type HttpReply<Boolean>,
            // which a plain class literal could not express, so Gson can build the right object.
            Type listType = new TypeToken<HttpReply<Boolean>>() {
            }.getType();
            mReply = new Gson().fromJson(new String(bytes), listType);
            Log.e(TAG, "GetVerificationCodeResponseHandler onSuccess mReply= " + mReply.toString());
            // A reply without an error needs no action: the countdown just runs on. An error ends
            // the waits early and shows the server message.
            if (mReply.isHasError()) {
                initCodeHandler();
                ToastUtil.showText(context, "发送验证码失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(i, headers, bytes, throwable);
            // Network or HTTP failure: the waits end early so the party can ask again at once.
            initCodeHandler();
            // The body can be null on failure, so it is only logged when present.
            if (bytes != null) {
                Log.e(TAG, "GetVerificationCodeResponseHandler onFailure = " + new String(bytes));
            }
            // The toast text includes the throwable's message.
            ToastUtil.showText(context, "发送验证码失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void OnSignBuilt(Bitmap sign, int index) {
        // The index is the one the sign window was opened with; an unknown index is ignored.
        // Showing the bitmap here is what the completeness check looks at.
        switch (index) {
            case SIGN_A_INDEX:
                aSignBmp = sign;
                mASignedImg.setImageBitmap(aSignBmp);
                break;
            case SIGN_B_INDEX:
                bSignBmp = sign;
                mBSignedImg.setImageBitmap(bSignBmp);
                break;
            case SIGN_C_INDEX:
                cSignBmp = sign;
                mCSignedImg.setImageBitmap(cSignBmp);
                break;
        }
    }

    /**
     * 确保验证码和签名已经输入，供外部使用
     */
    public boolean isEditCompleted() {
        // Checks the parties in order, A's code then A's signature, then B's, then C's; the first
        // gap shows a toast and returns false. When all pass, it builds mAccidentInfo and returns
        // true.
        boolean isSave = false;
        // A vehicle count other than 1, 2 or 3 matches no case, so the method returns false
        // without any toast.
        switch (mActivity.getmVehcileCount()) {
            case 1:
                // A's code is only required when not consulted; B's and C's codes are required in
                // both modes.
                if (String.valueOf(mACode.getText()).length() == 0
                        && !((AccidentSituationActivity_Diff) getActivity()).isConsulted) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                } else if (mASignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                } else {
                    initAccidentInfo();
                    isSave = true;
                }
                break;

            case 2:

                if (String.valueOf(mACode.getText()).length() == 0
                        && !((AccidentSituationActivity_Diff) getActivity()).isConsulted) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                } else if (mASignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBCode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入乙方验证码", Toast.LENGTH_SHORT);
                } else if (mBSignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请乙方进行签名", Toast.LENGTH_SHORT);
                } else {
                    initAccidentInfo();
                    isSave = true;
                }
                break;
            case 3:

                if (String.valueOf(mACode.getText()).length() == 0
                        && !((AccidentSituationActivity_Diff) getActivity()).isConsulted) {
                    ToastUtil.showText(mActivity, "请输入甲方验证码", Toast.LENGTH_SHORT);
                } else if (mASignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请甲方进行签名", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mBCode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入乙方验证码", Toast.LENGTH_SHORT);
                } else if (mBSignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请乙方进行签名", Toast.LENGTH_SHORT);
                } else if (String.valueOf(mCCode.getText()).length() == 0) {
                    ToastUtil.showText(mActivity, "请输入丙方验证码", Toast.LENGTH_SHORT);
                } else if (mCSignedImg.getDrawable() == null) {
                    ToastUtil.showText(mActivity, "请丙方进行签名", Toast.LENGTH_SHORT);
                } else {
                    initAccidentInfo();
                    isSave = true;
                }
                break;
        }
        // True only when the branch for the current count reached initAccidentInfo.
        return isSave;
    }

    /**
     * 获得 甲方验证码
     */
    public String getVerificationACode() {
        // Returns the field's text, "" when nothing was typed.
        return String.valueOf(mACode.getText());
    }

    public String getVerificationBCode() {
        return String.valueOf(mBCode.getText());
    }

    public String getVerificationCCode() {
        return String.valueOf(mCCode.getText());
    }


    /**
     * 初始化 事故实例
     */
    private Accident initAccidentEntity() {
        // Merges data from the host activity and from its proof addition fragment. It reads the
        // accident number from the query reply, so mAccidentInfoQueryReply must be set before this
        // runs.
        Accident mAccident = new Accident();
        mAccident.id = mActivity.getAccidentId();

        // A single vehicle always gets the fixed type "Personal"; otherwise the type is the name
        // of the dictionary entry at the chosen accident type index.
        if (mActivity.getmVehcileCount() == 1) {
            mAccident.accidentType = "Personal";
        } else {
            mAccident.accidentType = ((Dictionaries) mActivity.getmAccidentTypeList().get(mActivity.getmAccidentTypeIndex())).getName();
        }

        mAccident.timestamp = mActivity.getmProofAdditionFragment().timestamp;
        mAccident.vehicleCount = mActivity.getmVehcileCount();
        mAccident.position = mActivity.getmProofAdditionFragment().position;
        mAccident.regionCode = mActivity.getmProofAdditionFragment().regionCode;
        mAccident.regionName = mActivity.getmProofAdditionFragment().regionName;
        mAccident.description = mActivity.getAccidentDescription();
        mAccident.longitude = mActivity.getmProofAdditionFragment().longitude;
        mAccident.latitude = mActivity.getmProofAdditionFragment().latitude;
        mAccident.roadName = mActivity.getmProofAdditionFragment().roadName;
        mAccident.reportUser = mActivity.getUser_2().getUser().userName;
        mAccident.weather = mActivity.getmProofAdditionFragment().weather;
        // Mirrors the consulted flag that also decides whether spinners or fixed texts are shown.
        mAccident.consulted = mActivity.isConsulted;
        mAccident.accidentSource = AccidentSource_Diff.DEFAULT_DATASOURCE;
        mAccident.accidentNo = mActivity.mAccidentInfoQueryReply.result.accident.accidentNo;
        return mAccident;
    }

    /**
     * 初始化提交服务器的实体数据 AccidentInfo
     */
    public void initAccidentInfo() {
        Log.e(TAG, "initAccidentInfo");
        // A new accident builds its parties from mAInfo, mBInfo and mCInfo; any other accident
        // rebuilds them from the restored list in initRecoverInfo.
        if (mActivity.isNewAccident) {
            mAccidentInfo = new AccidentInfo();
            ArrayList<Litigant> mLitigans = new ArrayList<>();
            Accident mAccident = initAccidentEntity();

            // Party A is always added first, so the list is ordered A, B, C.
            Litigant mSelfInfo = initOneselfInfoEntity_diff();
            mLitigans.add(mSelfInfo);

            // B is added only for two or more vehicles and C only for three; for example, a count
            // of 2 gives a list of two litigants.
            if (mActivity.getmVehcileCount() > 1) {
                Litigant bInfo = mActivity.mBInfo;
                bInfo.accidentId = mActivity.getAccidentId();
                // B's type comes from its spinner index, which the two-vehicle mirroring may have
                // set from A's choice.
                bInfo.responsibleType = ResponsibleType.responsibleTypeEnList.get(bResponseTypeIndex);
                bInfo.litigantType = LitigantType.litigantTypeEn[1];
                bInfo.signature = BitmapUtil.bitmaptoString(bSignBmp, 100);
                bInfo.authenticode = String.valueOf(mBCode.getText());
                bInfo.id = litigantBId;
                mLitigans.add(bInfo);

                // Like A and B, C's record is the activity's own object, changed in place.
                if (mActivity.getmVehcileCount() > 2) {
                    Litigant cInfo = mActivity.mCInfo;
                    cInfo.accidentId = mActivity.getAccidentId();
                    cInfo.responsibleType = ResponsibleType.responsibleTypeEnList.get(cResponseTypeIndex);
                    cInfo.litigantType = LitigantType.litigantTypeEn[2];
                    cInfo.signature = BitmapUtil.bitmaptoString(cSignBmp, 100);
                    cInfo.authenticode = String.valueOf(mCCode.getText());
                    cInfo.id = litigantCId;
                    mLitigans.add(cInfo);
                }
            }

            mAccidentInfo.setAccident(mAccident);
            mAccidentInfo.setLitigants(mLitigans);
        } else {
            // For a restored accident the responsibility types are not taken from the spinners;
            // each litigant keeps its stored type.
            initRecoverInfo();
        }
    }

    /**
     * 初始化提交服务器的事故实体数据 AccidentInfo
     */
    private void initRecoverInfo() {
        // Reuses the restored litigant objects, overwriting only signature and code with what is
        // on screen now; the rest is submitted as it was restored.
        mAccidentInfo = new AccidentInfo();
        ArrayList<Litigant> mLitigans = new ArrayList<>();
        Accident mAccident = initAccidentEntity();

        // Each type is looked up in its own pass, so the result is ordered A, B, C even when the
        // restored list is not. Every litigant of a matching type is added, duplicates included.
        if (mActivity.mAccidentInfo.litigants.size() > 0) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[0])) {
                    litigant.signature = BitmapUtil.bitmaptoString(aSignBmp, 100);
                    litigant.authenticode = String.valueOf(mACode.getText());
                    mLitigans.add(litigant);
                }
            }
        }
        // The guard is the restored list's size, not the vehicle count, so a list of two entries
        // never yields a C entry.
        if (mActivity.mAccidentInfo.litigants.size() > 1) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[1])) {
                    litigant.signature = BitmapUtil.bitmaptoString(bSignBmp, 100);
                    litigant.authenticode = String.valueOf(mBCode.getText());
                    mLitigans.add(litigant);
                }
            }
        }
        if (mActivity.mAccidentInfo.litigants.size() > 2) {
            for (Litigant litigant : mActivity.mAccidentInfo.litigants) {
                if (litigant.litigantType.equals(LitigantType.litigantTypeEn[2])) {
                    litigant.signature = BitmapUtil.bitmaptoString(cSignBmp, 100);
                    litigant.authenticode = String.valueOf(mCCode.getText());
                    mLitigans.add(litigant);
                }
            }
        }

        mAccidentInfo.setAccident(mAccident);
        mAccidentInfo.setLitigants(mLitigans);
    }

    /**
     * Stores A's pick and shows its text. With two vehicles some picks also set B, so the pair
     * stays consistent.
     */
    private class AResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            // This index is later used to read A's English type, so it must match the dropdown
            // order.
            aResponseTypeIndex = index;
            mAResponsibilityPopupWindow.dismiss();
            mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleTypeList.get(index));

            // No mirroring for one or three vehicles; C is never adjusted automatically.
            if (mActivity.getmVehcileCount() == 2) {
                // Trace: A picks the entry equal to responsibleType[0], so B gets
                // responsibleType[4] and index 4; [1] gives B [2] and index 2; [3] gives [3]. Any
                // other pick leaves B unchanged. Matching is by displayed text.
                if (mAResponsibilitySpinnerText.getText().toString().equals(ResponsibleType.responsibleType[0])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    bResponseTypeIndex = 4;
                }
                if (mAResponsibilitySpinnerText.getText().toString().equals(ResponsibleType.responsibleType[1])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[2]);
                    bResponseTypeIndex = 2;
                }
                if (mAResponsibilitySpinnerText.getText().toString().equals(ResponsibleType.responsibleType[3])) {
                    mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    bResponseTypeIndex = 3;
                }
            }
        }
    }

    /**
     * The same as for A with the roles swapped: with two vehicles, B's pick can set A's text and
     * index.
     */
    private class BResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            bResponseTypeIndex = index;
            mBResponsibilityPopupWindow.dismiss();
            mBResponsibilitySpinnerText.setText(ResponsibleType.responsibleTypeList.get(index));

            // The same mapping applies: B at [0] sets A to [4], [1] sets [2], [3] sets [3]; other
            // picks leave A as it is.
            if (mActivity.getmVehcileCount() == 2) {
                if (mBResponsibilitySpinnerText.getText().toString().equals(ResponsibleType.responsibleType[0])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[4]);
                    aResponseTypeIndex = 4;
                }
                if (mBResponsibilitySpinnerText.getText().toString().equals(ResponsibleType.responsibleType[1])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[2]);
                    aResponseTypeIndex = 2;
                }
                if (mBResponsibilitySpinnerText.getText().toString().equals(ResponsibleType.responsibleType[3])) {
                    mAResponsibilitySpinnerText.setText(ResponsibleType.responsibleType[3]);
                    aResponseTypeIndex = 3;
                }
            }
        }
    }

    /**
     * C's pick changes only C's own index and text.
     */
    private class CResponseTypeItemSelectedListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
            cResponseTypeIndex = index;
            mCResponsibilityPopupWindow.dismiss();
            mCResponsibilitySpinnerText.setText(ResponsibleType.responsibleTypeList.get(index));
        }
    }

    /**
     * 监听 当事人A验证码编辑框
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
            // Any edit, even one that leaves the text unchanged, restores the normal background
            // and drops A's error from the activity's list.
            mACode.setBackgroundResource(R.drawable.register_activity_edit_background);
            // Removes the entry saved when the error was shown; if it was already removed, the
            // list stays unchanged.
            mActivity.mAuthCodeErrorList.remove(mACodeError);
        }
    }

    /**
     * 监听 当事人B验证码编辑框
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
            // The same handling for B: restore the normal background and drop the saved error.
            mBCode.setBackgroundResource(R.drawable.register_activity_edit_background);
            mActivity.mAuthCodeErrorList.remove(mBCodeError);
        }
    }

    /**
     * 监听 当事人C验证码编辑框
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
            // The same handling for C: restore the normal background and drop the saved error.
            mCCode.setBackgroundResource(R.drawable.register_activity_edit_background);
            mActivity.mAuthCodeErrorList.remove(mCCodeError);
        }
    }

}
