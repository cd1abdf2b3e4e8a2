/*
 * Shows the responsibility finding for the current accident and lets the user file the insurance
 * report from it. onCreateView inflates the layout and builds three popups. initView then binds
 * the views, and initInfoWithRecovery fills them from the host activity's accident info, signature
 * bitmaps and user. The ensure button sends reportById with the access token and accident id, and
 * stays disabled until ReportByIdHandler handles the reply. Success clears the proof photos and
 * shows the OK popup; a rejected report shows the failure popup, and a transport failure shows a
 * toast. The ensure button of each popup, including the back-confirmation popup, returns to
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.accident.ProofPhotoMap;
import cn.com.pelrara.securities_police.model.accident.ResponsibleType;
import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.widget.AccidentOkNoticePopupWindow;
import cn.com.pelrara.securities_police.ui.widget.AccidentReportFailedPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One onClick serves this fragment's ensure button and the ensure buttons of both result popups,
 * and tells them apart by view id.
 */
public class ResponsibilityResult1Fragment_Front extends AccidentBaseFragment_Front implements View.OnClickListener
{
	/**
	 * Root of the inflated layout. initView searches it for every child view, and every popup in
	 * this class uses it as the anchor for showPopupWindow.
	 */
	private View mContainer;
	private RelativeLayout mAccidentInfoRlt;
	private TextView mAccidentTimeStampText;
	private TextView mAccidentPosText;
	private TextView mAccidentNoText;
	/**
	 * The A, B and C rows show litigants 0, 1 and 2 of mActivity.mAccidentInfo.litigants, in that
	 * order.
	 */
	private RelativeLayout mAInfoRlt;
	private TextView mANameText;
	private TextView mATelNoText;
	private TextView mAChipCodeText;
	private TextView mAPlateNoText;
	private TextView mAInsuraceCompanyText;
	private RelativeLayout mBInfoRlt;
	private TextView mBNameText;
	private TextView mBTelNoText;
	private TextView mBChipCodeText;
	private TextView mBPlateNoText;
	private TextView mBInsuraceCompanyText;
	private RelativeLayout mCInfoRlt;
	private TextView mCNameText;
	private TextView mCTelNoText;
	private TextView mCChipCodeText;
	private TextView mCPlateNoText;
	private TextView mCInsuraceCompanyText;
	private RelativeLayout mAccidentResultRlt;
	private TextView mAccidentResponseText;
	private TextView mAccidentPoliceText;
	private ImageView mASignImg;
	private ImageView mBSignImg;
	private ImageView mCSignImg;
	/**
	 * Disabled while a reportById request is pending. Only the failure paths enable it again;
	 * after a success it stays disabled.
	 */
	private Button mEnsureBtn;
	private AccidentOkNoticePopupWindow mAccidentOkNoticePopupWindow;
	private AccidentReportFailedPopupWindow mAccidentReportFailedPopupWindow;
	/**
	 * Confirmation popup shown by the action bar back button. Its ensure button runs
	 * mConsultEnsureClickListener.
	 */
	public RemoteDealLeftPopupWindow mBackLeftWindow;
	
	private static final String TAG = "ResponsibilityResultFragment";
	
	/**
	 * Gson maps the reportById response body onto this shape. The handler reads only result,
	 * message and errors.
	 */
	public class ReportReply
	{
		/**
		 * One entry in the reply's errors list. Only message is used, and it adds one line to the
		 * failure text.
		 */
		public class Error
		{
			public String name;
			public String message;
		}
		public boolean result;
		public String message;
		public ArrayList<Error> errors;
		public String status;
		public String tag;
		public int totalCount;
		public boolean hasError;
	}
	
	/**
	 * Confirms leaving from the back popup. It dismisses the popup and then starts MainActivity
	 * with CLEAR_TOP, so any activities above an existing MainActivity instance in the task are
	 * closed.
	 */
	private class mConsultEnsureClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			mBackLeftWindow.dismiss();
			Intent i = new Intent(mActivity, MainActivity.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
		}
	}
	 
	/**
	 * Deliberately empty. onActionBarUiInit makes the title's operation text invisible, so there
	 * is no next action on this page.
	 */
	@Override
	public void onActionBarNextClick()
	{
		
	}

	/**
	 * Receives the result of reportById started in onClick. Both callbacks hide the loading
	 * indicator that onClick showed.
	 */
	private class ReportByIdHandler extends CustomAsyncHttpHandler
	{
		/**
		 * Kept so that onFailure can show a toast.
		 */
		private Context context;

		public ReportByIdHandler(Context c)
		{
			super(c);
			context = c;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body)
		{
			LogUtil.e(TAG, "ReportByIdHandler success =" + new String(body));
			
			// Runs before the branch, so the loading indicator goes away whether or not the server
			// accepts the report.
			mActivity.hideLoading();

			// Decodes the whole body as text into ReportReply, and the branch below chooses on its
			// result flag.
			ReportReply mReply = new Gson().fromJson(new String(body), ReportReply.class);

			if (mReply.result)
			{
				// Drops the proof photos held by the ProofPhotoMap singleton, but only after the
				// server has accepted the report.
				ProofPhotoMap.getInstance().clearPhotoMap();
				mAccidentOkNoticePopupWindow.showPopupWindow(mContainer);
			}
			else
			{
				// Re-enabled so the user can try again after the server rejects the report.
				mEnsureBtn.setEnabled(true);
				
				// Builds the failure text from the top-level message followed by each error's
				// message, with CRLF after each part. For example, message "X" and errors [a, b]
				// give "X\r\na\r\nb\r\n".
				String failMsg = "";
				if (mReply.message != null)
				{
					failMsg += mReply.message + "\r\n";
				}
				if (mReply.errors != null)
				{
					for (ReportReply.Error error : mReply.errors)
					{
						failMsg += error.message + "\r\n";
					}
				}
				// The text is still empty only when message is null and errors is null or empty.
				// In that case a fixed fallback text is used.
				if (failMsg.length() == 0)
				{
					failMsg = "保险报案失败";
				}
				// The text is set before the popup is shown, so the popup opens with this reply's
				// text.
				mAccidentReportFailedPopupWindow.setMsg(failMsg);
				mAccidentReportFailedPopupWindow.showPopupWindow(mContainer);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body,
				Throwable error)
		{
			// Reads error.getMessage() for the log before anything else in this callback.
			LogUtil.e(TAG, "ReportByIdHandler failure =" + error.getMessage());
			
			// Lets CustomAsyncHttpHandler run its own failure handling before this page hides the
			// loading indicator and re-enables the button.
			super.onFailure(statusCode, headers, body, error);
			
			mActivity.hideLoading();
			// The toast joins a fixed prefix, the throwable's message and a retry suffix.
			ToastUtil.showText(context, "保险报案失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
			mEnsureBtn.setEnabled(true);
		}
	}

	/**
	 * Back does not leave directly. It shows the popup built in onCreateView, whose ensure button
	 * leaves the page.
	 */
	@Override
	public void onActionBarBackClick()
	{
		mBackLeftWindow.showPopupWindow(mContainer);
	}

	/**
	 * Sets the page title, hides the title's operation text and passes 5 to
	 * setAccidentDealProgress.
	 */
	@Override
	public void onActionBarUiInit()
	{
		mActivity.getmAccidentSituationTitle().setTitleText("责任认定书");
		mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);

		mActivity.setAccidentDealProgress(5);
	}

	/**
	 * Deliberately empty. initInfoWithRecovery handles the recovery case while the view is built.
	 */
	@Override
	public void onRecoveryHandle()
	{
		
	}
	
	/**
	 * The steps run in this order: inflate mContainer, build the popups and their listeners, then
	 * call initView. initView searches mContainer, so the inflate must come first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mContainer = inflater.inflate(R.layout.fragment_responsibility_result, container,false);
		
		// The popups are built from mActivity, which comes from the base class and must already be
		// set at this point.
		mBackLeftWindow = new RemoteDealLeftPopupWindow(mActivity);
		mBackLeftWindow.setMessage("离开当前页面将会放弃当前已经提交的事故，你是否确定要放弃？");
		mBackLeftWindow.setEnsureOnClickListener(new mConsultEnsureClickListener());
		
		mAccidentOkNoticePopupWindow = new AccidentOkNoticePopupWindow(mActivity);
	    mAccidentReportFailedPopupWindow = new AccidentReportFailedPopupWindow(mActivity);
	    
	    // Both popups call this fragment's onClick, which tells them apart by their ensure button
	    // ids.
	    mAccidentOkNoticePopupWindow.setEnsureOnClickListener(this);
	    mAccidentReportFailedPopupWindow.setEnsureOnClickListener(this);
		
		initView();
		
		return mContainer;
	}
	
	
	/**
	 * Each case handles one of three button ids. A click from any other view falls through the
	 * switch and does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.responsibility_result_fragment_ensure_btn:
				// This loading indicator is hidden again in ReportByIdHandler's onSuccess or
				// onFailure.
				mActivity.showLoading("正在事故报案...");
				
				// Sends the report using the current user's access token and the accident id held
				// by the host activity. The reply arrives in a new ReportByIdHandler.
				TrafficAccidentDealHttpClient.reportById(
						mActivity.mUser.getmAccessToken(), 
						mActivity.mAccidentId,
						new ReportByIdHandler(mActivity));
				// Disabled right after the request is sent, so repeated taps cannot file the same
				// report twice while it is pending.
				mEnsureBtn.setEnabled(false);
				break;
			// Confirming the success popup closes it and returns to MainActivity with CLEAR_TOP.
			case R.id.accident_ok_window_ensure_btn:
				mAccidentOkNoticePopupWindow.dismiss();
				Intent i = new Intent(mActivity, MainActivity.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
				break;
			// Confirming the failure popup also returns to MainActivity, so this page is left
			// rather than kept for a retry.
			case R.id.report_fail_window_ensure_btn:
				mAccidentReportFailedPopupWindow.dismiss();
				Intent ii = new Intent(mActivity, MainActivity.class);
		        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(ii);
				break;
		}
	}


	/**
	 * Looks up every view from mContainer and attaches the ensure button's listener. It must run
	 * after the inflate in onCreateView.
	 */
	private void initView()
	{
		mAccidentInfoRlt = (RelativeLayout)mContainer.findViewById(R.id.responsibility_result_fragment_accident_info_rlt);
		mAccidentTimeStampText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_accident_timestamp_text);
		mAccidentPosText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_accident_pos_text);
		mAccidentNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_accident_no_text);
		
		mAInfoRlt = (RelativeLayout)mContainer.findViewById(R.id.responsibility_result_fragment_a_info_rlt);
		mANameText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_a_name_text);
		mATelNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_a_tel_no_text);
		mAChipCodeText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_a_chip_code_text);
		mAPlateNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_a_plate_no_text);
		mAInsuraceCompanyText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_a_insurance_company_text);
		
		mBInfoRlt = (RelativeLayout)mContainer.findViewById(R.id.responsibility_result_fragment_b_info_rlt);
		mBNameText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_b_name_text);
		mBTelNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_b_tel_no_text);
		mBChipCodeText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_b_chip_code_text);
		mBPlateNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_b_plate_no_text);
		mBInsuraceCompanyText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_b_insurance_company_text);

		mCInfoRlt = (RelativeLayout)mContainer.findViewById(R.id.responsibility_result_fragment_c_info_rlt);
		mCNameText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_c_name_text);
		mCTelNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_c_tel_no_text);
		mCChipCodeText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_c_chip_code_text);
		mCPlateNoText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_c_plate_no_text);
		mCInsuraceCompanyText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_c_insurance_company_text);

		mAccidentResultRlt = (RelativeLayout)mContainer.findViewById(R.id.responsibility_result_fragment_accident_result_rlt);
		mAccidentResponseText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_accident_response_text);
		mAccidentPoliceText = (TextView)mContainer.findViewById(R.id.responsibility_result_fragment_accident_police_text);
		
		mASignImg = (ImageView)mContainer.findViewById(R.id.responsibility_result_fragment_a_sign_img);
		mBSignImg = (ImageView)mContainer.findViewById(R.id.responsibility_result_fragment_b_sign_img);
		mCSignImg = (ImageView)mContainer.findViewById(R.id.responsibility_result_fragment_c_sign_img);
		
		mEnsureBtn = (Button)mContainer.findViewById(R.id.responsibility_result_fragment_ensure_btn);
		mEnsureBtn.setOnClickListener(this);
		
		// The police line is made visible here. setPoliceName fills its text only when there is at
		// least one litigant.
		mAccidentPoliceText.setVisibility(View.VISIBLE);
		
		// Called last because it writes into the views found above.
		initInfoWithRecovery();
	}

	/**
	 * Sets the police line with its label prefix. If the accident's identifyType equals element 2
	 * of UserDriverLicense.IdentifyType.identifyTypeEN, the name comes from the user's authority
	 * accepter; otherwise it comes from the accident's identificationName.
	 */
	private void setPoliceName()
	{
		if (mActivity.mAccidentInfo.accident.identifyType.equals(UserDriverLicense.IdentifyType.identifyTypeEN[2]))
		{
			mAccidentPoliceText.setText("交通警察: " + mActivity.mUser.getAppUserAuthority().getAccepter());
		}
		else
		{
			mAccidentPoliceText.setText("交通警察: " + mActivity.mAccidentInfo.accident.identificationName);
		}
	}
	
	/**
	 * Fills the header, litigant rows, responsibility sentence, signatures and police name. The
	 * first branch runs when the accident is not new and its status equals
	 * AccidentStatus.accidentStatusEn[7]; otherwise the second branch runs. Both branches fill the
	 * views in the same way and differ only in what they log.
	 */
	private void initInfoWithRecovery()
	{
		if (mActivity.isNewAccident == false &&
			mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[7]))
		 {
			LogUtil.e(TAG, "initInfoWithRecovery");
			// Each header line is a fixed label followed by the matching accident field.
			mAccidentTimeStampText.setText("事故时间: " + mActivity.mAccidentInfo.accident.timestamp);
			mAccidentPosText.setText("事故地点: " + mActivity.mAccidentInfo.accident.position);
			mAccidentNoText.setText("事故编号: " + mActivity.mAccidentInfo.accident.accidentNo);
			LogUtil.e(TAG, "mActivity.mAccidentInfoQueryReply.result.litigants.size() =" + 
					mActivity.mAccidentInfo.litigants.size());
			// Chooses the case by litigant count. A count of 1, 2 or 3 shows that many rows and
			// signatures. Counts above 3 match no case, so the rows keep the layout's own
			// visibility and no text is set.
			switch (mActivity.mAccidentInfo.litigants.size())
			{
				// With no litigants, only the rows are hidden. The response text, signature images
				// and police text are left unchanged.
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
					// The insurer name comes from InsuranceCompany's lookup by the litigant's
					// insuranceId, not from a name field.
					mAInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(0).insuranceId));
					
					// The sentence is three spaces, then the name, then the text that
					// responsibleTypeMap gives for the litigant's responsibleType, then a period.
					mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ".");
					
					mASignImg.setVisibility(View.VISIBLE);
					mBSignImg.setVisibility(View.GONE);
					mCSignImg.setVisibility(View.GONE);
					// The signature bitmaps come from the host activity: aSignBmp, bSignBmp and
					// cSignBmp pair with litigants 0, 1 and 2.
					mASignImg.setImageBitmap(mActivity.aSignBmp);
					
					setPoliceName();
					break;
				case 2:
					mAInfoRlt.setVisibility(View.VISIBLE);
					mBInfoRlt.setVisibility(View.VISIBLE);
					mCInfoRlt.setVisibility(View.GONE);
					
					mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
					mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
					mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
					mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);
					mAInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(0).insuranceId));
					
					mBNameText.setText(mActivity.mAccidentInfo.litigants.get(1).name);
					mBTelNoText.setText(mActivity.mAccidentInfo.litigants.get(1).phone);
					mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
					mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(1).plateNo);
					mBInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(1).insuranceId));
					
					
					
					// For two litigants, setText writes the first clause ending in a comma and
					// append adds the second clause ending in a period. For example, the result is
					// "   A<typeA>,B<typeB>.".
					mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ",");
					mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(1).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(1).responsibleType) + ".");
					
					mASignImg.setVisibility(View.VISIBLE);
					mBSignImg.setVisibility(View.VISIBLE);
					mCSignImg.setVisibility(View.GONE);
					mASignImg.setImageBitmap(mActivity.aSignBmp);
					mBSignImg.setImageBitmap(mActivity.bSignBmp);
					
					setPoliceName();
					break;
		
				case 3:
					
					mAInfoRlt.setVisibility(View.VISIBLE);
					mBInfoRlt.setVisibility(View.VISIBLE);
					mCInfoRlt.setVisibility(View.VISIBLE);
					
					mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
					mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
					mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
					mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);
					mAInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(0).insuranceId));
					
					mBNameText.setText(mActivity.mAccidentInfo.litigants.get(1).name);
					mBTelNoText.setText(mActivity.mAccidentInfo.litigants.get(1).phone);
					mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
					mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(1).plateNo);
					mBInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(1).insuranceId));

					mCNameText.setText(mActivity.mAccidentInfo.litigants.get(2).name);
					mCTelNoText.setText(mActivity.mAccidentInfo.litigants.get(2).phone);
					mCChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(2).licenseNo);
					mCPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(2).plateNo);
					mCInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(2).insuranceId));

					
					// For three litigants, the first two clauses end in a comma and the last ends
					// in a period, so the sentence reads "   A<a>,B<b>,C<c>.".
					mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ",");
					mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(1).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(1).responsibleType) + ",");
					mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(2).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(2).responsibleType) + ".");
					
					
					mASignImg.setVisibility(View.VISIBLE);
					mBSignImg.setVisibility(View.VISIBLE);
					mCSignImg.setVisibility(View.VISIBLE);					
					
					// All three bitmaps are assigned. Which signature appears in which slot
					// depends on the activity keeping the bitmaps in the same order as the
					// litigant list.
					mASignImg.setImageBitmap(mActivity.aSignBmp);
					mBSignImg.setImageBitmap(mActivity.bSignBmp);
					mCSignImg.setImageBitmap(mActivity.cSignBmp);
					
					setPoliceName();
					break;
			}
		}
		else
		{
			// This branch logs the whole accident info and then fills the views exactly as the
			// first branch does.
			LogUtil.e(TAG, "mActivity.mAccidentInfo =" + mActivity.mAccidentInfo.toString());
			mAccidentTimeStampText.setText("事故时间: " + mActivity.mAccidentInfo.accident.timestamp);
			mAccidentPosText.setText("事故地点: " + mActivity.mAccidentInfo.accident.position);
			mAccidentNoText.setText("事故编号: " + mActivity.mAccidentInfo.accident.accidentNo);
			
			LogUtil.e(TAG, "mActivity.mAccidentInfoQueryReply.result.litigants.size() =" + 
					mActivity.mAccidentInfo.litigants.size());
			// Same count-based choice as above: counts 0 to 3 are handled, and any other count
			// leaves the rows untouched.
			switch (mActivity.mAccidentInfo.litigants.size())
			{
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
					mAInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(0).insuranceId));
					
					// A single litigant's sentence ends with a period and has no comma.
					mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ".");
					
					mASignImg.setVisibility(View.VISIBLE);
					mBSignImg.setVisibility(View.GONE);
					mCSignImg.setVisibility(View.GONE);
					mASignImg.setImageBitmap(mActivity.aSignBmp);
					
					setPoliceName();
					break;
				case 2:
					mAInfoRlt.setVisibility(View.VISIBLE);
					mBInfoRlt.setVisibility(View.VISIBLE);
					mCInfoRlt.setVisibility(View.GONE);
					
					mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
					mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
					mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
					mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);
					mAInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(0).insuranceId));
					
					mBNameText.setText(mActivity.mAccidentInfo.litigants.get(1).name);
					mBTelNoText.setText(mActivity.mAccidentInfo.litigants.get(1).phone);
					mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
					mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(1).plateNo);
					mBInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(1).insuranceId));
					
					
					
					// The two-litigant sentence is built the same way: the first clause ends in a
					// comma and the second ends in a period.
					mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ",");
					mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(1).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(1).responsibleType) + ".");
					
					mASignImg.setVisibility(View.VISIBLE);
					mBSignImg.setVisibility(View.VISIBLE);
					mCSignImg.setVisibility(View.GONE);
					mASignImg.setImageBitmap(mActivity.aSignBmp);
					mBSignImg.setImageBitmap(mActivity.bSignBmp);
					
					setPoliceName();
					break;
		
				case 3:
					
					mAInfoRlt.setVisibility(View.VISIBLE);
					mBInfoRlt.setVisibility(View.VISIBLE);
					mCInfoRlt.setVisibility(View.VISIBLE);
					
					mANameText.setText(mActivity.mAccidentInfo.litigants.get(0).name);
					mATelNoText.setText(mActivity.mAccidentInfo.litigants.get(0).phone);
					mAChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(0).licenseNo);
					mAPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(0).plateNo);
					mAInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(0).insuranceId));
					
					mBNameText.setText(mActivity.mAccidentInfo.litigants.get(1).name);
					mBTelNoText.setText(mActivity.mAccidentInfo.litigants.get(1).phone);
					mBChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(1).licenseNo);
					mBPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(1).plateNo);
					mBInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(1).insuranceId));

					mCNameText.setText(mActivity.mAccidentInfo.litigants.get(2).name);
					mCTelNoText.setText(mActivity.mAccidentInfo.litigants.get(2).phone);
					mCChipCodeText.setText("驾驶证号: " + mActivity.mAccidentInfo.litigants.get(2).licenseNo);
					mCPlateNoText.setText("车牌号码: " + mActivity.mAccidentInfo.litigants.get(2).plateNo);
					mCInsuraceCompanyText.setText("保险公司: " + InsuranceCompany.getInsuranceCpompanyName(mActivity.mAccidentInfo.litigants.get(2).insuranceId));

					
					// The three-litigant sentence joins the clauses with commas and closes with a
					// period, as in the first branch.
					mAccidentResponseText.setText("   " + mActivity.mAccidentInfo.litigants.get(0).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(0).responsibleType) + ",");
					mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(1).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(1).responsibleType) + ",");
					mAccidentResponseText.append(mActivity.mAccidentInfo.litigants.get(2).name +
							ResponsibleType.responsibleTypeMap.get(mActivity.mAccidentInfo.litigants.get(2).responsibleType) + ".");
					
					
					mASignImg.setVisibility(View.VISIBLE);
					mBSignImg.setVisibility(View.VISIBLE);
					mCSignImg.setVisibility(View.VISIBLE);					
					
					mASignImg.setImageBitmap(mActivity.aSignBmp);
					mBSignImg.setImageBitmap(mActivity.bSignBmp);
					mCSignImg.setImageBitmap(mActivity.cSignBmp);
					
					// setPoliceName runs only in the cases with at least one litigant, after the
					// rows and signatures are filled.
					setPoliceName();
					break;
			}
		}
	}
}
