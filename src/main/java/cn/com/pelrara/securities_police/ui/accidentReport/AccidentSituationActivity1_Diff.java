/*
 * Runs a five-step accident-handling flow in one activity. The activity holds state that its
 * AccidentBaseFragment steps share (user, parties, errors, proof templates, signatures), swaps
 * those fragments in a single container and colours a five-stage progress bar. onCreate reads the
 * user, and optionally an accident passed from a query screen, from the intent. It then binds the
 * progress views, creates two loading dialogs and stops early for an accident that is already
 * finished. Otherwise it shows the first template fragment and fetches traffic laws into static
 * TrafficLaw lists if they are empty. Title-bar clicks and the back key go to the current
 * fragment, and onDestroy empties the shared ProofPhotoMap.
 */
package cn.com.pelrara.securities_police.ui.accidentReport;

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

public class AccidentSituationActivity1_Diff extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Log tag used by the law response handler and by the fragment-switching log lines.
     */
    private final String TAG = "AccidentSituationActivity1_Front";

    /**
     * Intent extra key for the accident passed from the query screen; its presence is what marks
     * the flow as a resumed accident.
     */
    public final static String INTENT_EXTRA_ACCIDENT_INFOS = "accident_info_list";
    /**
     * Extra key for the logged-in user, read in both intent branches of onCreate; its access token
     * authorises the traffic-law request.
     */
    public final static String INTENT_BUNDLE_KEY_USER = "user";

    public List<Dictionaries> mAccidentTypeList;

    //整个事故处理Activity内公用的变量
    //用户信息
    public User mUser;

    /**
     * 车辆信息---
     */
    //车辆数量
    public int mVehicleCount;
    //当事人信息
    public Dictionaries mCurrentAccidentType;
    /**
     * The three party objects are created together with the activity, so each one exists before
     * any fragment writes into it.
     */
    public Litigant mAInfo = new Litigant();                                    //事故甲方
    public Litigant mBInfo = new Litigant();                                    //事故乙方
    public Litigant mCInfo = new Litigant();                                    //事故丙方

    public String mAccidentId;                                                  //事故ID
    /**
     * Stays null unless the intent carries INTENT_EXTRA_ACCIDENT_INFOS; recoveryData reads its
     * status only when isNewAccident is false.
     */
    public AccidentInfoFromQuery mAccidentInfo;                                 //从查询界面传过来的事故信息
    /**
     * Starts true and is set to false only when the intent carries accident info; recoveryData
     * branches on it.
     */
    public boolean isNewAccident = true;                                        //是否新建事故，如果是从：我的事故列表－事故进度界面传递了
    /**
     * Reset to false in onCreate for a resumed accident; this class never sets it to true.
     */
    public boolean hasRecoveryFinish;                                           //事故是否恢复完成标识符

    //事故查勘录入成功后的错误提示列表
    public ArrayList<AccidentDealError> mErrors;                                //整个事故流程出现的所有错误提示信息列表
    public HashMap<String, String> mErrorUpdateMap;                             //需要重新填写的错误字段了集合

    //证明文书信息---证明文书模板选择和证明文书填写Fragment通讯使用
    public HashMap<Dictionaries, List<ProofTemplate>> mProofTemplatesMap;       //证明文书字典----事故类型-证明文书List
    public List<ProofTemplate> mCurrentProofTemplate;                           //当前Spinner选择的类型对应的证明文书集合

    /**
     * Acts as the fragment back stack: addAndShowFragment appends each newly added fragment, and
     * removeAccidentBaseFragment drops the current one and makes the last remaining entry current.
     */
    public ArrayList<AccidentBaseFragment> mAccidentFragmentList = new ArrayList<AccidentBaseFragment>();             //所有Fragment集合
    /**
     * Receives title-bar back/next clicks and the system back key; navigation between steps is
     * therefore decided by this fragment.
     */
    public AccidentBaseFragment mCurrentFragment;                                                                     //当前显示的Fragment
    private AccidentTemplate1Fragment mAccidentTemplate1Fragment;

    private CustomTitleBar mAccidentSituationTitle;

    private ImageView mDot1,mDot2,mDot3,mDot4,mDot5;//五个点
    private View mLine1,mLine2,mLine3,mLine4,mLine5,mLine6,mLine7,mLine8;//八根线
    private TextView mText1,mText2,mText3,mText4,mText5;//五个文字描述
    private ProgressDialog mLoadingDialog;                                          //查询网络loading
    private ProgressDialog mRecoveryLoadingDialog;                                  //恢复事故的loading
    /**
     * Signature bitmaps are kept on the activity so every fragment step can reach them after
     * fragments are switched.
     */
    public  Bitmap aSignBmp,bSignBmp,cSignBmp;                                      //甲乙丙三方签字
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_situation);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

        // The two checks run in this order on purpose. With user plus accident info, the first
        // sets isNewAccident to true and the second then overrides it to false. With the user
        // alone, only the first runs and the flow stays new.
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null)
        {
            mUser = intent.getExtras().getParcelable(INTENT_BUNDLE_KEY_USER);
            isNewAccident = true;
        }
        if(intent != null && intent.hasExtra(INTENT_EXTRA_ACCIDENT_INFOS))
        {
            mAccidentInfo = intent.getParcelableExtra(INTENT_EXTRA_ACCIDENT_INFOS);
            mUser = intent.getParcelableExtra(INTENT_BUNDLE_KEY_USER);
            isNewAccident = false;
            hasRecoveryFinish = false;
            LogUtil.e("AccidentSituationActivity_Diff","mAccidentInfo ="+mAccidentInfo.toString());
        }

        // Both title-bar actions are routed to onClick, which forwards them to mCurrentFragment.
        mAccidentSituationTitle = (CustomTitleBar) findViewById(R.id.accident_situation_activity_title);
        mAccidentSituationTitle.setOperationTextViewOnClickListener(this);
        mAccidentSituationTitle.setBackTextViewOnClickListener(this);

        // Must run before setAccidentDealProgress is called, because that method dereferences the
        // dot, line and text views bound here.
        initProgress();

        //显示网络请求loading
        mLoadingDialog = new ProgressDialog(this);
        // Both dialogs are created before recoveryData and the law request, since those call
        // showRecoveryLoading and showLoading, which dereference them.
        mRecoveryLoadingDialog = new ProgressDialog(this);

        // finish() inside recoveryData does not end onCreate, so the first fragment is still added
        // and the law request may still be sent.
        recoveryData();

        /**
         进入事故流程时候，默认显示第一个Fragment
         **/
        mAccidentTemplate1Fragment = new AccidentTemplate1Fragment();
        // The first step is always AccidentTemplate1Fragment, for both new and resumed accidents.
        addAndShowFragment(mAccidentTemplate1Fragment);


        /**
         一进入流程化显示Fragment,认为已经获取了交通法规查询界面的数据，如果没有获取过，则重新获取
         **/
        if (TrafficLaw.mTrafficLawList == null || TrafficLaw.mTrafficLawList.size() == 0)
        {
            // mUser must already be set from the intent here, because its access token is read
            // unconditionally.
            TrafficAccidentDealHttpClient.getTrafficLaw(mUser.getmAccessToken(), new GetLawResponseHandler(this));
            // GetLawResponseHandler dismisses mLoadingDialog on both success and failure. If the
            // recovery dialog is up, showLoading shows nothing and the later dismiss has no
            // visible effect.
            showLoading();
        }
    }

    /**
     * 恢复数据内容
     */
    private void recoveryData()
    {
        // Only a resumed accident is checked: if its status equals entry 8 of
        // AccidentStatus.accidentStatus, a toast is shown and the activity finishes. Otherwise the
        // recovery dialog stays up until hideRecoveryLoading is called.
        if(!isNewAccident)
        {
            if (mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatus[8]))
            {
                ToastUtil.showText(this,"事故已经处理完毕",Toast.LENGTH_SHORT);
                finish();
                return;
            }
            //开始恢复事故信息，展示恢复的Loading
            showRecoveryLoading();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the back and operation title-bar ids are handled, and clicks from any other view
        // are ignored. Both branches do nothing while no fragment is current.
        switch (v.getId())
        {
            case R.id.tv_action_bar_back:
                if(mCurrentFragment != null)
                {
                    mCurrentFragment.onActionBarBackClick();
                }
                break;
            case R.id.tv_action_bar_operation:
                if(mCurrentFragment != null)
                {
                    mCurrentFragment.onActionBarNextClick();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so the current fragment alone decides whether to
        // step back or leave; with no current fragment the key does nothing.
        if(mCurrentFragment != null)
        {
            mCurrentFragment.onActionBarBackClick();
        }
    }

    /**
     获取了交通法规
     **/
    private class GetLawResponseHandler extends CustomAsyncHttpHandler
    {

        public GetLawResponseHandler(Context context)
        {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
        {
            super.onSuccess(statusCode, headers, bytes);
            LogUtil.e(TAG, "GetLawResponseHandler onSuccess =" + new String(bytes));
            // The anonymous TypeToken subclass keeps the nested generic type at runtime so Gson
            // can build HttpReply<ArrayList<Dictionaries>> instead of raw maps.
            Type type = new TypeToken<HttpReply<ArrayList<Dictionaries>>>()
            {
            }.getType();
            HttpReply<ArrayList<Dictionaries>> stringHttpReply = new Gson().fromJson(new String(bytes), type);
            // A reply with a null result leaves both static lists as they were, so the next
            // onCreate will request them again if they are still empty.
            if (stringHttpReply.isResult() != null)
            {
                TrafficLaw.mTrafficLawList = stringHttpReply.isResult();
                // Builds a parallel list of display strings in the same order: three Dictionaries
                // entries yield three texts, so index i in one list matches index i in the other.
                TrafficLaw.trafficLawList = new ArrayList<String>();
                for (Dictionaries item : TrafficLaw.mTrafficLawList)
                {
                    TrafficLaw.trafficLawList.add(item.getText());
                }
            }
            //网络请求结束，隐藏loading
            mLoadingDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
        {
            super.onFailure(statusCode, headers, bytes, throwable);
            // Failure only logs and dismisses the dialog. The static lists stay empty, and the
            // next onCreate retries.
            LogUtil.e(TAG, "GetLawResponseHandler onFailure =" + throwable.toString());
            //网络获取交通法规失败
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        // ProofPhotoMap is a singleton that outlives this activity, so clearing it here makes the
        // next accident flow start with no photos left over.
        super.onDestroy();

        //当整个流程化销毁的时候，证明文书需要清空整个map
        ProofPhotoMap.getInstance().clearPhotoMap();
    }
    
    /**
     * 显示网络请求loading
     */
    public void showLoading()
    {
        // Suppressed while the recovery dialog is showing, so the two dialogs are not stacked;
        // false with null text shows the dialog without a custom message.
        if(!mRecoveryLoadingDialog.isShowing())
        {
            mLoadingDialog.setMsgText(false,null);
            mLoadingDialog.show();
        }
    }

    /**
     * 显示网络请求loading
     */
    public void showLoading(String message)
    {
        // The message argument is passed to the dialog as its text.
        if(!mRecoveryLoadingDialog.isShowing())
        {
            // Same recovery-dialog guard as the no-argument variant, but passes true so the given
            // text is displayed.
            mLoadingDialog.setMsgText(true,message);
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏网络请求loading
     */
    public void hideLoading()
    {
        // Checks isShowing first, so calling it when nothing is displayed is harmless.
        if(mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示事故恢复的loading
     */
    public void showRecoveryLoading()
    {
        // Unlike showLoading, this does not check the other dialog, so it shows even if
        // mLoadingDialog is already up.
        mRecoveryLoadingDialog.setMsgText(true,"事故恢复中。。。");
        mRecoveryLoadingDialog.show();
    }

    /**
     * 隐藏事故恢复的loading
     */
    public void hideRecoveryLoading()
    {
        mRecoveryLoadingDialog.dismiss();
    }

    /**
     * AccidentBaseFragment页面之间的切换使用这套方法进行切换
     * @param addFragment
     */
    public void addAndShowFragment(AccidentBaseFragment addFragment)
    {
        // Hides the current fragment, adds the new one only if it is not yet attached, then shows
        // it in a single transaction. For example, with list [A, B] and B current, calling with an
        // attached A hides B and shows A. The list stays [A, B] and A becomes current.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LogUtil.e(TAG,"addAndShowFragment FragmentsList ="+mAccidentFragmentList.toString());
        if(mCurrentFragment != null)
        {
            LogUtil.e(TAG,"addAndShowFragment mCurrentFragment before="+mCurrentFragment.getClass().getName());
        }
        if(mCurrentFragment != null)
        {
            ft.hide(mCurrentFragment);
        }

        mCurrentFragment = addFragment;
        // The isAdded check stops an already attached fragment from being added again and from
        // getting a second entry in mAccidentFragmentList.
        if(!addFragment.isAdded())
        {
            // The tag is the fragment's class name, so two instances of the same class share one
            // tag.
            ft.add(R.id.accident_situation_activity_fragment_container, addFragment, mCurrentFragment.getClass().getName());
            mAccidentFragmentList.add(mCurrentFragment);
        }
        ft.show(addFragment);
        //在activity的声明周期处于stop状态允许提交事物
        ft.commitAllowingStateLoss();
    }

    /**
     * 删除当前显示的Fragment
     */
    public void removeAccidentBaseFragment()
    {
        //删除Fragment，
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The list is updated at once, while the transaction itself runs later. At least one other
        // fragment must remain: with a single entry, get(size()-1) becomes get(-1) and throws
        // IndexOutOfBoundsException.
        mAccidentFragmentList.remove(mCurrentFragment);
        ft.remove(mCurrentFragment);
        //在activity的声明周期处于stop状态允许提交事物
        ft.commitAllowingStateLoss();
        //赋值当前显示的Fragment为最后一个
        mCurrentFragment = mAccidentFragmentList.get(mAccidentFragmentList.size()-1);
    }

    /**
     * Binds the progress bar: five stage icons, the eight connecting lines and the five stage
     * labels used by setAccidentDealProgress.
     */
    private void initProgress()
    {
        mDot1 = (ImageView)findViewById(R.id.accident_template_fragment_img1);
        mDot2 = (ImageView)findViewById(R.id.accident_template_fragment_img2);
        mDot3 = (ImageView)findViewById(R.id.accident_template_fragment_img3);
        mDot4 = (ImageView)findViewById(R.id.accident_template_fragment_img4);
        mDot5 = (ImageView)findViewById(R.id.accident_template_fragment_img5);

        mLine1 = findViewById(R.id.accident_template_fragment_line1);
        mLine2 = findViewById(R.id.accident_template_fragment_line2);
        mLine3 = findViewById(R.id.accident_template_fragment_line3);
        mLine4 = findViewById(R.id.accident_template_fragment_line4);
        mLine5 = findViewById(R.id.accident_template_fragment_line5);
        mLine6 = findViewById(R.id.accident_template_fragment_line6);
        mLine7 = findViewById(R.id.accident_template_fragment_line7);
        mLine8 = findViewById(R.id.accident_template_fragment_line8);

        mText1 = (TextView)findViewById(R.id.accident_template_fragment_text1);
        mText2 = (TextView)findViewById(R.id.accident_template_fragment_text2);
        mText3 = (TextView)findViewById(R.id.accident_template_fragment_text3);
        mText4 = (TextView)findViewById(R.id.accident_template_fragment_text4);
        mText5 = (TextView)findViewById(R.id.accident_template_fragment_text5);
    }

    public void setAccidentDealProgress(int progress)
    {
        switch (progress)
        {
            case 1:
                //事故信息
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
                //证明文书内容填写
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
                //当事人信息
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
                //当事人前方反馈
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
                //责任认定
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
                // At the last stage 2*(5-1) = 8, so every line is blue.
                mLine8.setBackgroundResource(R.color.standard_blue);

                mText1.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText2.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText3.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText4.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_has));
                mText5.setTextColor(getResources().getColor(R.color.case_report_activity_progress_text_now));
                break;
        }
    }

    /**
     * Lets fragments reach the shared title bar, for example to change its text or buttons for
     * their own step.
     */
    public CustomTitleBar getmAccidentSituationTitle()
    {
        return mAccidentSituationTitle;
    }

    /**
     * Clears the shared error list in place rather than replacing it, so anything holding the same
     * list object sees it empty; a null list is left as it is.
     */
    public void clearErrorList()
    {
        if(mErrors != null)
        {
            mErrors.clear();
        }
    }
}
