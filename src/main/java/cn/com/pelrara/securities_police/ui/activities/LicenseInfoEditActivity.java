/*
 * Edits a user's driver-license record (name, ID number, chip code and archive number) and saves
 * it to the server. onCreate takes the license, user id and access token from Intent extras,
 * creates an empty license if none was passed, and prefills the four fields. The title bar's back
 * action closes the screen. Its operation action validates the fields in order, copies them into
 * the license, serialises it with Gson and posts it through
 * TrafficAccidentDealHttpClient.updateLicenseInfo. UpdateLicenseHandler closes the screen after a
 * refresh message on success, or shows the error otherwise.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.UserDriverLicense;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;

import org.apache.http.Header;

public class LicenseInfoEditActivity extends BaseActivity implements View.OnClickListener
{
    private CustomTitleBar mTitle;
    private CustomImageEditText mLicenseIdEdit;
    private CustomImageEditText mNameEdit;
    private CustomImageEditText mIdEdit;
    private CustomImageEditText mFileNoEdit;
    private UserDriverLicense mUserDriverLicense;
    private String mAppUserId;
    private ProgressDialog mLoadingDialog;
    private String accessToken;
    /**
     * Intent extra keys for the license parcel, the owning user id and the access token sent with
     * the update.
     */
    public static final String INTENT_KEY_LICENSE = "driverLicense";
    public static final String INTENT_KEY_USER_ID = "appUserId";
    public static final String INTENT_KEY_ACCESSTOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_info_edit);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        mTitle = (CustomTitleBar)findViewById(R.id.license_info_edit_activity_title);
        mNameEdit = (CustomImageEditText)findViewById(R.id.license_info_edit_activity_name_edit);
        mIdEdit = (CustomImageEditText)findViewById(R.id.license_info_edit_activity_id_edit);
        mLicenseIdEdit = (CustomImageEditText)findViewById(R.id.license_info_edit_activity_license_id_edit);
        mFileNoEdit = (CustomImageEditText)findViewById(R.id.license_info_edit_activity_file_number_edit);
        mLicenseIdEdit.getEditText().setSingleLine(true);
        mFileNoEdit.getEditText().setSingleLine(true);
        mIdEdit.getEditText().setSingleLine(true);
        mNameEdit.getEditText().setSingleLine(true);
        mNameEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_plate_no);
        mIdEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mLicenseIdEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_license_no);
        mFileNoEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_file_no);
        // Both title bar actions route to onClick, which tells them apart by view id.
        mTitle.setBackTextViewOnClickListener(this);
        mTitle.setOperationTextViewOnClickListener(this);
        mLoadingDialog = new ProgressDialog(this);
        mUserDriverLicense = getIntent().getParcelableExtra(INTENT_KEY_LICENSE);
        mAppUserId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
        // A missing license extra yields a blank record, so the same screen also serves first-time
        // entry.
        if(mUserDriverLicense == null)
        {
            mUserDriverLicense = new UserDriverLicense();
        }
        // The id from the Intent always overwrites whatever appUserId the passed license carried,
        // so the posted JSON uses the caller's id.
        mUserDriverLicense.appUserId = mAppUserId;
        accessToken = getIntent().getStringExtra(INTENT_KEY_ACCESSTOKEN);
        LogUtil.e("LicenseInfoEditActivity", "mUserDriverLicense init=" + mUserDriverLicense.toString());
        // Re-reads the same extra; mUserDriverLicense.appUserId has already been set above.
        mAppUserId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
        // Each field shows the matching license property: chipCode fills the license-number field
        // and archiveNo fills the file-number field.
        mNameEdit.getEditText().setText(mUserDriverLicense.identificationName);
        mIdEdit.getEditText().setText(mUserDriverLicense.identificationNo);
        mLicenseIdEdit.getEditText().setText(mUserDriverLicense.chipCode);
        mFileNoEdit.getEditText().setText(mUserDriverLicense.archiveNo);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_action_bar_back:
                finish();
                break;
            case R.id.tv_action_bar_operation:
                // Checks run in field order and break at the first empty one. Example: a name
                // filled in with an empty ID number shows only "身份证号未输入", and nothing is sent.
                if(String.valueOf(mNameEdit.getEditText().getText()).length() == 0)
                {
                    ToastUtil.showText(this, "姓名未输入", Toast.LENGTH_SHORT);
                    break;
                }
                if(String.valueOf(mIdEdit.getEditText().getText()).length() == 0)
                {
                    ToastUtil.showText(this, "身份证号未输入", Toast.LENGTH_SHORT);
                    break;
                }
                if(String.valueOf(mLicenseIdEdit.getEditText().getText()).length() == 0)
                {
                    ToastUtil.showText(this, "驾驶证号未输入", Toast.LENGTH_SHORT);
                    break;
                }
                if(String.valueOf(mFileNoEdit.getEditText().getText()).length() == 0)
                {
                    ToastUtil.showText(this, "档案编号未输入", Toast.LENGTH_SHORT);
                    break;
                }
                // The entity is changed only after all four checks pass, so a failed validation
                // leaves it as loaded.
                mUserDriverLicense.identificationName = String.valueOf(mNameEdit.getEditText().getText());
                mUserDriverLicense.identificationNo = String.valueOf(mIdEdit.getEditText().getText());
                mUserDriverLicense.chipCode = String.valueOf(mLicenseIdEdit.getEditText().getText());
                mUserDriverLicense.archiveNo = String.valueOf(mFileNoEdit.getEditText().getText());
                mLoadingDialog.show();
                LogUtil.e("LicenseInfoEditActivity", "mUserDriverLicense =" + new Gson().toJson(mUserDriverLicense));
                // The whole entity, including appUserId, is sent as a JSON string together with
                // the access token.
                TrafficAccidentDealHttpClient.updateLicenseInfo(this, accessToken, new Gson().toJson(mUserDriverLicense), new UpdateLicenseHandler(this));
                break;
            default:
                break;
        }
    }

    private class UpdateLicenseHandler extends CustomAsyncHttpHandler
    {
        private Context context;

        public UpdateLicenseHandler(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes)
        {
            LogUtil.e("LicenseInfoActivity", "UpdateLicenseHandler success =" + new String(bytes));
            mLoadingDialog.dismiss();
            // Parsed as a raw HttpReply; only its error flag and message are used.
            HttpReply mReply = new Gson().fromJson(new String(bytes), HttpReply.class);
            // Success is decided by the reply's hasError flag; a successful save finishes the
            // screen without a toast.
            if(!mReply.isHasError())
            {
                sendRefreshMsg();
                finish();
            }
            else
            {
                ToastUtil.showText(context, "更新驾驶证信息失败，" + mReply.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            LogUtil.e("LicenseInfoActivity", "UpdateLicenseHandler failure =" + throwable.getMessage());
            // The base handler runs before the dialog is dismissed and the error text is shown.
            super.onFailure(i, headers, bytes, throwable);
            mLoadingDialog.dismiss();
            ToastUtil.showText(context, "更新驾驶证信息失败，" + throwable.getMessage() + ",请稍后重试", Toast.LENGTH_SHORT);

        }

    }

    /**
     * Same refresh signal as the other edit screens: a message with what = 16, dispatched
     * synchronously to the application's handler before finish().
     */
    private void sendRefreshMsg()
    {
        Message msg = new Message();
        msg.what = 16;
        ((SecurityApplication)getApplication()).getMyHandler().dispatchMessage(msg);
    }
}
