/*
 * Shows the signed-in user's profile from the hosting MainActivity: name, gender, authority
 * accepter and avatar. Taps on the rows open the edit, identity or setting screens, or start a
 * logout request. Changing the avatar goes through several steps in order: a picker popup, then
 * the gallery or the camera, then a square crop, then an upload. All of these read and write one
 * temp file, tracked in mAvatarUri. onCreateView must run before refreshUserInfo or
 * initUserData_diff, because those write into views that are only assigned there.
 */
package cn.com.pelrara.securities_police.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.Sex;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.model.util.GlideUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.activities.IdentiferAddActivity;
import cn.com.pelrara.securities_police.mvp.login.LoginActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.SettingActivity;
import cn.com.pelrara.securities_police.ui.activities.UserInfoEditActivity;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;
import cn.com.pelrara.securities_police.ui.widget.RemoteDealLeftPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.holder.AvatarPickerPopupWindow;
import cn.com.pelrara.securities_police.ui.widget.holder.QrcodePopupWindow;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserFragment_Diff extends Fragment implements View.OnClickListener
{
	/**
	 * Tag passed to every LogUtil call in this class.
	 */
	private String TAG = "UserFragment_Diff";
	
	private View rootContainer;
	
	private TextView mNameText;
	private TextView mNameDetailText;
	private TextView mGenderText;
	private TextView mIdentiferText;

	private RemoteDealLeftPopupWindow mExitWindow;
	private QrcodePopupWindow mQrcodeWindow;
	private AvatarPickerPopupWindow mAvatarPickerPopupWindow;
	private ProgressDialog mLoadingDialog;
	
	private RelativeLayout mUserInfoRlt;
	private RelativeLayout mExitRlt;
	private RelativeLayout mSettingRlt;
	private ImageView mEdit;
	
	private RelativeLayout mIdentiferRlt;

	public static final String INTENT_KEY_USER = "user";
	public static final String INTENT_KEY_IDENTIFER_EDIT="identifer_edit";
	public static final String INTENT_KEY_ACCESSTOKEN="access_token";
	public static final String INTENT_KEY_USER_ID="appUserId";

	public static final String INTENT_KEY_LICENSE="driverLicense";

	private RoundedImageView mAvatarImage;
	private MainActivity mActivity;
	private UserVehicle DefaultVehicle;
	
	private User mUser;

	/**
	 * One fixed file on external storage is used as camera output, crop destination and upload
	 * source, so each new pick overwrites the previous image.
	 */
	public static final String DEFAULT_AVATAR_PATH = Environment.getExternalStorageDirectory() + File.separator + "SecuritiesAvatarTemp.bmp";
	/**
	 * Set by either picker listener before its activity starts and stays null until one is tapped;
	 * beginCrop writes the crop into it, and the camera path also crops from it.
	 */
	public Uri mAvatarUri;
	/**
	 * Request codes that onActivityResult switches on; results from crops started here come back
	 * under Crop.REQUEST_CROP, and PHOTO_REQUEST_CROP is handled the same way.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;
	public static final int PHOTO_REQUEST_CROP = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The user is taken from MainActivity before anything is bound; a host that is not a
		// MainActivity fails this cast.
		mUser = ((MainActivity)getActivity()).mUser;
		rootContainer = inflater.inflate(R.layout.fragment_user_diff, container, false);
		mActivity = (MainActivity) getActivity();
		mAvatarImage = (RoundedImageView) rootContainer.findViewById(R.id.me_avatar);
		mAvatarImage.setOnClickListener(this);
		mNameText = (TextView)rootContainer.findViewById(R.id.me_name);
		mNameDetailText = (TextView)rootContainer.findViewById(R.id.me_name_detail);
		mGenderText = (TextView)rootContainer.findViewById(R.id.me_gender);
		mUserInfoRlt = (RelativeLayout)rootContainer.findViewById(R.id.user_fragment_user_info_rlt);
		mUserInfoRlt.setOnClickListener(this);
		mExitRlt = (RelativeLayout)rootContainer.findViewById(R.id.user_fragment_exit_rlt);
		mExitRlt.setOnClickListener(this);
		
		mSettingRlt = (RelativeLayout)rootContainer.findViewById(R.id.user_fragment_setting_rlt);
		mSettingRlt.setOnClickListener(this);
		mEdit=(ImageView)rootContainer.findViewById(R.id.me_edit);
		mEdit.setOnClickListener(this);
		mIdentiferRlt=(RelativeLayout)rootContainer.findViewById(R.id.user_fragment_identifer_rlt);
		mIdentiferText=(TextView)rootContainer.findViewById(R.id.me_identifer_detail);
		mIdentiferRlt.setOnClickListener(this);
		// Confirmation popup whose ensure button reports back to onClick as
		// left_window_ensure_btn.
		mExitWindow = new RemoteDealLeftPopupWindow(getActivity());
		mExitWindow.setMessage("你确定要退出应用？");
		mExitWindow.setEnsureOnClickListener(this);
		mLoadingDialog = new ProgressDialog(mActivity);
		// Runs last because it fills the views found above.
		initUserData_diff();
		return rootContainer;
	}

	/**
	 * Replaces the shown user and rebinds the views; a null user throws in the log line before any
	 * view changes.
	 */
	public void refreshUserInfo(User user) {
		this.mUser = user;
		LogUtil.e(TAG, "refreshUserInfo mUser="+mUser.toString());
		initUserData_diff();
	}

	private void initUserData_diff()
	{
		// The name goes into both the header and the detail row.
		mNameText.setText(mUser.getUser().name);
		mNameDetailText.setText(mUser.getUser().name);
		// The server's sex code is looked up in Sex.sexTypeEn2CnMap; a code missing from the map
		// shows empty text.
		mGenderText.setText(Sex.sexTypeEn2CnMap.get(mUser.getUser().sex));
		// Without an authority record the identity text keeps whatever it already showed.
		if(mUser.getAppUserAuthority()!=null) {
			mIdentiferText.setText(mUser.getAppUserAuthority().getAccepter());
		}
		new GlideUtil().LoadAvatar(getActivity(),mUser.getUser().photo,mAvatarImage);

		// Starts as an empty UserVehicle and becomes the first vehicle marked preferenced; an
		// empty list or no preferenced vehicle leaves the empty one in place.
		DefaultVehicle = new UserVehicle();
		List<UserVehicle> vehicleList = new ArrayList<>();
		for (UserVehicle userVehicle : mUser.getVehicles())
		{
			if (userVehicle.preferenced)
			{
				DefaultVehicle = userVehicle;
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.me_avatar:

				// The picker popup is built on first use and reused on later taps.
				if (mAvatarPickerPopupWindow==null)
				{
					mAvatarPickerPopupWindow = new AvatarPickerPopupWindow(getActivity(), new AvatarChooseLoaderListener(), new AvatarChooseCameraListener());
				}
				mAvatarPickerPopupWindow.showPopupWindow(rootContainer);

				break;
			// The edit icon and the info row open the same edit screen with the same license and
			// user extras.
			case R.id.me_edit:
				Intent intent_me_edit=new Intent(getActivity(),UserInfoEditActivity.class);
				intent_me_edit.putExtra(INTENT_KEY_LICENSE, mUser.getDriverlicense());
				intent_me_edit.putExtra(INTENT_KEY_USER, mUser);
				startActivity(intent_me_edit);
				break;
			case R.id.user_fragment_user_info_rlt:
				Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
				intent.putExtra(INTENT_KEY_LICENSE, mUser.getDriverlicense());
				intent.putExtra(INTENT_KEY_USER, mUser);
				startActivity(intent);
				break;
			case R.id.user_fragment_identifer_rlt://跳转到用户身份界面
				Bundle bundle_identifer=new Bundle();
				// The literal key "user" matches INTENT_KEY_USER; the edit flag set to true goes
				// along with it.
				bundle_identifer.putParcelable("user", mUser);
				Intent intent_identifer=new Intent(mActivity, IdentiferAddActivity.class);
				intent_identifer.putExtras(bundle_identifer);
				intent_identifer.putExtra(INTENT_KEY_IDENTIFER_EDIT,true);
				startActivity(intent_identifer);

				break;
			case R.id.user_fragment_setting_rlt:
				Intent intent2 = new Intent(getActivity(), SettingActivity.class);
				intent2.putExtra(INTENT_KEY_USER, mUser);
				startActivity(intent2);
				break;
			case R.id.user_fragment_exit_rlt:
				// The loading dialog stays up until LogoutUserHandler dismisses it on success or
				// failure; the token comes from the activity's user, not from mUser.
				mLoadingDialog.show();
				TrafficAccidentDealHttpClient.logoutUser(mActivity.mUser.getmAccessToken(), new LogoutUserHandler(mActivity));
				break;
			case R.id.left_window_ensure_btn:
				// Finishes the host activity, then asks the application to finish the activities
				// it holds.
				getActivity().finish();
				((SecurityApplication) getActivity().getApplication()).finishActivity();
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Called for every result, whatever the request code, before the switch runs.
		mActivity.setWouldCheckVersionInfo(false);
		switch (requestCode)
		{
			case PHOTO_REQUEST_CAMERA:

				if (resultCode == Activity.RESULT_OK)
				{
					// The camera has already written the photo to mAvatarUri, so the crop reads
					// from and writes to the same file.
					beginCrop(mAvatarUri);
				}
				else
				{
					ToastUtil.showText(mActivity, "拍照失败", Toast.LENGTH_SHORT);
				}

				break;

			case PHOTO_REQUEST_GALLERY:

				if (data != null && resultCode == Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					// The resolved file path is only logged; the crop uses the content URI itself.
					LogUtil.e(TAG, "PHOTO_REQUEST_GALLERY uri = " +getRealFilePath(mActivity,uri));
					beginCrop(data.getData());
				}
				else
				{
					ToastUtil.showText(mActivity, "选择照片失败", Toast.LENGTH_SHORT);
				}

				break;

			case PHOTO_REQUEST_CROP:
				LogUtil.e(TAG, "PHOTO_REQUEST_CROP" + resultCode);
				handleCrop(resultCode, data);
				break;
			case Crop.REQUEST_CROP:
				LogUtil.e(TAG, "REQUEST_CROP" + resultCode);
				handleCrop(resultCode, data);
				break;

			default:
				break;
		}
	}

	/**
	 * Starts a square crop into mAvatarUri; the result comes back to this fragment's
	 * onActivityResult as Crop.REQUEST_CROP. A null source does nothing and shows no message.
	 */
	private void beginCrop(Uri source)
	{
		if (source != null)
		{
			Crop.of(source, mAvatarUri).asSquare().start(mActivity, this, Crop.REQUEST_CROP);
		}
	}

	private void handleCrop(int resultCode, Intent result)
	{
		LogUtil.e(TAG, "handleCrop resultCode =" + resultCode);
		if (resultCode == Activity.RESULT_OK)
		{
			// Dismissed by UploadUserAvatarHandler once the upload finishes.
			mLoadingDialog.show();

			try
			{
				// Reloads the cropped image and rewrites it as a BMP at the same path; any
				// exception is only printed, and the upload below still sends whatever file is
				// there.
				Bitmap bitmap = BitmapUtil.getAvatar(mActivity, DEFAULT_AVATAR_PATH);
				FileUtil.writeBmpToFile(bitmap, DEFAULT_AVATAR_PATH);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			LogUtil.e(TAG, "mUser.getmAccessToken() present =" + (mUser.getmAccessToken() != null));
			// The upload uses mUser's token and user id; the reply goes to
			// UploadUserAvatarHandler.
			TrafficAccidentDealHttpClient.uploadUserAvatar(mUser.getmAccessToken(), new File(DEFAULT_AVATAR_PATH), mUser.getUser().id, new UploadUserAvatarHandler(mActivity));
		}
		else if(resultCode==404){
			ToastUtil.showText(mActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT);
		}
		else
		{
			ToastUtil.showText(mActivity, "头像裁剪失败，请稍后重试", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Gallery option: points mAvatarUri at the temp file so it can be the crop destination, then
	 * opens an image picker limited to image types.
	 */
	private class AvatarChooseLoaderListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			mAvatarPickerPopupWindow.dismiss();

			File avatarFile = new File(DEFAULT_AVATAR_PATH);
			mAvatarUri = Uri.fromFile(avatarFile);
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		}
	}

	/**
	 * Camera option: the camera writes its photo to the temp file through EXTRA_OUTPUT, with an
	 * orientation extra of 0.
	 */
	private class AvatarChooseCameraListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			mAvatarPickerPopupWindow.dismiss();

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File avatarFile = new File(DEFAULT_AVATAR_PATH);
			mAvatarUri = Uri.fromFile(avatarFile);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		}
	}

	/**
	 * Handles the avatar upload response: on success it parses the body as HttpReply without
	 * checking it, closes the dialog and asks MainActivity to reload the user.
	 */
	private class UploadUserAvatarHandler extends CustomAsyncHttpHandler
	{
		private Context context;

		public UploadUserAvatarHandler(Context context)
		{
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			LogUtil.e(TAG, "UploadUserAvatarHandler success =" + new String(responseBody));
			HttpReply httpReply = new Gson().fromJson(new String(responseBody), HttpReply.class);
			mLoadingDialog.dismiss();
			mActivity.refreshUserInfo();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			LogUtil.e(TAG, "UploadUserAvatarHandler failure =" + error.getMessage());
			// The superclass runs its own failure handling before the dialog closes and the error
			// text is toasted.
			super.onFailure(statusCode, headers, responseBody, error);
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "上传用户图像失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Handles the logout response: on success it opens LoginActivity in a new task with the old
	 * task cleared, so back navigation cannot return to this screen.
	 */
	private class LogoutUserHandler extends CustomAsyncHttpHandler
	{
		private Context context;

		public LogoutUserHandler(Context context)
		{
			super(context);
			this.context = context;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			LogUtil.e(TAG, "LogoutUserHandler success =" + new String(responseBody));
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "用户注销成功", Toast.LENGTH_SHORT);
			
			Intent intent = new Intent(mActivity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent); 
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			LogUtil.e(TAG, "LogoutUserHandler failure =" + error.getMessage());
			super.onFailure(statusCode, headers, responseBody, error);
			mLoadingDialog.dismiss();
			ToastUtil.showText(context, "用户注销失败，" + error.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only logs the response body or error, taking no other action.
	 */
	private class RequestAccessTokenResponseHandler extends AsyncHttpResponseHandler
	{

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			LogUtil.e(TAG, "RequestAccessTokenResponseHandler success =" + new String(responseBody));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			// responseBody can be null on failure, so it is checked before being turned into a
			// String.
			if (responseBody != null)
			{
				LogUtil.e(TAG, "RequestAccessTokenResponseHandler failure =" + new String(responseBody));
			}
			LogUtil.e(TAG, "RequestAccessTokenResponseHandler failure =" + error.getMessage());
		}

	}

	/**
	 * Turns a URI into a file path: a URI with no scheme or a file scheme gives its path, and a
	 * content scheme reads the DATA column of the first row returned. A null URI, another scheme,
	 * an empty result or a missing column gives null.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		String path = null;
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		if (scheme == null) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		return path;
	}
}
