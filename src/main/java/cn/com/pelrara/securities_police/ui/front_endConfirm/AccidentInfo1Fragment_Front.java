/*
 * Shows the accident's type, location, time and description from the host activity's shared
 * mAccidentInfo, and lets the user change them, picking the time from a popup. Pressing the button
 * copies the edited fields back into mAccidentInfo and posts the whole object as JSON. If the post
 * succeeds, the accident is fetched again by id, and that result replaces mAccidentInfo before
 * ResponsibilityConfirmation1Fragment_Front is shown. The loading indicator is shown before the
 * post and hidden on every success and failure path of the two requests. When an existing accident
 * is being restored, view creation may jump straight to the next fragment.
 */
package cn.com.pelrara.securities_police.ui.front_endConfirm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoQueryReply;
import cn.com.pelrara.securities_police.model.accident.AccidentInfoReply;
import cn.com.pelrara.securities_police.model.accident.AccidentStatus;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.DateUtils;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.widget.TimePickWindow;

import com.google.gson.Gson;

import org.apache.http.Header;

/**
 * 事故信息
 */
public class AccidentInfo1Fragment_Front extends AccidentBaseFragment_Front implements View.OnClickListener {
	private View mContainer;

	private TextView mAccidentTypeText;
	private EditText mAccidentLocEdit;
	private TextView mTimeStampText;
	private EditText mAccidentDescriptionEdit;

	private Button mFrontBtn;

	private TimePickWindow mTimeWindow;


	/**
	 * Date parts used to seed the time picker. They are filled from the stored timestamp and
	 * overwritten when the user confirms the picker; second is set only from the stored timestamp.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private int second;
	
	@Override
	public void onActionBarNextClick() {
		
	}

	@Override
	public void onActionBarBackClick() {
		// Back removes this fragment and shows the activity's mCurrentFragment again.
		mActivity.removeAccidentBaseFragment();
		mActivity.addAndShowFragment(mActivity.mCurrentFragment);
	}

	@Override
	public void onActionBarUiInit() {
		mActivity.getmAccidentSituationTitle().setTitleText("责任认定");
		mActivity.getmAccidentSituationTitle().setOperationTextViewVisibility(View.INVISIBLE);
	}
	

	@Override
	public void onRecoveryHandle(){
		// Restoring applies only to an existing accident whose restore is not yet finished; new
		// accidents and finished restores keep this screen as it is.
		if (mActivity.isNewAccident || mActivity.hasRecoveryFinish) {
			return;
		}
		// Statuses at index 3 or 4 of accidentStatusEn end the restore on this screen; any other
		// status moves on to the responsibility confirmation fragment.
		if(mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[3])
				|| mActivity.mAccidentInfo.accident.status.equals(AccidentStatus.accidentStatusEn[4])){
			mActivity.hasRecoveryFinish = true;
			mActivity.hideRecoveryLoading();
		} else {
			mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Front());
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContainer = inflater.inflate(R.layout.fragment_accident_info_front, container, false);
		mAccidentTypeText = (TextView) mContainer.findViewById(R.id.accident_info_fragment_accident_type);
		mAccidentLocEdit = (EditText) mContainer.findViewById(R.id.accident_info_fragment_accident_location_edit);
		mTimeStampText = (TextView) mContainer.findViewById(R.id.accident_info_fragment_timestamp_text);
		mAccidentDescriptionEdit = (EditText) mContainer.findViewById(R.id.accident_info_fragment_accident_description);

		mAccidentLocEdit.setText(mActivity.mAccidentInfo.accident.position);
		// With a single vehicle the type is shown as a personal accident; otherwise the label
		// comes from the activity's currently selected accident type.
		if(mActivity.mVehicleCount==1){
			mAccidentTypeText.setText("事故类型:" + "   " + "个人事故");
		}else {
			mAccidentTypeText.setText("事故类型:" + "   " + mActivity.mCurrentAccidentType.getText());
		}
		mTimeStampText.setText(mActivity.mAccidentInfo.accident.timestamp);
		setAccidentDescriptionText();

		mFrontBtn = (Button) mContainer.findViewById(R.id.accident_info_fragment_front_btn);
		mFrontBtn.setOnClickListener(this);
		// This must run before the picker is first built so the picker opens on the stored time
		// rather than on zeros.
		initDateAccordingTimeStamp();
		mTimeStampText.setOnClickListener(v -> {
			// The popup is created only on the first tap and then reused, so the seed values are
			// applied once. Later taps show it with whatever it last held.
			if (mTimeWindow == null) {
				mTimeWindow = new TimePickWindow(mActivity);
				mTimeWindow.setDate(year, month, day);
				mTimeWindow.setHour(hour);
				mTimeWindow.setMinute(min);
				mTimeWindow.setEnsureOnClickListener(v1 -> {
					year = mTimeWindow.getYear();
					month = mTimeWindow.getMonth();
					day = mTimeWindow.getDayOfMonth();
					hour = mTimeWindow.getHour();
					min = mTimeWindow.getMinute();
					// The picker gives no seconds, so ":00" is always appended to the formatted
					// time.
					mTimeStampText.setText(DateUtils.getTimeString(min, hour, day, month, year) + ":00");
					mTimeWindow.dismiss();
				});

			}
			mTimeWindow.showPopupWindow(mContainer);
		});
		
		
		// This can add the next fragment while this view is still being created.
		onRecoveryHandle();	
		
		setAccidentDescriptionText();
		return mContainer;
	}

	/**
	 * Fixed character positions assume the layout yyyy-MM-dd HH:mm:ss, so the year comes from
	 * characters 0–3, the month from 5–6 and so on. A shorter string throws
	 * StringIndexOutOfBoundsException, a non-digit in those slots throws NumberFormatException,
	 * and a null timestamp leaves the fields at 0.
	 */
	private void initDateAccordingTimeStamp() {
		if ( mActivity.mAccidentInfo.accident.timestamp != null ) {
			String timeStamp = mActivity.mAccidentInfo.accident.timestamp;
			String year = timeStamp.substring( 0, 4 );
			String month = timeStamp.substring( 5, 7 );
			String day = timeStamp.substring( 8, 10 );
			String hour = timeStamp.substring( 11, 13 );
			String min = timeStamp.substring( 14, 16 );
			String second = timeStamp.substring( 17, 19 );
			LogUtil.e( TAG , "year =" + year );
			LogUtil.e( TAG , "month =" + month );
			LogUtil.e( TAG , "day =" + day );
			LogUtil.e( TAG , "hour =" + hour );
			LogUtil.e( TAG , "min =" + min );
			LogUtil.e( TAG , "second =" + second );
			this.year = Integer.parseInt(year);
			this.month = Integer.parseInt(month);
			this.day = Integer.parseInt(day);
			this.hour = Integer.parseInt(hour);
			this.min = Integer.parseInt(min);
			this.second = Integer.parseInt(second);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The description is rebuilt each time this screen becomes visible again. For a new
		// accident this regenerates the text and replaces anything typed into it.
		if(!hidden && mActivity!=null){
			setAccidentDescriptionText();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accident_info_fragment_front_btn:
			// Edits must be copied into mAccidentInfo before postAccidentInfo serializes it, or
			// the old values would be sent.
			updateInfoAccordingEdit();
			mActivity.showLoading("正在提交事故信息...");
			postAccidentInfo();
			break;
		
		default:
			break;
		}
	}
	
	private void updateInfoAccordingEdit(){
		mActivity.mAccidentInfo.accident.position = String.valueOf(mAccidentLocEdit.getText());
		mActivity.mAccidentInfo.accident.timestamp = String.valueOf(mTimeStampText.getText());
		mActivity.mAccidentInfo.accident.description = String.valueOf(mAccidentDescriptionEdit.getText());
	}

	private void postAccidentInfo(){

		// The entire shared accident object is serialized, not only the three edited fields.
		String accidentInfoJson = new Gson().toJson(mActivity.mAccidentInfo);
		LogUtil.e(TAG, "accidentInfoJson =" + accidentInfoJson);
		TrafficAccidentDealHttpClient.postAccidentInfo(mActivity, mActivity.mUser.getmAccessToken(), accidentInfoJson, new PostAccidentInfoHandler(mActivity));
	}

	private class PostAccidentInfoHandler extends CustomAsyncHttpHandler {
		private Context context;
		public PostAccidentInfoHandler(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LogUtil.e(TAG, "PostAccidentInfo success =" + new String(responseBody));
			AccidentInfoReply mReplay = new Gson().fromJson(new String(responseBody), AccidentInfoReply.class);
			// On success the loading indicator stays up, and QueryAccidentInfoHandler hides it
			// when the follow-up query returns.
			if(!mReplay.hasError){
				TrafficAccidentDealHttpClient.getAccidentInfoById(mActivity.mUser.getmAccessToken(), 
						mActivity.mAccidentId, new QueryAccidentInfoHandler(context));
			}else {
				mActivity.hideLoading();
				ToastUtil.showText(context, mReplay.message, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			LogUtil.e(TAG, "PostAccidentInfo failure =" + throwable.getMessage());
			// The base handler's failure handling runs before the loading indicator is hidden and
			// the error toast is shown.
			super.onFailure(statusCode, headers, responseBody, throwable);
			mActivity.hideLoading();
			ToastUtil.showText(context, "上传事故信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}

	private class QueryAccidentInfoHandler extends CustomAsyncHttpHandler {
		private Context context;
		public QueryAccidentInfoHandler(Context context){
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LogUtil.e(TAG, "QueryAccidentInfo success =" + new String(responseBody));
			// Loading is hidden before parsing, so every outcome below leaves the indicator off.
			mActivity.hideLoading();
			AccidentInfoQueryReply mAccidentInfoQueryReply = new Gson().fromJson(new String(responseBody),
					AccidentInfoQueryReply.class);
			// A reply without a result keeps the user on this screen with mAccidentInfo unchanged.
			if (mAccidentInfoQueryReply.result == null) {
				ToastUtil.showText(context, "查询事故信息失败，请稍后重试", Toast.LENGTH_SHORT);
				return;
			}
			// The server's copy replaces the shared object, so later fragments work from what was
			// actually stored.
			mActivity.mAccidentInfo = mAccidentInfoQueryReply.result;
			LogUtil.e(TAG, "QueryAccidentInfo mAccidentInfoQueryReply =" + mAccidentInfoQueryReply.toString());
			mActivity.addAndShowFragment(new ResponsibilityConfirmation1Fragment_Front());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			LogUtil.e(TAG, "QueryAccidentInfo failure =" + throwable.getMessage());
			super.onFailure(statusCode, headers, responseBody, throwable);
			mActivity.hideLoading();
			ToastUtil.showText(context,"查询事故信息失败，" + throwable.getMessage() + ",请稍后重试" , Toast.LENGTH_SHORT);

		}
	}

	private void setAccidentDescriptionText() {
		// An existing accident with a stored description reuses it. Otherwise a sentence is built
		// from the vehicle count, position, accident type and timestamp.
		if( !mActivity.isNewAccident && mActivity.mAccidentInfo.accident.description != null ){
			mAccidentDescriptionEdit.setText( mActivity.mAccidentInfo.accident.description );
		}else{
			mAccidentDescriptionEdit.setText("   ");
			// Only counts 1 to 3 add a vehicle-count word; any other count leaves that part out.
			switch ( mActivity.mVehicleCount ) {
				case 1:
					mAccidentDescriptionEdit.append("一辆车");
					break;
				case 2:
					mAccidentDescriptionEdit.append("两辆车");
					break;
				case 3:
					mAccidentDescriptionEdit.append("三辆车");
					break;
				default: break;
			}
			mAccidentDescriptionEdit.append( "在" + mActivity.mAccidentInfo.accident.position );
			if(mActivity.mVehicleCount==1){
				mAccidentDescriptionEdit.append("附近发生了事故，");
			}else {
				mAccidentDescriptionEdit.append("附近发生了" + mActivity.mCurrentAccidentType.getText() + "事故，" );
			}
			mAccidentDescriptionEdit.append( "于" + mActivity.mAccidentInfo.accident.timestamp + "进行了事故上报." );
			// The generated text is written back into the model so that a submit without edits
			// still posts a description.
			mActivity.mAccidentInfo.accident.description = String.valueOf(mAccidentDescriptionEdit.getText());
		}
	}
}
