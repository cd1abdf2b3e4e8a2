/*
 * Runs a multi-step accident-handling screen as a stack of fragments in one container, with a
 * five-stage progress bar and a title bar whose back and next buttons are forwarded to the
 * fragment on top. onCreate reads the user and, for a recovered accident, the accident record from
 * the intent, then builds the views and dialogs, starts the recovery loading and shows the first
 * template fragment. If the static traffic law list is not cached yet, it is also fetched.
 * addAndShowFragment pushes steps and removeAccidentBaseFragment pops them, keeping
 * mCurrentFragment and mAccidentFragmentList in step. The public fields hold state shared across
 * steps, such as accident type, proof templates, litigants, signatures and errors.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoFromQuery;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.accident.errors.AccidentDealError;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.TrafficLaw;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseFragmentActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Description:交通事故-事故处理界面
 */
public class AccidentSituationActivity1_Front extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Log tag used by the fragment-switching methods and the law request handler.
     */
    private final String TAG = "AccidentSituationActivity1_Front";
    /**
     * Extra key onCreate reads the recovered accident record from; its presence alone switches the
     * screen into recovery mode.
     */
    public static final String INTENT_EXTRA_ACCIDENT_INFOS = "accident_info_list";
    /**
     * Extra key under which callers must put the User parcelable in both the new-accident and the
     * recovery case.
     */
    public static final String INTENT_BUNDLE_KEY_USER = "user";
    public User mUser;
    /**
     * Starts true and is set to false only by onCreate, when the recovery extra is present.
     */
    public boolean isNewAccident = true;//判断是新事故还是恢复的事故
    /**
     * onCreate sets this to false when recovery starts; nothing in this class sets it back to
     * true.
     */
    public boolean hasRecoveryFinish;//判断是否恢复完毕
    private CustomTitleBar mAccidentSituationTitle;
    /**
     * The fragment that receives title-bar and system back presses; addAndShowFragment and
     * removeAccidentBaseFragment are the only places here that change it.
     */
    public AccidentBaseFragment_Front mCurrentFragment;//获取当前选中的Fragment
    /**
     * Acts as the step stack: a fragment is appended only the first time it is added, and the last
     * element becomes current after a removal.
     */
    public ArrayList<AccidentBaseFragment_Front> mAccidentFragmentList = new ArrayList<>();//定义Fragments的集合

    public List<Dictionaries> mAccidentTypeList;//事故类型列表
    public Dictionaries mCurrentAccidentType;//当前选中的事故类型

    public Bitmap aSignBmp;//当事人A签名图片
    public Bitmap bSignBmp;//当事人B签名图片
    public Bitmap cSignBmp;//当事人C签名图片

    public int mVehicleCount; //当前选择的事故处理类型对应车辆数量

    private ProgressDialog mLoadingDialog;

    private ImageView mDot1;//点1
    private ImageView mDot2;//点2
    private ImageView mDot3;//点3
    private ImageView mDot4;//点4
    private ImageView mDot5;//点5
    private View mLine1;//线1
    private View mLine2;//线2
    private View mLine3;//线3
    private View mLine4;//线4
    private View mLine5;//线5
    private View mLine6;//线6
    private View mLine7;//线7
    private View mLine8;//线8
    private TextView mText1;//TextView1
    private TextView mText2;//TextView2
    private TextView mText3;//TextView3
    private TextView mText4;//TextView4
    private TextView mText5;//TextView5

    public List<ProofTemplate> mCurrentProofTemplate;//当前选择的事故类型对应的所有取证模板的集合
    public HashMap<Dictionaries, List<ProofTemplate>> mProofTemplatesMap;//所有事故类型对应的所有取证的集合

    public AccidentInfoFromQuery mAccidentInfo;//恢复事故需要设置取证信息
    public String mAccidentId;//事故恢复ID

    //事故当事人信息,主要用于恢复事故时填充,注意恢复时最多3个当事人参与事故
    public Litigant mAInfo = new Litigant();
    /**
     * These are created up front, so readers get an empty Litigant rather than null when recovery
     * has nothing for a party.
     */
    public Litigant mBInfo = new Litigant();
    public Litigant mCInfo = new Litigant();

    /**
     * Set outside this class; clearErrorList empties it in place and keeps the same list instance.
     */
    public ArrayList<AccidentDealError> mErrors;
    public HashMap<String, String> mErrorUpdateMap;

    /**
     * Separate from mLoadingDialog so the recovery message can stay up; both showLoading overloads
     * do nothing while it is showing.
     */
    private ProgressDialog mRecoveryLoadingDialog;//事故恢复Loading
    /**
     * First step of the flow, and so the bottom entry of mAccidentFragmentList.
     */
    private AccidentTemplate1Fragment_Front mAccidentTemplate1Fragment;//第一个Fragment实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_situation);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);//修改Statusbar颜色
        Intent intent = getIntent();

        //这里获取新建的事故的状态时,只有用户信息
        if (intent != null && intent.getExtras() != null) {
            mUser = (User) intent.getExtras().getParcelable(INTENT_BUNDLE_KEY_USER);
            isNewAccident = true;
        }

        //这里获取恢复事故的状态时,不仅有用户信息还有事故恢复信息
        if (intent != null && intent.hasExtra(INTENT_EXTRA_ACCIDENT_INFOS)) {
            // The same intent carries the user as well, so mUser is read again here alongside the
            // accident record.
            mAccidentInfo = intent.getParcelableExtra(INTENT_EXTRA_ACCIDENT_INFOS);
            mUser = intent.getParcelableExtra(INTENT_BUNDLE_KEY_USER);
            isNewAccident = false;
            hasRecoveryFinish = false;//没有进行恢复
            LogUtil.e("AccidentSituationActivity_Diff", "mAccidentInfo =" + String.valueOf(mAccidentInfo.toString()));
        }

        mAccidentSituationTitle = (CustomTitleBar) findViewById(R.id.accident_situation_activity_title);
        mAccidentSituationTitle.setOperationTextViewOnClickListener(this);
        mAccidentSituationTitle.setBackTextViewOnClickListener(this);
        // Progress views must be looked up before setAccidentDealProgress is called.
        initProgress();//初始化事故处理处理进度条
        // Both dialogs are created here, before recoveryData, because recoveryData shows
        // mRecoveryLoadingDialog straight away.
        mLoadingDialog = new ProgressDialog(this);
        mRecoveryLoadingDialog = new ProgressDialog(this);//显示正在恢复事故Loading

        //对于恢复事故,需要进行一次恢复动作
        recoveryData();
        //进入第一个Fragment
        mAccidentTemplate1Fragment = new AccidentTemplate1Fragment_Front();
        // The first fragment is added even in recovery mode; with no current fragment yet, nothing
        // is hidden and it becomes the only list entry.
        addAndShowFragment(mAccidentTemplate1Fragment);
        //法规列表为空时单独获取
        if (TrafficLaw.mTrafficLawList == null || TrafficLaw.mTrafficLawList.size() == 0) {
            // The request is asynchronous; GetLawResponseHandler fills TrafficLaw's lists when the
            // reply arrives.
            TrafficAccidentDealHttpClient.getTrafficLaw(mUser.getmAccessToken(), new GetLawResponseHandler(this));
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Description: 恢复事故
     */
    private void recoveryData() {
        if (!isNewAccident) {
            if (mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatus[8])) {
                ToastUtil.showText(this, "事故已经处理完毕", Toast.LENGTH_SHORT);//事故已处理完毕,直接Finish
                finish();
            }
            showRecoveryLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's back and operation buttons are both wired to this listener, and each is
        // passed to the current fragment, which decides what the step does.
        switch (v.getId()) {
            case R.id.tv_action_bar_back:
                if (mCurrentFragment != null) {
                    mCurrentFragment.onActionBarBackClick();
                }
                break;
            case R.id.tv_action_bar_operation:
                if (mCurrentFragment != null) {
                    mCurrentFragment.onActionBarNextClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onActionBarBackClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proof photo map is a process-wide singleton, so it is cleared here to keep photos
        // from one accident out of the next.
        ProofPhotoMap.getInstance().clearPhotoMap();//清空取证照片
    }

    public void showLoading() {
        // Skipped while the recovery dialog is up, so the two dialogs never stack.
        if (!mRecoveryLoadingDialog.isShowing()) {
            mLoadingDialog.setMsgText(false, null);
            mLoadingDialog.show();
        }
    }

    /**
     * Parses the reply to the law list request and stores the result in TrafficLaw's static
     * fields.
     */
    private class GetLawResponseHandler extends CustomAsyncHttpHandler {

        public GetLawResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            super.onSuccess(statusCode, headers, bytes);
            LogUtil.e(TAG, "GetLawResponseHandler onSuccess =" + new String(bytes));
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds an ArrayList
            // of Dictionaries inside HttpReply instead of untyped maps.
            Type tType = new TypeToken<HttpReply<ArrayList<Dictionaries>>>() {
            }.getType();
            HttpReply<ArrayList<Dictionaries>> stringHttpReply = new Gson().fromJson(new String(bytes), tType);
            // A null result leaves the cached lists as they were, so a later onCreate will request
            // them again.
            if (stringHttpReply.isResult() != null) {
                TrafficLaw.mTrafficLawList = stringHttpReply.isResult();
                // A new text list is built each time, with one entry per Dictionaries item in the
                // same order, so index i in both lists refers to the same law.
                TrafficLaw.trafficLawList = new ArrayList<>();
                for (Dictionaries item : TrafficLaw.mTrafficLawList) {
                    TrafficLaw.trafficLawList.add(item.getText());
                }
            }
            mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            super.onFailure(statusCode, headers, bytes, throwable);
            LogUtil.e(TAG, "GetLawResponseHandler onFailure =" + throwable.toString());
        }
    }

    public void showLoading(String message) {
        // Follows the same rule as the other overload: nothing is shown while the recovery dialog
        // is visible.
        if (!mRecoveryLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        // The isShowing check makes repeated calls harmless when the dialog is already closed.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showRecoveryLoading() {
        // The true flag together with the text puts the recovery message on this dialog;
        // showLoading passes false and null for the ordinary dialog.
        mRecoveryLoadingDialog.setMsgText(true, "事故恢复中。。。");
        mRecoveryLoadingDialog.show();
    }

    public void hideRecoveryLoading() {
        mRecoveryLoadingDialog.dismiss();
    }

    /**
     * 切换和加载Fragment
     *
     * @param addFragment Fragment实例
     */
    public void addAndShowFragment(AccidentBaseFragment_Front addFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LogUtil.e(TAG, "addAndShowFragment FragmentsList =" + mAccidentFragmentList.toString());
        if (mCurrentFragment != null) {
            LogUtil.e(TAG, "addAndShowFragment mCurrentFragment before=" + mCurrentFragment.getClass().getName());
        }
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        mCurrentFragment = addFragment;
        if (!addFragment.isAdded()) {
            // The class name is used as the tag, so each fragment class has one tag.
            ft.add(R.id.accident_situation_activity_fragment_container, addFragment, mCurrentFragment.getClass().getName());
            mAccidentFragmentList.add(mCurrentFragment);
        }
        ft.show(addFragment);
        // Allowing state loss lets a step change happen even after the activity has saved its
        // state, instead of throwing, at the cost of that change possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 删除当前Fragment,切换为前一个Fragment
     */
    public void removeAccidentBaseFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mAccidentFragmentList.remove(mCurrentFragment);
        ft.remove(mCurrentFragment);
        ft.commitAllowingStateLoss();
        mCurrentFragment = mAccidentFragmentList.get(mAccidentFragmentList.size() - 1);
    }

    /**
     * Description: 初始化事故处理进度条
     */
    private void initProgress() {
        //图片
        mDot1 = (ImageView) findViewById(R.id.accident_template_fragment_img1);
        mDot2 = (ImageView) findViewById(R.id.accident_template_fragment_img2);
        mDot3 = (ImageView) findViewById(R.id.accident_template_fragment_img3);
        mDot4 = (ImageView) findViewById(R.id.accident_template_fragment_img4);
        mDot5 = (ImageView) findViewById(R.id.accident_template_fragment_img5);
        //下划线
        mLine1 = findViewById(R.id.accident_template_fragment_line1);
        mLine2 = findViewById(R.id.accident_template_fragment_line2);
        mLine3 = findViewById(R.id.accident_template_fragment_line3);
        mLine4 = findViewById(R.id.accident_template_fragment_line4);
        mLine5 = findViewById(R.id.accident_template_fragment_line5);
        mLine6 = findViewById(R.id.accident_template_fragment_line6);
        mLine7 = findViewById(R.id.accident_template_fragment_line7);
        mLine8 = findViewById(R.id.accident_template_fragment_line8);
        //TextView
        mText1 = (TextView) findViewById(R.id.accident_template_fragment_text1);
        mText2 = (TextView) findViewById(R.id.accident_template_fragment_text2);
        mText3 = (TextView) findViewById(R.id.accident_template_fragment_text3);
        mText4 = (TextView) findViewById(R.id.accident_template_fragment_text4);
        mText5 = (TextView) findViewById(R.id.accident_template_fragment_text5);
    }

    /**
     * Description: 设置事故处理进度
     * 共5个进度阶段,当前阶段显示进行时,之前的阶段显示完成态,之后的阶段显示未完成态(灰色)
     *
     * @param progress 当前进度阶段,1到5
     */
    public void setAccidentDealProgress(int progress) {
        switch (progress) {
            case 1:
                mDot1.setImageResource(R.mipmap.accident_stituation_activity_accident_info_3);
                mDot2.setImageResource(R.mipmap.accident_stituation_activity_proof_addition_1);
                mDot3.setImageResource(R.mipmap.accident_stituation_activity_party_info_1);
                mDot4.setImageResource(R.mipmap.accident_stituation_activity_response_deal_1);
                mDot5.setImageResource(R.mipmap.accident_stituation_activity_pay_1);
                mLine1.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine2.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine3.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine4.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine5.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine6.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine7.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine8.setBackgroundResource(R.color.case_report_activity_progress_line);
                mText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_now));
                mText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mText4.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mText5.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                break;
            case 2:
                mDot1.setImageResource(R.mipmap.accident_stituation_activity_accident_info_2);
                mDot2.setImageResource(R.mipmap.accident_stituation_activity_proof_addition_3);
                mDot3.setImageResource(R.mipmap.accident_stituation_activity_party_info_1);
                mDot4.setImageResource(R.mipmap.accident_stituation_activity_response_deal_1);
                mDot5.setImageResource(R.mipmap.accident_stituation_activity_pay_1);
                mLine1.setBackgroundResource(R.color.standard_blue);
                mLine2.setBackgroundResource(R.color.standard_blue);
                mLine3.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine4.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine5.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine6.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine7.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine8.setBackgroundResource(R.color.case_report_activity_progress_line);
                mText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_now));
                mText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mText4.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mText5.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                break;
            case 3:
                mDot1.setImageResource(R.mipmap.accident_stituation_activity_accident_info_2);
                mDot2.setImageResource(R.mipmap.accident_stituation_activity_proof_addition_2);
                mDot3.setImageResource(R.mipmap.accident_stituation_activity_party_info_3);
                mDot4.setImageResource(R.mipmap.accident_stituation_activity_response_deal_1);
                mDot5.setImageResource(R.mipmap.accident_stituation_activity_pay_1);
                mLine1.setBackgroundResource(R.color.standard_blue);
                mLine2.setBackgroundResource(R.color.standard_blue);
                mLine3.setBackgroundResource(R.color.standard_blue);
                mLine4.setBackgroundResource(R.color.standard_blue);
                mLine5.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine6.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine7.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine8.setBackgroundResource(R.color.case_report_activity_progress_line);
                mText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_now));
                mText4.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                mText5.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                break;
            case 4:
                mDot1.setImageResource(R.mipmap.accident_stituation_activity_accident_info_2);
                mDot2.setImageResource(R.mipmap.accident_stituation_activity_proof_addition_2);
                mDot3.setImageResource(R.mipmap.accident_stituation_activity_party_info_2);
                mDot4.setImageResource(R.mipmap.accident_stituation_activity_response_deal_3);
                mDot5.setImageResource(R.mipmap.accident_stituation_activity_pay_1);
                mLine1.setBackgroundResource(R.color.standard_blue);
                mLine2.setBackgroundResource(R.color.standard_blue);
                mLine3.setBackgroundResource(R.color.standard_blue);
                mLine4.setBackgroundResource(R.color.standard_blue);
                mLine5.setBackgroundResource(R.color.standard_blue);
                mLine6.setBackgroundResource(R.color.standard_blue);
                mLine7.setBackgroundResource(R.color.case_report_activity_progress_line);
                mLine8.setBackgroundResource(R.color.case_report_activity_progress_line);
                mText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText4.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_now));
                mText5.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text));
                break;
            case 5:
                mDot1.setImageResource(R.mipmap.accident_stituation_activity_accident_info_2);
                mDot2.setImageResource(R.mipmap.accident_stituation_activity_proof_addition_2);
                mDot3.setImageResource(R.mipmap.accident_stituation_activity_party_info_2);
                mDot4.setImageResource(R.mipmap.accident_stituation_activity_response_deal_2);
                mDot5.setImageResource(R.mipmap.accident_stituation_activity_pay_3);
                mLine1.setBackgroundResource(R.color.standard_blue);
                mLine2.setBackgroundResource(R.color.standard_blue);
                mLine3.setBackgroundResource(R.color.standard_blue);
                mLine4.setBackgroundResource(R.color.standard_blue);
                mLine5.setBackgroundResource(R.color.standard_blue);
                mLine6.setBackgroundResource(R.color.standard_blue);
                mLine7.setBackgroundResource(R.color.standard_blue);
                mLine8.setBackgroundResource(R.color.standard_blue);
                mText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText4.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText5.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_now));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the title bar whose back and operation buttons onCreate wired to onClick.
     */
    public CustomTitleBar getmAccidentSituationTitle() {
        return mAccidentSituationTitle;
    }

    //清空错误列表
    public void clearErrorList() {
        // Does nothing when the list has not been created yet.
        if (mErrors != null) {
            mErrors.clear();
        }
    }
}
