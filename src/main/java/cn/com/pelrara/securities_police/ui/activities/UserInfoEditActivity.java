/*
 * Lets the logged-in user change their name and sex and saves them to the server. onCreate reads
 * the User and an optional driver license from the intent, then fills the name field and the sex
 * label from the User. The sex popup updates mSexType. The title bar's operation button checks the
 * name, writes the name and sex into mUser.getUser(), and posts that object as JSON with the
 * access token. UpdateUserInfoHandler reads the reply; on success it notifies the application's
 * handler to refresh the user info and closes the screen.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.Sex;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.CustomImageSpinner;
import cn.com.pelrara.securities_police.ui.widget.CustomSpinnerPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***
 * 个人信息编辑界面
 * */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
	private User mUser;
	private CustomTitleBar mTitle;
	private CustomImageEditText mNameEdit;
	private ProgressDialog mLoadingDialog;
	private CustomImageSpinner mSexSpinner;
	/**
	 * English sex code to send; it starts as the user's current sex and changes only through the
	 * popup.
	 */
	private String mSexType = "";
	private CustomSpinnerPopupWindow mSexTypeWindow;
	private LinearLayout mContainer;
	public static final String INTENT_KEY_USER = "user";
	public static final String INTENT_KEY_USER_ID = "appUserId";
	public static final String INTENT_KEY_LICENSE = "driverLicense";
	private UserDriverLicense mUserDriverLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
		SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

		mContainer = (LinearLayout) findViewById(R.id.user_info_edit_activity_container);
		mTitle = (CustomTitleBar) findViewById(R.id.user_info_edit_activity_title);
		mNameEdit = (CustomImageEditText) findViewById(R.id.user_info_edit_activity_name_edit);
		mSexSpinner = (CustomImageSpinner) findViewById(R.id.user_info_edit_activity_sex_type_spinner);
		mNameEdit.getEditText().setSingleLine(true);
		mSexSpinner.getIcon().setImageResource(R.mipmap.register_edit_icon_license_no);
		mNameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
		mTitle.setBackTextViewOnClickListener(this);
		mTitle.setOperationTextViewOnClickListener(this);

		mLoadingDialog = new ProgressDialog(UserInfoEditActivity.this);
		Intent intent = getIntent();
		mUser = (User) intent.getParcelableExtra(INTENT_KEY_USER);
		mSexType = mUser.getUser().sex;
		mUserDriverLicense = (UserDriverLicense) intent.getParcelableExtra(INTENT_KEY_LICENSE);

		// When the intent carries no license, a new empty UserDriverLicense is created, so
		// mUserDriverLicense is not null after onCreate.
		if (mUserDriverLicense == null) {
			mUserDriverLicense = new UserDriverLicense();
		}

		mNameEdit.getEditText().setText(mUser.getUser().name);
		// Places the cursor after the last character of the name.
		mNameEdit.getEditText().setSelection(mUser.getUser().name.length());
		// Sex.sexTypeEn2CnMap turns the stored English code into the Chinese label that is shown.
		mSexSpinner.setText(Sex.sexTypeEn2CnMap.get(mUser.getUser().sex));
		mSexSpinner.setTextClickListener(new SexTypeClickListener(UserInfoEditActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action_bar_back:
			finish();
			break;

		case R.id.tv_action_bar_operation:
			// An empty name stops here with a toast, and the break leaves the switch before any
			// request is made.
			if (String.valueOf(mNameEdit.getEditText().getText()).length() == 0) {
				ToastUtil.showText(UserInfoEditActivity.this, "姓名未输入", Toast.LENGTH_SHORT);
				break;
			} else {
				mUser.getUser().name = String.valueOf(mNameEdit.getEditText().getText());
			}

			// When no sex is set, the first code in Sex.sexTypiesEn is sent.
			if (mSexType.length() == 0) {
				mUser.getUser().sex = Sex.sexTypiesEn[0];
			} else {
				mUser.getUser().sex = mSexType;
			}

			mLoadingDialog.show();

			LogUtil.e("UserInfoEdit", "userInfo to update =" + new Gson().toJson(mUser.getUser()));
			// The User object inside mUser is edited before it is sent, so it keeps the new values
			// whether or not the update succeeds.
			TrafficAccidentDealHttpClient.updateUserInfo(UserInfoEditActivity.this, mUser.getmAccessToken(), new Gson().toJson(mUser.getUser()),
					new UpdateUserInfoHandler(UserInfoEditActivity.this));

			break;

		default:
			break;
		}
	}

	/***
	 * 发送刷新用户信息界面消息
	 * */
	private void sendRefreshMsg() {
		// dispatchMessage hands the message straight to the application's handler on the calling
		// thread instead of queuing it, so the refresh runs before finish() in onSuccess.
		Message msg = new Message();
		msg.what = 16;
		((SecurityApplication) getApplication()).getMyHandler().dispatchMessage(msg);
	}

	/***
	 * 修改用户个人资料界面HttpHandler
	 * */
	private class UpdateUserInfoHandler extends CustomAsyncHttpHandler {

		private Context context;

		public UpdateUserInfoHandler(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			LogUtil.e("UpdateUserInfoHandler", "UpdateUserInfoHandler success =" + new String(bytes));
			mLoadingDialog.dismiss();
			// The body is parsed into HttpReply, and its hasError flag, not the HTTP status,
			// decides between the success and failure toasts.
			HttpReply mReply = new Gson().fromJson(new String(bytes), HttpReply.class);
			if (!mReply.isHasError()) {
				sendRefreshMsg();
				finish();
				ToastUtil.showText(context, "更新个人信息成功", Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showText(context, "更新个人信息失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			LogUtil.e("UpdateUserInfoHandler", "UpdateUserInfoHandler failure =" + throwable.getMessage());
			super.onFailure(statusCode, headers, bytes, throwable);
			mLoadingDialog.dismiss();
			// Transport failures close the dialog and put the throwable's message into the toast.
			ToastUtil.showText(context, "更新个人信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
		}

	}

	/***
	 * 性别选择PopupWindow点击事件
	 * 
	 * */
	private class VehicleTypeListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup list lacks entry 0 of Sex.sexTypies, so position + 1 maps back into both
			// arrays: position 0 selects index 1.
			mSexType = Sex.sexTypiesEn[position + 1];
			mSexTypeWindow.dismiss();
			mSexSpinner.setText(Sex.sexTypies[position + 1]);
		}

	}

	/***
	 * 性别选择监听
	 * 
	 * */
	private class SexTypeClickListener implements View.OnClickListener {
		private Context context;

		public SexTypeClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The popup is built on the first tap and reused on later taps.
			if (mSexTypeWindow == null) {
				List<String> list = new ArrayList<String>();

				for (String sex : Sex.sexTypies) {
					list.add(sex);
				}
				// Drops the first sex entry from the choices, which is why the click listener adds
				// 1 to the position.
				list.remove(0);

				mSexTypeWindow = new CustomSpinnerPopupWindow(context, list);
				mSexTypeWindow.setListItemClickListener(new VehicleTypeListItemClickListener());
			}

			mSexTypeWindow.showPopupWindow(mContainer);
		}
	}
}
