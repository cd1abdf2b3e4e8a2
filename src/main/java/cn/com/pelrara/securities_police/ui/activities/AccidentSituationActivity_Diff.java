/*
 * Runs a multi-step traffic accident flow inside one screen: choosing an accident type, uploading
 * proof photos, entering party details, reviewing the accident, confirming responsibility and
 * showing the result. Each step is a fragment created once in onCreate. showFragment hides all of
 * them, shows one and records it in mCurrentFragment. That identity, together with the flags
 * isProofError, isAcceptedError, isPartyInfoError, isAuthcodeError and isConsulted, decides what
 * the title bar's back and forward buttons do. Server calls go through
 * TrafficAccidentDealHttpClient, and inner handler classes parse the JSON replies with Gson and
 * then call the update2... methods to advance. An accident already in progress can be resumed from
 * an intent extra, and recoverAccidentSituation then jumps to the step matching its server status.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoFromQuery;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.LitigantType;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.accident.error.AccidentInfoError;
import cn.com.pelrara.securities_police.model.accident.error.AuthcodeError;
import cn.com.pelrara.securities_police.model.accident.error.ErrorWrapper;
import cn.com.pelrara.securities_police.model.accident.error.PlateNoError;
import cn.com.pelrara.securities_police.model.accident.error.ProofError;
import cn.com.pelrara.securities_police.model.entity.AccidentSource_Diff;
import cn.com.pelrara.securities_police.model.entity.Dictionaries;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.MediaUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseFragmentActivity;
import cn.com.pelrara.securities_police.ui.fragment.AccidentInfoFragment_Diff;
import cn.com.pelrara.securities_police.ui.fragment.AccidentOkNoticeFragment;
import cn.com.pelrara.securities_police.ui.fragment.AccidentTemplateFragment;
import cn.com.pelrara.securities_police.ui.fragment.AccidentTemplateFragment.OnRecoverListener;
import cn.com.pelrara.securities_police.ui.fragment.ConsultedErrorFragment;
import cn.com.pelrara.securities_police.ui.fragment.PartyInfoFragment_Diff;
import cn.com.pelrara.securities_police.ui.fragment.ProofAdditionFragment;
import cn.com.pelrara.securities_police.ui.fragment.ProofDealFragment;
import cn.com.pelrara.securities_police.ui.fragment.RemoteDealWaitingFragment;
import cn.com.pelrara.securities_police.ui.fragment.ResponsibilityConfirmationFragment_Diff;
import cn.com.pelrara.securities_police.ui.fragment.ResponsibilityResultFragment;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.LitigantInfoCheckPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;
import cn.com.pelrara.securities_police.ui.widget.ProofDealLeftPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Hosts all step fragments and owns the navigation state. Fragments and popup windows reach back
 * into it through its public fields and update2... methods, so those fields act as shared state
 * between the fragments and this screen.
 */
public class AccidentSituationActivity_Diff extends BaseFragmentActivity implements OnClickListener,OnRecoverListener{
	private static final String TAG = "AccidentSituationActivity_Diff";
	
	private List<Dictionaries> mAccidentTypeList;// 交通事故类型列表

	private RelativeLayout mContainer;
	private CustomTitleBar mAccidentSituationTitle;
	private AccidentTemplateFragment mAccidentTemplateFragment;// 第一步： 事故类型
	private ProofAdditionFragment mProofAdditionFragment;// 第二步： 上传事故证据
	private PartyInfoFragment_Diff mPartyInfoFragment;// 第三步： 当事人信息
	private AccidentInfoFragment_Diff mAccidentInfoFragment;// 第四步： 事故信息
	private ResponsibilityConfirmationFragment_Diff mResponsibilityConfirmationFragment;// 第五步：责任确认
	private ResponsibilityResultFragment mResponsibilityResultFragment;// 第五步： 责任确认和要处理情况
	private AccidentOkNoticeFragment mAccidentOkNoticeFragment;// 第六步： 温馨提醒
	private RemoteDealWaitingFragment mRemoteDealWaitingFragment;// 远程协商等待
	private ConsultedErrorFragment mConsultedErrorFragment;// 协商后错误
	private ProofDealFragment mProofDealFragment;// 证据方协商

	//左上角的菜单
	public RemoteDealLeftPopupWindow mLeftWindow;//远程协商
	public RemoteDealLeftPopupWindow mConsultLeftWindow;// 协商被驳回后的左上角菜单显示
	public ProofDealLeftPopupWindow mProofDealLeftWindow;
	public ProofDealLeftPopupWindow mRecoverBackLeftWindow;//恢复后的返回键左上角
	
	//事故进度栏
	private ImageView mDot1;
	private ImageView mDot2;
	private ImageView mDot3;
	private ImageView mDot4;
	private ImageView mDot5;
	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	private View mLine5;
	private View mLine6;
	private View mLine7;
	private View mLine8;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mText4;
	private TextView mText5;
	
	private ProgressDialog mLoadingDialog;
	
	private User mUser;
	/**
	 * A value of 1 makes the proof upload send the fixed type "Personal" instead of a name from
	 * mAccidentTypeList. A value above 2 makes the verification-code check chain on to a third
	 * litigant.
	 */
	private int mVehcileCount;//从证据选择列表中获得
	// 当前的fragment
	private Fragment mCurrentFragment = mAccidentTemplateFragment;
	// 所有可选的证据类型
	public List<ProofTemplate> mProofTemplateList;
	// 交通事故的类型, 默认为-111
	private int mAccidentTypeIndex = -111;
	// 所选证据类型的Index
	private int mChooseProofTemlateIndex;
	/**
	 * Filled from the server by QueryAccidentInfoHandler, or built locally from mAccidentInfo when
	 * a resumed accident is already at the responsibility stage.
	 */
	public AccidentInfoQueryReply mAccidentInfoQueryReply;
	/**
	 * Set from the upload reply's tag, from the resumed accident, or through setAccidentId.
	 * ConfirmAccidentInfoHandler uses it to fetch the full accident after a successful
	 * confirmation.
	 */
	private String accidentId;
	private String accidentDescription;
	public boolean hasDynamics = false;
	/********************************错误相关的************************************************/
	// 界面标识
	public boolean isProofError = false;// 证据错误
	public boolean isAcceptedError = false;// 证据错误后接受
	/**
	 * Starts true and is overwritten from the resumed accident's consulted flag. It picks the
	 * responsibility title, and it splits the error branches of forwardResponseEvent and
	 * backResponseEvent into remote and consulted paths.
	 */
	public boolean isConsulted = true;
	public Litigant mAInfo = new Litigant();
	public Litigant mBInfo = new Litigant();
	public Litigant mCInfo = new Litigant();
	/**
	 * Only set when the intent carries INTENT_EXTRA_ACCIDENT_INFOS. recoverAccidentSituation
	 * dereferences it, so recovery must only be triggered in that resume mode.
	 */
	public AccidentInfoFromQuery mAccidentInfo;//恢复时之前全部的服务器信息
	public boolean isPartyInfoError = false;// 当事人错误
	public boolean isAuthcodeError = false;// 责任确认错误
	/**
	 * Rebuilt from scratch on every error reply by updateConsultErrorsFromHttp, with each entry
	 * wrapped and marked as not yet dealt with.
	 */
	public ArrayList<ErrorWrapper> mConsultErrors;
	public ArrayList<AuthcodeError> mAuthCodeErrorList;
	public ArrayList<PlateNoError> mPartyInfoErrorList;
	public ArrayList<AccidentInfoError> mOtherErrorList;
	public ArrayList<ProofError> mProofErrorList;
	/******************************证据错误相关的数据结构**********************************************/
	public HashMap<String, Bitmap> mErrorUpdateMap;

	public HashMap<Dictionaries, List<ProofTemplate>> mProofTemplatesMap;
	public List<ProofTemplate> mPersonTemplatesList;
	/**
	 * Intent key whose presence switches onCreate from a new accident into resume mode.
	 */
	public final String INTENT_EXTRA_ACCIDENT_INFOS = "accident_info_list";
	/**
	 * Separates a freshly started accident from a resumed one. Backing out of the responsibility
	 * step only returns to the accident info step directly when this is true.
	 */
	public boolean isNewAccident = true;
	/**
	 * Created lazily on the first failed litigant check and then reused, with only its message
	 * replaced on later failures.
	 */
	public LitigantInfoCheckPopupWindow mLitigantInfoCheckPopupWindow;//当事人信息校验对话框

	/**
	 * The intent is read before the views are wired. A bundle with any extras only takes the user,
	 * while the accident-info extra also switches isNewAccident to false so the flow can be
	 * resumed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident_situation);
		
		SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Runs for any intent that carries extras, including the resume case. The block below
			// then overwrites mUser from the same "user" key anyway.
			mUser = (User) intent.getExtras().getParcelable("user");
			isNewAccident = true;
		}
		if (intent != null && intent.hasExtra(INTENT_EXTRA_ACCIDENT_INFOS)) {
			mAccidentInfo = intent.getParcelableExtra(INTENT_EXTRA_ACCIDENT_INFOS);
			mUser = intent.getParcelableExtra("user");
			isNewAccident = false;
			Log.e(TAG, "mAccidentInfo =" + mAccidentInfo.toString());
			Log.e(TAG, "mUser =" + mUser.toString());
			Log.e(TAG, "isNewAccident =" + isNewAccident);
		}

		mContainer = (RelativeLayout) findViewById(R.id.accident_situation_activity_container);
		mAccidentSituationTitle = (CustomTitleBar) findViewById(R.id.accident_situation_activity_title);
		// Both title bar buttons route into onClick, which dispatches on the view id to the back
		// and forward handlers.
		mAccidentSituationTitle.setOperationTextViewOnClickListener(this);
		mAccidentSituationTitle.setBackTextViewOnClickListener(this);

		// 第一步
		mAccidentTemplateFragment = new AccidentTemplateFragment();
		// 第二步
		mProofAdditionFragment = new ProofAdditionFragment();

		// 第三步
		mPartyInfoFragment = new PartyInfoFragment_Diff();
		// 第四步
		mAccidentInfoFragment = new AccidentInfoFragment_Diff();
		// 第五步
		mResponsibilityConfirmationFragment = new ResponsibilityConfirmationFragment_Diff();
		// 第六步
		mResponsibilityResultFragment = new ResponsibilityResultFragment();
		// 第七步
		mAccidentOkNoticeFragment = new AccidentOkNoticeFragment();
		// 远程协商等待页面
		mRemoteDealWaitingFragment = new RemoteDealWaitingFragment();
		// 远程协商错误
		mConsultedErrorFragment = new ConsultedErrorFragment();
		// 证据方协商
		mProofDealFragment = new ProofDealFragment();

		// Four confirmation popups are built up front. Each gets its own ensure listener, which
		// decides what leaving the current step means: going home, dropping consult errors, going
		// back to proof upload, or closing the screen.
		mLeftWindow = new RemoteDealLeftPopupWindow(this);
		mLeftWindow.setEnsureOnClickListener(new mRemoteDealLeftEnsureClickListener());
		
		mConsultLeftWindow = new RemoteDealLeftPopupWindow(this);
		mConsultLeftWindow.setEnsureOnClickListener(new mConsultEnsureClickListener());
		
		mProofDealLeftWindow = new ProofDealLeftPopupWindow(this);
		mProofDealLeftWindow.setEnsureOnClickListener(new mProofDealLeftEnsureClickListener());
		
		mRecoverBackLeftWindow = new ProofDealLeftPopupWindow(this);
		mRecoverBackLeftWindow.setEnsureOnClickListener(new mRecoverBackEnsureClickListener());
		mRecoverBackLeftWindow.setMessage( "是否确认离开当前事故？");
		
		// The template fragment calls OnRecover when a resumed accident needs to jump ahead, so
		// the listener must be registered before that fragment is shown.
		mAccidentTemplateFragment.setOnRecoverListener(this);
		//事故进度栏
		initProgress();
		setAccidentDealProgress(1);
		showFragment(mAccidentTemplateFragment);
		// Created after the first fragment is shown. Any forward, back or HTTP path that shows or
		// dismisses it relies on onCreate having finished first.
		mLoadingDialog = new ProgressDialog(this);
		mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
	}

	/**
	 * Only the two title bar ids are handled; any other view id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action_bar_back:
			backResponseEvent();
			break;
		case R.id.tv_action_bar_operation:
			forwardResponseEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * mCurrentFragment is assigned at once, even though the transaction is only committed
	 * asynchronously. The guards in the update2... methods that follow a showFragment call
	 * therefore already see the new step. commitAllowingStateLoss lets a switch triggered by a
	 * late HTTP callback go through after the state has been saved, without throwing.
	 */
	private void showFragment(Fragment addFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mCurrentFragment = addFragment;
		// A fragment is added to the container only on its first show. After that it stays
		// attached and is only hidden and shown, so its views and fields survive moving between
		// steps.
		if (!addFragment.isAdded()) {
			ft.add(R.id.accident_situation_activity_fragment_container, addFragment);
		}
		hideAllFragment(ft);
		ft.show(addFragment);
		mCurrentFragment = addFragment;
		ft.commitAllowingStateLoss();
	}

	/**
	 * ProofPhotoMap is a singleton that outlives this activity. Clearing both of its maps here
	 * means the next accident starts with no photos or templates left from this one.
	 */
	@Override
	protected void onDestroy() {
		hideLoading();
		ProofPhotoMap.getInstance().clearPhotoMap();
		ProofPhotoMap.getInstance().clearTemplateMap();
		System.gc();
		super.onDestroy();
	}

	/**
	 * The system back key goes through the same state machine as the title bar's back button.
	 */
	@Override
	public void onBackPressed() {
		backResponseEvent();
	}
	
	/**
	 * Called back by the template fragment with the accident's server status string.
	 */
	@Override
	public void OnRecover(String accidentStatus) {
		recoverAccidentSituation(accidentStatus);
	}

	/**
	 * Chooses a step by comparing accidentStatus with entries of AccidentStatus.accidentStatusEn.
	 * Indices 0 and 1 do nothing, and 8 shows a toast and closes the screen. accidentStatus must
	 * not be null. Several branches call showFragment in sequence, so that every earlier step
	 * fragment gets added and mCurrentFragment ends on the last one.
	 */
	private void recoverAccidentSituation(String accidentStatus){
		if (mAccidentInfo.accident != null){
			accidentId = mAccidentInfo.accident.id;
		}
		if (accidentStatus.equals(AccidentStatus.accidentStatusEn[0])){//证据待补充
			
		} 
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[1])){//证据待补充
			
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[2])){//双方信息待确认
			// Asks the party info fragment to initialise itself, as opposed to the back path,
			// which sets shouldInit to false to keep what was entered.
			getmPartyInfoFragment().shouldInit = true;
			update2PartyInfoFragment();
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[3])){//事故待确认－(其他情形)
			update2PartyInfoFragment();
			showFragment(mAccidentInfoFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[4])){//事故待确认－(免责情形)
			update2PartyInfoFragment();
			showFragment(mAccidentInfoFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[5])){//责任判定－(未缴费)
			// Gives mAccidentInfoQueryReply a non-error value wrapping the resumed data, the same
			// field QueryAccidentInfoHandler fills from the server. It is only built if nothing
			// has been stored yet.
			if (mAccidentInfoQueryReply == null){
				mAccidentInfoQueryReply = new AccidentInfoQueryReply();
				mAccidentInfoQueryReply.hasError = false;
				mAccidentInfoQueryReply.result = mAccidentInfo;
			}
			update2PartyInfoFragment();
			showFragment(mAccidentInfoFragment);
			isConsulted = mAccidentInfo.accident.consulted;
			setAccidentDealProgress(4);
			// Shown last, so mCurrentFragment ends on the responsibility confirmation step.
			showFragment(mResponsibilityConfirmationFragment);
			mAccidentSituationTitle.setTitleText("责任确认");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[6])){//责任判定－(已缴费 ，撤销 )
			if (mAccidentInfoQueryReply == null){
				mAccidentInfoQueryReply = new AccidentInfoQueryReply();
				mAccidentInfoQueryReply.hasError = false;
				mAccidentInfoQueryReply.result = mAccidentInfo;
			}
			update2PartyInfoFragment();
			showFragment(mAccidentInfoFragment);
			isConsulted = mAccidentInfo.accident.consulted;
			setAccidentDealProgress(4);
			showFragment(mResponsibilityConfirmationFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[7])){//责任判定－(已缴费)
			if (mAccidentInfoQueryReply == null){
				mAccidentInfoQueryReply = new AccidentInfoQueryReply();
				mAccidentInfoQueryReply.hasError = false;
				mAccidentInfoQueryReply.result = mAccidentInfo;
			}
			update2PartyInfoFragment();
			showFragment(mAccidentInfoFragment);
			isConsulted = mAccidentInfo.accident.consulted;
			setAccidentDealProgress(4);
			showFragment(mResponsibilityConfirmationFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			// The previous showFragment left mCurrentFragment on the confirmation fragment, which
			// satisfies this method's guard. The resumed flow therefore lands on the result step
			// with progress 5.
			update2ResponsibilityResultFragment();
		}
		else if (accidentStatus.equals(AccidentStatus.accidentStatusEn[8])){//统计完成
			ToastUtil.showText(this, "事故已经处理完毕", Toast.LENGTH_SHORT);
			finish();
		}
	}

	/**
	 * Hides every step fragment in the given transaction, so showFragment needs only one show
	 * call. A fragment that is not yet added can be hidden here in the same transaction that adds
	 * it.
	 */
	private void hideAllFragment(FragmentTransaction ft) {
		if (mProofAdditionFragment != null) {
			ft.hide(mProofAdditionFragment);
		}

		if (mAccidentTemplateFragment != null) {
			ft.hide(mAccidentTemplateFragment);
		}
		if (mPartyInfoFragment != null) {
			ft.hide(mPartyInfoFragment);
		}
		if (mAccidentInfoFragment != null) {
			ft.hide(mAccidentInfoFragment);
		}
		if (mResponsibilityConfirmationFragment != null) {
			ft.hide(mResponsibilityConfirmationFragment);
		}
		if (mResponsibilityResultFragment != null) {
			ft.hide(mResponsibilityResultFragment);
		}
		if (mAccidentOkNoticeFragment != null) {
			ft.hide(mAccidentOkNoticeFragment);
		}
		if (mRemoteDealWaitingFragment != null) {
			ft.hide(mRemoteDealWaitingFragment);
		}
		if (mConsultedErrorFragment != null) {
			ft.hide(mConsultedErrorFragment);
		}
		if (mProofDealFragment != null) {
			ft.hide(mProofDealFragment);
		}
	}
	
	
	//forward点击的响应事件
	private void forwardResponseEvent() {
		//第一步->第二步
		if (mCurrentFragment == mAccidentTemplateFragment) {
			// Unlike update2ProofAdditionFragment, this path leaves mAccidentTypeIndex unchanged.
			showFragment(mProofAdditionFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
		} 
		// 第二步->第三步
		else if (mCurrentFragment == mProofAdditionFragment
				&& isProofError == false && isAcceptedError == false) {
			// Only the normal flow uploads. The error variants of the proof step are handled by
			// later branches, because the first matching else-if wins.
			if (isProofCompleted()) {//验证证据是否齐全
				mLoadingDialog.show();
				
				// A single vehicle sends the fixed type "Personal". Otherwise the type name comes
				// from mAccidentTypeList at mAccidentTypeIndex, which must hold a valid index set
				// when a type was chosen. The four calls differ only in that type and in the audio
				// file argument.
				if (mVehcileCount == 1){//个人的上传接口特殊
					// A zero recorded duration sends null for the audio file. Otherwise the
					// recording at MediaUtil.DEFAULT_RECORDER_FILE_PATH is attached.
					if (mProofAdditionFragment.hasRecordSeconds == 0){//没有语音文件
						TrafficAccidentDealHttpClient.uploadProof(
								mUser.getmAccessToken(),
								ProofPhotoMap.getInstance().getmPostPhotoMap(),
								mProofTemplateList,
								null,
								"Personal",
								mProofAdditionFragment.timestamp,
								String.valueOf(mVehcileCount),
								mProofAdditionFragment.position,
								mProofAdditionFragment.roadName,
								mProofAdditionFragment.regionCode,
								mProofAdditionFragment.regionName,
								mProofAdditionFragment.longitude,
								mProofAdditionFragment.latitude,
								mProofAdditionFragment.weather,
								AccidentSource_Diff.DEFAULT_DATASOURCE,
								new UploadProofResponseHandler(
										AccidentSituationActivity_Diff.this));						
					}
					else{
						TrafficAccidentDealHttpClient.uploadProof(
								mUser.getmAccessToken(),
								ProofPhotoMap.getInstance().getmPostPhotoMap(),
								mProofTemplateList,
								new File(MediaUtil.DEFAULT_RECORDER_FILE_PATH),
								"Personal",
								mProofAdditionFragment.timestamp,
								String.valueOf(mVehcileCount),
								mProofAdditionFragment.position,
								mProofAdditionFragment.roadName,
								mProofAdditionFragment.regionCode,
								mProofAdditionFragment.regionName,
								mProofAdditionFragment.longitude,
								mProofAdditionFragment.latitude,
								mProofAdditionFragment.weather,
								AccidentSource_Diff.DEFAULT_DATASOURCE,
								new UploadProofResponseHandler(
										AccidentSituationActivity_Diff.this));
					}
				}
				else{
					if (mProofAdditionFragment.hasRecordSeconds == 0){//没有语音文件
						TrafficAccidentDealHttpClient.uploadProof(
								mUser.getmAccessToken(),
								ProofPhotoMap.getInstance().getmPostPhotoMap(),
								mProofTemplateList,
								null,
								mAccidentTypeList.get(mAccidentTypeIndex).getName(),
								mProofAdditionFragment.timestamp,
								String.valueOf(mVehcileCount),
								mProofAdditionFragment.position,
								mProofAdditionFragment.roadName,
								mProofAdditionFragment.regionCode,
								mProofAdditionFragment.regionName,
								mProofAdditionFragment.longitude,
								mProofAdditionFragment.latitude,
								mProofAdditionFragment.weather,
								AccidentSource_Diff.DEFAULT_DATASOURCE,
								new UploadProofResponseHandler(
										AccidentSituationActivity_Diff.this));
					}
					else{
						TrafficAccidentDealHttpClient.uploadProof(
								mUser.getmAccessToken(),
								ProofPhotoMap.getInstance().getmPostPhotoMap(),
								mProofTemplateList,
								new File(MediaUtil.DEFAULT_RECORDER_FILE_PATH),
								mAccidentTypeList.get(mAccidentTypeIndex).getName(),
								mProofAdditionFragment.timestamp,
								String.valueOf(mVehcileCount),
								mProofAdditionFragment.position,
								mProofAdditionFragment.roadName,
								mProofAdditionFragment.regionCode,
								mProofAdditionFragment.regionName,
								mProofAdditionFragment.longitude,
								mProofAdditionFragment.latitude,
								mProofAdditionFragment.weather,
								AccidentSource_Diff.DEFAULT_DATASOURCE,
								new UploadProofResponseHandler(
										AccidentSituationActivity_Diff.this));
					}
				}
				
			}
		} 
		// 第三步->第四步
		else if (mCurrentFragment == mPartyInfoFragment && isPartyInfoError == false) {
			// The litigant check is asynchronous. CheckLitigantsInfoHandler decides whether to
			// move on to the accident info step or to show the error popup.
			if (mPartyInfoFragment.isEditComplete()){
				mLoadingDialog.show();
				mPartyInfoFragment.checkLitigantsInfo_diff(new CheckLitigantsInfoHandler(AccidentSituationActivity_Diff.this));
			}
		} 
		// 第四步->第五步
		else if (mCurrentFragment == mResponsibilityConfirmationFragment && isAuthcodeError == false) {
			if (mResponsibilityConfirmationFragment.isEditCompleted()){
				Log.e(TAG, "isEditCompleted");
				// The code handler is initialised before submitting. The loading dialog stays up
				// until ConfirmAccidentInfoHandler dismisses it.
				mResponsibilityConfirmationFragment.initCodeHandler();
				showLoading("正在提交事故信息...");
				confirmAccidentInfo();
			}
		}
		// 第三步错误下点击一次完成
		else if (mCurrentFragment == mPartyInfoFragment
				&& isPartyInfoError == true && isConsulted == false) {
			// The party error step only completes once every plate-number error has been removed
			// from mPartyInfoErrorList and the form is complete. The flow then returns to remote
			// waiting when the case was not consulted.
			if (mPartyInfoFragment.isEditComplete() && mPartyInfoErrorList.size() == 0) {
				isPartyInfoError = false;
				setAccidentDealProgress(4);
				showFragment(mRemoteDealWaitingFragment);
				mAccidentSituationTitle.setTitleText("协商认定");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			} else {
				ToastUtil.showText(AccidentSituationActivity_Diff.this,"请修改完错误", Toast.LENGTH_SHORT);
			}
		} 
		// 证据错误 第一阶段点击一次完成
		else if (mCurrentFragment == mProofAdditionFragment
				&& isProofError == true && isAcceptedError == false) {
			// Passing requires mProofErrorList to be empty. It is only read here, so it must
			// already be non-null whenever isProofError is true.
			if (mProofErrorList.size() == 0) {
				isProofError = false;
				setAccidentDealProgress(4);
				showFragment(mRemoteDealWaitingFragment);
				mAccidentSituationTitle.setTitleText("协商认定");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			} else {
				ToastUtil.showText(AccidentSituationActivity_Diff.this,
						"请修改完错误", Toast.LENGTH_SHORT);
			} 
		} 
		// 责任确认第二阶段
		else if (mCurrentFragment == mResponsibilityConfirmationFragment
				&& isAuthcodeError == true && isConsulted == false) {
			// With or without consultation, a cleared authcode error list leads to the consulted
			// error fragment. The two branches differ only in the isConsulted value they match.
			if (mAuthCodeErrorList.size() == 0) {
				isAuthcodeError = false;
				setAccidentDealProgress(4);
				showFragment(mConsultedErrorFragment);
				mAccidentSituationTitle.setTitleText("协商认定");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			} else {
				ToastUtil.showText(AccidentSituationActivity_Diff.this,
						"请修改完错误", Toast.LENGTH_SHORT);
			}
		} 
		// 责任确认第三阶段
		else if (mCurrentFragment == mResponsibilityConfirmationFragment
				&& isAuthcodeError == true && isConsulted == true) {
			if (mAuthCodeErrorList.size() == 0) {
				isAuthcodeError = false;
				setAccidentDealProgress(4);
				showFragment(mConsultedErrorFragment);
				mAccidentSituationTitle.setTitleText("协商认定");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			} else {
				ToastUtil.showText(AccidentSituationActivity_Diff.this,
						"请修改完错误", Toast.LENGTH_SHORT);
			}
		} 
		// 当事人信息 第三阶段
		else if (mCurrentFragment == mPartyInfoFragment
				&& isPartyInfoError == true && isConsulted == true) {
			// For consulted cases the corrected party info returns to the consulted error fragment
			// instead of the remote waiting step.
			if (mPartyInfoFragment.isEditComplete() && mPartyInfoErrorList.size() == 0) {
				isPartyInfoError = false;
				setAccidentDealProgress(4);
				showFragment(mConsultedErrorFragment);
				mAccidentSituationTitle.setTitleText("协商认定");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			} else {
				ToastUtil.showText(AccidentSituationActivity_Diff.this,
						"请修改完错误", Toast.LENGTH_SHORT);
			}
		}
		/********************************************Proof方协商时**************************************************/
		// 证据方 第二阶段
		else if (mCurrentFragment == mProofAdditionFragment
				&& isProofError == false && isAcceptedError == true) {
			// After an accepted proof error has been fixed, the flow returns to the proof deal
			// step at progress 2 instead of uploading again.
			if (mProofErrorList.size() == 0) {
				isAcceptedError = false;
				showFragment(mProofDealFragment);
				mAccidentSituationTitle.setTitleText("事故情形");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
				setAccidentDealProgress(2);
			} else {
				ToastUtil.showText(AccidentSituationActivity_Diff.this,
						"请修改完错误", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * 发送事故确认的信息
	 */
	public void confirmAccidentInfo(){
		// Serialises the confirmation fragment's current mAccidentInfo to JSON on every call, so
		// edits made since the last attempt are included.
		Gson gson = new Gson();
		String accidentInfoJson = gson.toJson(mResponsibilityConfirmationFragment.mAccidentInfo);
		Log.e(TAG, "accidentInfoJson =" + accidentInfoJson);
		TrafficAccidentDealHttpClient.confirmAccidentInfo(this, mUser.getmAccessToken(), accidentInfoJson, new ConfirmAccidentInfoHandler(this));
	}
	
	/**
	 * 发送事故确认的信息
	 */
	public void confirmAccidentInfo(boolean toUpdateErrorList){
		// Same as the method above, but its handler refreshes the consulted error fragment in
		// place on an error reply when toUpdateErrorList is true, instead of navigating to it.
		Gson gson = new Gson();
		String accidentInfoJson = gson.toJson(mResponsibilityConfirmationFragment.mAccidentInfo);
		Log.e(TAG, "accidentInfoJson =" + accidentInfoJson);
		TrafficAccidentDealHttpClient.confirmAccidentInfo(this, mUser.getmAccessToken(), accidentInfoJson, new ConfirmAccidentInfoHandler(this, toUpdateErrorList));
	}
	
	
	//第一步选完后要显示的界面
	public void update2ProofAdditionFragment(int accidentTypeIndex) {
		// Only the type-selection step may advance this way, so a late or repeated call from
		// another step is ignored. The chosen index is stored for the multi-vehicle upload.
		if (mCurrentFragment == mAccidentTemplateFragment) {
			showFragment(mProofAdditionFragment);
			mAccidentTypeIndex = accidentTypeIndex;
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			setAccidentDealProgress(2);
		}
	}

	//证据错误时回到证据界面
	public void update2ProofAdditionFragmentForError() {
		// Only reachable from remote waiting or proof deal. The operation button is relabelled
		// "完成" so that forwardResponseEvent's proof error branches treat the press as finishing
		// corrections.
		if (mCurrentFragment == mRemoteDealWaitingFragment || mCurrentFragment == mProofDealFragment) {
			showFragment(mProofAdditionFragment);
			setAccidentDealProgress(2);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			mAccidentSituationTitle.getOperationTextView().setText("完成");
		}
	}
	//远程定责
	public void update2RemoteDealWaitingFragment(){
		// Starts the waiting fragment's query right after showing it. remoteDealFragmentBack
		// cancels that query when the user leaves.
		if (mCurrentFragment == mAccidentInfoFragment){
			setAccidentDealProgress(4);
			showFragment(mRemoteDealWaitingFragment);
			mRemoteDealWaitingFragment.startQuery();
			mAccidentSituationTitle.setTitleText("远程定责");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		}
	}
	
	//责任认定
	public void update2ResponsibilityConfirmationFragment(){
		// The title depends on isConsulted: "协商认定" for consulted cases, "远程定责" otherwise.
		if (mCurrentFragment == mAccidentInfoFragment || mCurrentFragment == mRemoteDealWaitingFragment){
			setAccidentDealProgress(4);
			showFragment(mResponsibilityConfirmationFragment);
			if (isConsulted){
				mAccidentSituationTitle.setTitleText("协商认定");
			}
			else{
				mAccidentSituationTitle.setTitleText("远程定责");
			}
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
		}
	}
	//责任确认第二阶段
	public void update2ResponsibilityConfirmationFragmentForError(){
		// Re-entry into the confirmation step for fixing authcode errors, with the button
		// relabelled "完成" to match the error branches of forwardResponseEvent.
		if (mCurrentFragment == mConsultedErrorFragment){
			setAccidentDealProgress(4);
			showFragment(mResponsibilityConfirmationFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			mAccidentSituationTitle.getOperationTextView().setText("完成");
		}
	}
	
	//责任确认结果
	public void update2ResponsibilityResultFragment(){
		// Accepted from confirmation or from the consulted error step, so both a direct success
		// and a success after corrections reach the result page.
		if (mCurrentFragment == mResponsibilityConfirmationFragment || mCurrentFragment == mConsultedErrorFragment){
			showFragment(mResponsibilityResultFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(5);
		}
	}
	
	//温馨提示
	public void update2AccidentOkNoticeFragment(){
		// The notice step can only follow the result step.
		if (mCurrentFragment == mResponsibilityResultFragment){
			showFragment(mAccidentOkNoticeFragment);
			mAccidentSituationTitle.setTitleText("成功提醒");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		}
	}

/*********************************************error********************************************************/
	//当事人信息的第三阶段
	public void update2PartyInfoFragmentForError(){
		// Both conditions need isPartyInfoError to be true. shouldInit is set to false so the
		// party fragment keeps the data it already holds while errors are corrected.
		if (mCurrentFragment == mRemoteDealWaitingFragment && isPartyInfoError == true
				|| mCurrentFragment == mConsultedErrorFragment && isPartyInfoError == true){
			mPartyInfoFragment.shouldInit = false;
			showFragment(mPartyInfoFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			mAccidentSituationTitle.getOperationTextView().setText("完成");
		}
	}
		
	// 当事人信息的第二阶段
	public void update2PartyInfoFragment() {
		// Has no guard on mCurrentFragment, so both resume paths and normal navigation can use it.
		// It also resets the operation label to "下一步", which may have been changed to "完成" by an
		// error flow.
		showFragment(mPartyInfoFragment);
		setAccidentDealProgress(3);
		mAccidentSituationTitle.setTitleText("事故情形");
		mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
		mAccidentSituationTitle.getOperationTextView().setText("下一步");
	}
	
	//协商后的错误
	public void update2ConsultedErrorFragment(){
		// Only switches away from the confirmation step, which is where ConfirmAccidentInfoHandler
		// reports an error reply.
		if (mCurrentFragment == mResponsibilityConfirmationFragment){
			showFragment(mConsultedErrorFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		}
	}

	//证据上传后进入证据方协商
	public void update2ProofDealFragment() {
		// Called from UploadProofResponseHandler. If the user has left the proof step before the
		// reply arrives, nothing changes, even though accidentId has already been stored.
		if (mCurrentFragment == mProofAdditionFragment){
			showFragment(mProofDealFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(2);
			mProofDealFragment.startQuery();
		}
	}
	
	
	
	/**
	 * The else-if order matters: the first branch matching both mCurrentFragment and the error
	 * flags wins. For example, on the confirmation step with no authcode error, a new accident
	 * returns to accident info, while a resumed unconsulted one shows the leave popup. Steps that
	 * can abandon server-side work open a confirmation popup instead of navigating directly.
	 */
	private void backResponseEvent(){
		if (mCurrentFragment == mAccidentTemplateFragment) {
			finish();
		}
		//从证据加拍界面 回退到选证据类型1界面
		else if (mCurrentFragment == mProofAdditionFragment && isProofError == false && isAcceptedError == false) {
			// Going back to type selection drops the taken photos and the recording, so a
			// different accident type starts with an empty proof set.
			ProofPhotoMap.getInstance().clearPhotoMap();
			mProofAdditionFragment.clearRecorder();
			showFragment(mAccidentTemplateFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(1);
		}
		//从当事人界面回退到证据界面
		else if (mCurrentFragment == mPartyInfoFragment && isPartyInfoError == false) {
			// Leaving party info in the normal flow asks first, since the proof has already been
			// uploaded. The popup's ensure action runs proofDealFragmentBack.
			mProofDealLeftWindow.showPopupWindow(mContainer);
		}
		//从事故信息界面回退到当事人界面
		else if (mCurrentFragment == mAccidentInfoFragment) {
			showFragment(mPartyInfoFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			setAccidentDealProgress(3);
			// Set after showing, which keeps the party data entered before, instead of
			// re-initialising it.
			getmPartyInfoFragment().shouldInit = false;
		} 
		// 从责任确认界面进入事故信息界面
		else if (mCurrentFragment == mResponsibilityConfirmationFragment && isAuthcodeError == false && isNewAccident == true) {
			// Resets the confirmation fragment's UI before leaving it, so re-entering starts from
			// a fresh form.
			mResponsibilityConfirmationFragment.initFragmentUI();
			showFragment(mAccidentInfoFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(3);
		} 
		// 从远程定责界面弹出离开提示框
		else if (mCurrentFragment == mRemoteDealWaitingFragment) {
			mLeftWindow.setMessage("离开当前页面将会放弃当前正在进行的处理等待，返回到首页，你是否确定要放弃？");
			mLeftWindow.showPopupWindow(mContainer);
		} 
		// 从责任结果界面进入责任确认界面
		else if (mCurrentFragment == mResponsibilityResultFragment) {
			showFragment(mResponsibilityConfirmationFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
			setAccidentDealProgress(4);
		} 
		// 从责任提醒界面进入责任结果界面
		else if (mCurrentFragment == mAccidentOkNoticeFragment) {
			showFragment(mResponsibilityResultFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(5);
		}
		
		/***********************************error**************************************************************/
		// 从当事人信息界面进入协商错误后界面
		else if (mCurrentFragment == mPartyInfoFragment && isPartyInfoError == true && isConsulted == false) {
			showFragment(mRemoteDealWaitingFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		} 
		// 从证据加拍界面进入协商错误后界面
		else if (mCurrentFragment == mProofAdditionFragment && isProofError == true && isConsulted == false) {
			showFragment(mRemoteDealWaitingFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		} 
		// 从远程协商错误处理界面进入提示框界面
		else if (mCurrentFragment == mConsultedErrorFragment) {
			// The message is set on each show, because mConsultLeftWindow's text is not fixed in
			// onCreate.
			mConsultLeftWindow.setMessage("离开当前页面将会放弃当前已经提交的事故上报，你是否确定要放弃？");
			mConsultLeftWindow.showPopupWindow(mContainer);
		} 
		// 从责任确认错误处理阶段进入错误协商处理界面
		else if (mCurrentFragment == mResponsibilityConfirmationFragment
				&& isAuthcodeError == true && isConsulted == true) {
			showFragment(mConsultedErrorFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		} 
		// 从当事人信息错误处理界面进入错误协商处理界面
		else if (mCurrentFragment == mPartyInfoFragment
				&& isPartyInfoError == true && isConsulted == true) {
			showFragment(mConsultedErrorFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		}
		/********************************************Proof方协商时**************************************************/
		// 从远程协商界面进入提示框界面
		else if (mCurrentFragment == mProofDealFragment) {
			mProofDealLeftWindow.showPopupWindow(mContainer);
		} 
		// 从证据方协商错误处理界面进入错误协商处理界面
		else if (mCurrentFragment == mProofAdditionFragment
				&& isProofError == false && isAcceptedError == true) {
			showFragment(mProofDealFragment);
			mAccidentSituationTitle.setTitleText("事故情形");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(2);
		} 
		
		else if (mCurrentFragment == mResponsibilityConfirmationFragment
				&& isAuthcodeError == false && isNewAccident == false) {
			if (isConsulted) {// 协商后直接返回事故信息
				showFragment(mAccidentInfoFragment);
				mAccidentSituationTitle.setTitleText("协商认定");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
				setAccidentDealProgress(3);
			}
			else {
				// An unconsulted resumed accident has no earlier step in this screen to go back
				// to, so the only choice offered is to leave it.
				mRecoverBackLeftWindow.showPopupWindow(mContainer);
			}
		}
	}
	
	// 初始化右上角的进度状态栏
	private void initProgress(){
		// Binds the five dots, eight connecting lines and five labels of the progress bar that
		// setAccidentDealProgress recolours.
		mDot1 = (ImageView) findViewById(R.id.accident_template_fragment_img1);
		mDot2 = (ImageView) findViewById(R.id.accident_template_fragment_img2);
		mDot3 = (ImageView) findViewById(R.id.accident_template_fragment_img3);
		mDot4 = (ImageView) findViewById(R.id.accident_template_fragment_img4);
		mDot5 = (ImageView) findViewById(R.id.accident_template_fragment_img5);
		mLine1 = (View) findViewById(R.id.accident_template_fragment_line1);
		mLine2 = (View) findViewById(R.id.accident_template_fragment_line2);
		mLine3 = (View) findViewById(R.id.accident_template_fragment_line3);
		mLine4 = (View) findViewById(R.id.accident_template_fragment_line4);
		mLine5 = (View) findViewById(R.id.accident_template_fragment_line5);
		mLine6 = (View) findViewById(R.id.accident_template_fragment_line6);
		mLine7 = (View) findViewById(R.id.accident_template_fragment_line7);
		mLine8 = (View) findViewById(R.id.accident_template_fragment_line8);
		mText1 = (TextView) findViewById(R.id.accident_template_fragment_text1);
		mText2 = (TextView) findViewById(R.id.accident_template_fragment_text2);
		mText3 = (TextView) findViewById(R.id.accident_template_fragment_text3);
		mText4 = (TextView) findViewById(R.id.accident_template_fragment_text4);
		mText5 = (TextView) findViewById(R.id.accident_template_fragment_text5);
	}
	
	public void setAccidentDealProgress(int progress){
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
	
	//删除所有出错列表
	private void clearErrorList(){
		// Lists that have never been created stay null, so each is checked first. mConsultErrors
		// and mOtherErrorList are left as they are, while all four error flags are reset.
		if (mAuthCodeErrorList != null) {
			mAuthCodeErrorList.clear();
		}
		if (mPartyInfoErrorList != null) {
			mPartyInfoErrorList.clear();
		}
		if (mProofErrorList != null) {
			mProofErrorList.clear();
		}
		isAuthcodeError = false;
		isProofError = false;
		isPartyInfoError = false;
		isAcceptedError = false;
	}
	
	//确认放弃后回到首页
	private class mRemoteDealLeftEnsureClickListener implements OnClickListener{
		/**
		 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task and finishes
		 * the activities above it, this screen included.
		 */
		public void onClick(View v) {
			Intent mainIntent = new Intent(AccidentSituationActivity_Diff.this, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
		}
	}
	
	/**
	 * Abandons the consulted error handling. The flow goes back to accident info at step 3, the
	 * error state is dropped, and the proof deal fragment is reset.
	 */
	private class mConsultEnsureClickListener implements OnClickListener {
		public void onClick(View v) {
			mConsultLeftWindow.dismiss();
			showFragment(mAccidentInfoFragment);
			mAccidentSituationTitle.setTitleText("协商认定");
			mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			setAccidentDealProgress(3);
			clearErrorList();
			mProofDealFragment.set2Init();
		}
	}

	/**
	 * Delegates to proofDealFragmentBack, which is public so that other classes can trigger the
	 * same reset.
	 */
	private class mProofDealLeftEnsureClickListener implements OnClickListener {
		
		public void onClick(View v) {
			proofDealFragmentBack();
		}
	}
	
	//证据方左边返回的时候
	public void proofDealFragmentBack(){
		// Returns to proof upload with the error state cleared. The proof deal fragment's query is
		// cancelled and reset only if it was ever added, since it is attached lazily on its first
		// show.
		mProofDealLeftWindow.dismiss();
		showFragment(mProofAdditionFragment);
		mAccidentSituationTitle.setTitleText("事故情形");
		mAccidentSituationTitle.setOperationTextViewVisibility(View.VISIBLE);
		mAccidentSituationTitle.getOperationTextView().setText("下一步");
		setAccidentDealProgress(2);
		clearErrorList();
		if (mProofDealFragment.isAdded()){
			mProofDealFragment.cancelQuery();
			mProofDealFragment.set2Init();
		}
	}
	
	//远程协商的时候左边返回
	public void remoteDealFragmentBack(){
		// Cancels the waiting fragment's query and resets it after switching back to accident
		// info. Unlike proofDealFragmentBack, this does not check isAdded.
		mLeftWindow.dismiss();
		showFragment(mAccidentInfoFragment);
		mRemoteDealWaitingFragment.cancelQuery();
		mAccidentSituationTitle.setTitleText("协商认定");
		mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
		setAccidentDealProgress(3);
		clearErrorList();
		mRemoteDealWaitingFragment.set2Init();
	}
	
	// 确认离开后关闭当前界面
	private class mRecoverBackEnsureClickListener implements OnClickListener {
		/**
		 * Closes the screen when the user confirms leaving a resumed accident.
		 */
		public void onClick(View v) {
			mRecoverBackLeftWindow.dismiss();
			finish();
		}
	}

	public void setmChooseProofTemlateIndex(int mChooseProofTemlateIndex) {
		this.mChooseProofTemlateIndex = mChooseProofTemlateIndex;
	}
	
	
	public List<Dictionaries> getmAccidentTypeList() {
		return mAccidentTypeList;
	}

	public void setmAccidentTypeList(List<Dictionaries> mAccidentTypeList) {
		this.mAccidentTypeList = mAccidentTypeList;
	}

	public int getmAccidentTypeIndex() {
		return mAccidentTypeIndex;
	}

	public void setmAccidentTypeIndex(int mAccidentTypeIndex) {
		this.mAccidentTypeIndex = mAccidentTypeIndex;
	}

	public int getmVehcileCount() {
		return mVehcileCount;
	}

	public void setmVehcileCount(int mVehcileCount) {
		this.mVehcileCount = mVehcileCount;
	}

	/**
	 * Public entry point for other classes to run the same back logic as the title button.
	 */
	public void performBackClick() {
		backResponseEvent();
	}

	public List<ProofTemplate> getmProofTemplateList() {
		return mProofTemplateList;
	}

	public void setmProofTemplateList(List<ProofTemplate> mProofTemplateList) {
		this.mProofTemplateList = mProofTemplateList;
	}

	public int getmChooseProofTemlateIndex() {
		return mChooseProofTemlateIndex;
	}

	public ProofAdditionFragment getmProofAdditionFragment() {
		return mProofAdditionFragment;
	}

	//上传图片成功之后的接口
	private class UploadProofResponseHandler extends CustomAsyncHttpHandler {
		/**
		 * Kept because ToastUtil needs a Context after the reply arrives.
		 */
		private Context context;

		public UploadProofResponseHandler(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * The reply is parsed as HttpReply<Boolean>. The anonymous TypeToken subclass keeps the
		 * generic argument, so Gson can deserialise it. On success the server's tag becomes
		 * accidentId, which the later query and confirmation calls use.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			Log.e(TAG, "upload proof success =" + new String(bytes));
			mLoadingDialog.dismiss();

			Type listType = new TypeToken<HttpReply<Boolean>>() {
			}.getType();

			HttpReply<Boolean> mReplay = new Gson().fromJson(new String(bytes),
					listType);

			if (mReplay.isHasError() == false) {
				ToastUtil.showText(context, "证据上传成功", Toast.LENGTH_SHORT);
				accidentId = mReplay.getTag();
				update2ProofDealFragment();
			} else {
				ToastUtil.showText(context,
						"证据上传失败，" + mReplay.getMessage() + ",请稍后重试",
						Toast.LENGTH_SHORT);
			}

		}

		/**
		 * Calls the base class handling first, then dismisses the dialog and reports the
		 * throwable's message.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "upload proof failure =" + throwable.getMessage());
			super.onFailure(statusCode, headers, bytes, throwable);
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "证据上传失败，" + throwable.getMessage()
					+ ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	//提交事故信息，进行验证
	private class PostAccidentInfoHandler extends CustomAsyncHttpHandler {
		/**
		 * Holds the Context used for toasts. On success the handler either fetches the accident by
		 * accidentId or, on an error reply, records the errors and shows the consulted error step.
		 */
		private Context context;

		public PostAccidentInfoHandler(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			Log.e(TAG, "PostAccidentInfo success =" + new String(bytes));
			mLoadingDialog.dismiss();
			AccidentInfoReply mReply = new Gson().fromJson(new String(bytes),
					AccidentInfoReply.class);
			if (mReply.hasError == false){
				showLoading("正在查询事故详细信息...");
				Log.e(TAG, "getAccidentInfoById accidentId =" + accidentId);
				TrafficAccidentDealHttpClient.getAccidentInfoById(mUser.getmAccessToken(), accidentId, new QueryAccidentInfoHandler(context));
			}
			else{
				updateConsultErrorsFromHttp(mReply);
				update2ConsultedErrorFragment();	
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "upload proof failure =" + throwable.getMessage());
			ToastUtil.showText(context, "查询事故事故信息失败，" + throwable.getMessage()
					+ ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	//查询事故信息
	private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {
		/**
		 * Holds the Context used for toasts when the query fails.
		 */
		private Context context;

		public QueryAccidentInfoHandler(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Replaces mAccidentInfoQueryReply with the server's data before moving to the result
		 * step. That move only happens while the confirmation or consulted error step is current.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			Log.e(TAG, "QueryAccidentInfo success =" + new String(bytes));
			mLoadingDialog.dismiss();
			mAccidentInfoQueryReply = new Gson().fromJson(new String(bytes), AccidentInfoQueryReply.class);
			Log.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
			update2ResponsibilityResultFragment();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
			super.onFailure(statusCode, headers, bytes, throwable);
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "查询事故信息失败，" + throwable.getMessage()
					+ ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	//验证验证码
	private class CheckVerificationCodeResponseHandler extends CustomAsyncHttpHandler {
		/**
		 * litiansIndex marks which litigant's code this reply belongs to.
		 */
		private Context context;
		private int litiansIndex;

		public CheckVerificationCodeResponseHandler(Context context, int litiansIndex) {
			super(context);
			this.context = context;
			this.litiansIndex = litiansIndex;
		}

		/**
		 * Codes are checked one litigant at a time. A successful reply for index 1 with more than
		 * two vehicles sends the third litigant's code with a new handler for index 2. Any other
		 * successful reply ends the chain here with no UI change.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			Log.e(TAG, "CheckVerificationCodeResponseHandler onSuccess = " + new String(bytes));
			Type listType = new TypeToken<HttpReply<Boolean>>() {
			}.getType();
			HttpReply<Boolean> mReply = new Gson().fromJson(new String(bytes), listType);
			Log.e(TAG, "CheckVerificationCodeResponseHandler onSuccess mReply= " + mReply.toString());
			if (mReply.isHasError() == false) {
				if (litiansIndex == 1 && mVehcileCount > 2){
					TrafficAccidentDealHttpClient.verifyResponsibityComfirmVerificationCode(mUser.getmAccessToken(),
							mResponsibilityConfirmationFragment.litigantCId, isConsulted, mResponsibilityConfirmationFragment.getVerificationCCode(), 
							new CheckVerificationCodeResponseHandler(context, 2));
				}
			} else {
				ToastUtil.showText(context, "验证验证码失败，" + mReply.getMessage()
						+ ",请稍后重试", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable throwable) {
			super.onFailure(statusCode, headers, bytes, throwable);
			if (bytes != null){
				Log.e(TAG, "CheckVerificationCodeResponseHandler onFailure = " + new String(bytes));
			}
			ToastUtil.showText(context, "验证验证码失败，" + throwable.getMessage()
					+ ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 显示dialog
	 */
	public void showLoading() {
		mLoadingDialog.show();
	}

	/**
	 * Only shows the dialog if it is not already showing, so the ConfirmAccidentInfoHandler path
	 * can call it right after dismissing without stacking. The message argument is not passed to
	 * the dialog.
	 */
	public void showLoading(String message) {
		if (mLoadingDialog.isShowing() == false) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Guarded, so it is safe to call from onDestroy even when nothing is showing.
	 */
	public void hideLoading() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Exposes the signed-in user whose access token the HTTP calls use.
	 */
	public User getUser_2() {
		return mUser;
	}
	
	
	
	public String getAccidentId() {
		return accidentId;
	}
	public void setAccidentId(String accidentId) {
		this.accidentId = accidentId;
	}
	public String getAccidentDescription() {
		return accidentDescription;
	}
	public void setAccidentDescription(String accidentDescription) {
		this.accidentDescription = accidentDescription;
	}
	public ResponsibilityConfirmationFragment_Diff getmResponsibilityConfirmationFragment() {
		return mResponsibilityConfirmationFragment;
	}
	public AccidentInfoFragment_Diff getmAccidentInfoFragment() {
		return mAccidentInfoFragment;
	}

	public PartyInfoFragment_Diff getmPartyInfoFragment() {
		return mPartyInfoFragment;
	}

	//验证证据是否齐全
	private boolean isProofCompleted() {
		// Photo map keys are template positions. With an empty map the proof is rejected even if
		// no template is required. Otherwise every required template index must be a key. For
		// example, templates [required, optional, required] with keys {0, 1} fail at index 2 and
		// show the toast.
		if (ProofPhotoMap.getInstance().getmPostPhotoMap().size() != 0) {
			for (int i = 0; i < mProofTemplateList.size(); i++) {
				if (mProofTemplateList.get(i).getRequired()
						&& !ProofPhotoMap.getInstance().getmPostPhotoMap().containsKey(i)) {
					ToastUtil.showText(this, "缺少必要的关键性照片，请完善后再次提交", Toast.LENGTH_SHORT);
					return false;
				}
			}
			return true;
		}
		ToastUtil.showText(this, "缺少必要的关键性照片，请完善后再次提交", Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * Handles the reply to confirmAccidentInfo. toUpdateErrorList chooses between navigating to
	 * the consulted error fragment and refreshing it in place.
	 */
	private class ConfirmAccidentInfoHandler extends CustomAsyncHttpHandler{
		private Context context;
		private boolean toUpdateErrorList = false;

		public ConfirmAccidentInfoHandler(Context context) {
			super(context);
			this.context = context;
		}
		
		public ConfirmAccidentInfoHandler(Context context, boolean toUpdateErrorList) {
			super(context);
			this.context = context;
			this.toUpdateErrorList = toUpdateErrorList;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			Log.e(TAG, "ConfirmAccidentInfoHandler success =" + new String(bytes));
			// The dialog is dismissed first, so that showLoading's isShowing check lets it show
			// again for the follow-up accident query.
			mLoadingDialog.dismiss();
			AccidentInfoReply mReply = new Gson().fromJson(new String(bytes),
					AccidentInfoReply.class);
			if (mReply.hasError == false){
				showLoading("正在查询事故详细信息...");
				Log.e(TAG, "ConfirmAccidentInfoHandler accidentId =" + accidentId);
				TrafficAccidentDealHttpClient.getAccidentInfoById(mUser.getmAccessToken(), accidentId, new QueryAccidentInfoHandler(context));
			}
			else{
				// The error lists and flags are rebuilt before either UI path runs, because the
				// error fragments read them from this screen.
				updateConsultErrorsFromHttp(mReply);
				if (!toUpdateErrorList){
					update2ConsultedErrorFragment();	
				}
				else{
					mConsultedErrorFragment.showUpdateUI();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			Log.e(TAG, "ConfirmAccidentInfoHandler failure =" + throwable.getMessage());
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "提交事故信息失败，" + throwable.getMessage()
					+ ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Wraps each server error with errorDealt set to false, then sorts them into fresh authcode
	 * and plate-number lists. The matching flags are only ever set to true here, never reset, and
	 * mProofErrorList and isProofError are left as they are. Plate errors whose litigant equals
	 * LitigantType.litigantTypeEn[0] are left out of the party list.
	 */
	public void updateConsultErrorsFromHttp(AccidentInfoReply mReply){
		mConsultErrors = new ArrayList<ErrorWrapper>();
		for (AccidentInfoReply.Error error : mReply.errors) {
			ErrorWrapper mErrorWrapper = new ErrorWrapper();
			mErrorWrapper.mError = error;
			mErrorWrapper.errorDealt = false;
			mConsultErrors.add(mErrorWrapper);
		}
		mAuthCodeErrorList = new ArrayList<AuthcodeError>();
		mPartyInfoErrorList = new ArrayList<PlateNoError>();
		for (ErrorWrapper error : mConsultErrors) {
			AccidentInfoError aInfoError = ErrorWrapper.parse2AccidentInfoError(error);
			if (aInfoError instanceof AuthcodeError) {
				mAuthCodeErrorList.add((AuthcodeError) aInfoError);
				isAuthcodeError = true;
			}
			if (aInfoError instanceof PlateNoError) {
				if (!((PlateNoError) aInfoError).litigant
						.equals(LitigantType.litigantTypeEn[0])) {
					mPartyInfoErrorList.add((PlateNoError) aInfoError);
					isPartyInfoError = true;
				}
			}
		}
	}
	
	
	//检查当事人信息
	private class LitigantsCheckReply{
		/**
		 * Gson fills these fields by matching JSON names, so renaming any of them changes what is
		 * read from the reply.
		 */
		public String result;
		public String totalCount;
		public boolean hasError;
		public String message;
		public String tag;
		public ArrayList<errorInfo> errors;
		
		private class errorInfo{
			public String name;
			public String message;
		}
	}

	/**
	 * Handles the litigant check. A passing reply moves to accident info. A failing reply with an
	 * error list shows each message in the popup, and a failing reply without one only shows a
	 * toast.
	 */
	private class CheckLitigantsInfoHandler extends CustomAsyncHttpHandler{
		private Context context;

		public CheckLitigantsInfoHandler(Context context) {
			super(context);
			this.context = context;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			Log.e(TAG, "CheckLitigantsInfoHandler success =" + new String(bytes));
			mLoadingDialog.dismiss();
			LitigantsCheckReply mReply = new Gson().fromJson(new String(bytes),LitigantsCheckReply.class);
			Log.e(TAG, "CheckLitigantsInfoHandler mReply =" + mReply.toString());
			//不通过
			if (mReply.hasError == true){
				//加载错误对话框
				if (mReply.errors != null){
					// The messages are joined with CRLF after each one. Two errors "a" and "b"
					// give "a\r\nb\r\n".
					String dialogMsg = "";
					for (LitigantsCheckReply.errorInfo error : mReply.errors){
						dialogMsg += error.message + "\r\n";
					}
					if (mLitigantInfoCheckPopupWindow == null){
						mLitigantInfoCheckPopupWindow = new LitigantInfoCheckPopupWindow(AccidentSituationActivity_Diff.this, dialogMsg);
						// Set only once, when the popup is created. Confirming moves on to the
						// accident info step, just as a passing check does.
						mLitigantInfoCheckPopupWindow.setEnsureOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								mLitigantInfoCheckPopupWindow.dismiss();
								showFragment(mAccidentInfoFragment);
								mAccidentSituationTitle.setTitleText("事故情形");
								mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
							}
							
						});
					}
					// Applied on every failure, because the constructor message only covers the
					// first time the popup is built.
					mLitigantInfoCheckPopupWindow.setMessage(dialogMsg);
					mLitigantInfoCheckPopupWindow.showPopupWindow(mContainer);
				}
				else{
					ToastUtil.showText(context, mReply.message + ",请稍后重试", Toast.LENGTH_SHORT);
				}
			}
			else{
				showFragment(mAccidentInfoFragment);
				mAccidentSituationTitle.setTitleText("事故情形");
				mAccidentSituationTitle.setOperationTextViewVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Calls the base handler, then dismisses the loading dialog shown by forwardResponseEvent
		 * and reports the failure.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			Log.e(TAG, "CheckLitigantsInfoHandler failure =" + throwable.getMessage());
			super.onFailure(statusCode, headers, bytes, throwable);
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "检查当事人信息失败，" + throwable.getMessage()
					+ ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}
}
