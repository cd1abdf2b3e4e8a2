/*
 * Lets the user set, or in edit mode change, an account name and password attached to the
 * signed-in user, then submits them to the server. The User parcel and an optional edit-mode flag
 * come from the launching Intent; a shared text watcher enables the submit button only while both
 * fields hold text. A click sends the access token and both values through
 * TrafficAccidentDealHttpClient.setIdentifer, and the inner handler parses the reply. On success,
 * add mode stores the values on the user and opens MainActivity with it, while edit mode posts a
 * refresh message and closes the screen.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.AppUserAuthority;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class IdentiferAddActivity extends BaseActivity implements View.OnClickListener,TextWatcher
{
    private final String TAG = "IdentiferAddActivity";
    /**
     * Edit mode is chosen by whether this extra key is present at all; its value is never read.
     */
    public static final String INTENT_KEY_IDENTIFER_EDIT = "identifer_edit";
    private CustomTitleBar mTitle;
    private CustomImageEditText mResponsiberEdit;
    private CustomImageEditText mResponsiberPasswordEdit;
    private Button mEnsureBtn;
    /**
     * Read from the "user" extra; supplies the access token for the request and receives the
     * accepter values after a successful add.
     */
    private User mUser;
    /**
     * Set once in onCreate. It decides whether the fields are prefilled and the button reads "完成",
     * and which success branch the reply handler takes.
     */
    private boolean isEditted = false;
    /**
     * Shown just before the request and dismissed in both callbacks of IdentiferSettingHandler.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        setContentView(R.layout.activity_identifer_add);
        Intent intent = getIntent();
        // getExtras() is checked as well, so an Intent without extras leaves mUser null and
        // isEditted false.
        if(intent != null && intent.getExtras() != null)
        {
            mUser = intent.getExtras().getParcelable("user");
            if(intent.hasExtra(INTENT_KEY_IDENTIFER_EDIT))
            {
                isEditted = true;
            }
        }
        mResponsiberEdit = (CustomImageEditText)findViewById(R.id.identifer_add_activity_identifer_edit);
        mResponsiberPasswordEdit = (CustomImageEditText)findViewById(R.id.identifer_add_activity_identifer_password_edit);
        mEnsureBtn = (Button)findViewById(R.id.identifer_add_activity_add_btn);
        mEnsureBtn.setOnClickListener(this);
        mResponsiberEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        mResponsiberPasswordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mResponsiberEdit.getIcon().setImageResource(R.mipmap.register_edit_id);
        mResponsiberPasswordEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_password);
        // The button starts disabled with the greyed background; only afterTextChanged turns it
        // on.
        mEnsureBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);
        mEnsureBtn.setEnabled(false);
        // Both fields register the same watcher, so an edit to either one re-checks both fields.
        mResponsiberEdit.getEditText().addTextChangedListener(this);
        mResponsiberPasswordEdit.getEditText().addTextChangedListener(this);
        mLoadingDialog = new ProgressDialog(this);
        // The watchers are already attached, so the setText calls below fire afterTextChanged.
        // Prefilling two non-empty values therefore enables the button without any typing.
        if(isEditted)
        {
            // With no stored authority, the fields stay empty and the button stays disabled until
            // the user types in both.
            if(mUser.getAppUserAuthority() != null)
            {
                mResponsiberEdit.getEditText().setText(mUser.getAppUserAuthority().getAccepter());
                mResponsiberPasswordEdit.getEditText().setText(mUser.getAppUserAuthority().getAccepterPassword());
            }
            mEnsureBtn.setText("完成");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.identifer_add_activity_add_btn:
                // The dialog covers the screen while the asynchronous request runs, which blocks a
                // second tap until a callback dismisses it.
                mLoadingDialog.show();
                // Sends the current text of both fields; the enable rule guarantees both are
                // non-empty when this runs.
                TrafficAccidentDealHttpClient.setIdentifer(mUser.getmAccessToken(),
                        String.valueOf(mResponsiberEdit.getEditText().getText()),
                        String.valueOf(mResponsiberPasswordEdit.getEditText().getText()),
                        new IdentiferSettingHandler(this));
                break;
            default:
                break;

        }
    }
    /**
     * Builds a message with what = 16 and passes it to the application's handler through
     * dispatchMessage. That runs the handling synchronously on this thread instead of queueing it.
     */
    private void sendRefreshMsg()
    {
        Message msg = new Message();
        msg.what = 16;
        ((SecurityApplication) getApplication()).getMyHandler().dispatchMessage(msg);
    }
    /**
     * An inner class, so the callbacks can read isEditted, mUser, the edit fields and the dialog
     * of the enclosing activity.
     */
    private class IdentiferSettingHandler extends CustomAsyncHttpHandler
    {
        private Context context;
        public IdentiferSettingHandler(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes)
        {
            LogUtil.e(TAG,"IdentiferSettingHandler onSuccess = "+new String(bytes));
            mLoadingDialog.dismiss();
            // The anonymous TypeToken subclass keeps the generic HttpReply<Boolean> type, so Gson
            // can build the typed reply.
            Type listType = new TypeToken<HttpReply<Boolean>>()
            {
            }.getType();
            HttpReply<Boolean> mReply = new Gson().fromJson(new String(bytes), listType);
            // The reply's result flag, not the HTTP status, decides success; a false result shows
            // the server's message with a retry prompt.
            if(mReply.isResult())
            {
                if(!isEditted)
                {
                    ToastUtil.showText((Context)context,"设置定责账号成功"+"，账户登入",Toast.LENGTH_SHORT);
                    // Creates the authority object when absent, so the setters below always have a
                    // target.
                    if(mUser.getAppUserAuthority() == null)
                    {
                        mUser.setAppUserAuthority(new AppUserAuthority());
                    }
                    // Values are re-read from the fields when the reply arrives, not taken from
                    // what was sent.
                    mUser.getAppUserAuthority().setAccepter(String.valueOf(mResponsiberEdit.getEditText().getText()));
                    mUser.getAppUserAuthority().setAccepterPassword(String.valueOf(mResponsiberPasswordEdit.getEditText().getText()));
                    // The updated user goes to MainActivity under the same "user" key this screen
                    // reads. This activity is not finished on this path.
                    Bundle b = new Bundle();
                    b.putParcelable("user", mUser);
                    Intent intent = new Intent(IdentiferAddActivity.this, MainActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                else
                {
                    // Edit mode broadcasts the refresh before finishing; the toast after finish()
                    // still uses the held context.
                    sendRefreshMsg();
                    IdentiferAddActivity.this.finish();
                    ToastUtil.showText((Context)context,"更新个人信息成功",Toast.LENGTH_SHORT);
                }

            }
            else
            {
                ToastUtil.showText((Context)context,mReply.getMessage()+",请重试",Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            // Logs the error, lets the base handler run, then dismisses the dialog and reports the
            // error text.
            LogUtil.e(TAG,"IdentiferSettingHandler onFailure = "+throwable.getMessage());
            super.onFailure(i, headers, bytes, throwable);
            mLoadingDialog.dismiss();
            ToastUtil.showText((Context)context,"设置定责账号失败，"+throwable.getMessage()+",请稍后重试",Toast.LENGTH_SHORT);
        }

    }

    /**
     * Required by TextWatcher; all checking happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Recomputes the button state from both fields, whichever one changed. Example: name "a" with
     * an empty password leaves the button disabled with the greyed background; typing one password
     * character enables it.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if((String.valueOf(mResponsiberEdit.getEditText().getText()).length() > 0)
                && (String.valueOf(mResponsiberPasswordEdit.getEditText().getText()).length() > 0))
        {
            mEnsureBtn.setBackgroundResource(R.drawable.register_activity_next_btn_background);
            mEnsureBtn.setEnabled(true);
        }
        else
        {
            mEnsureBtn.setBackgroundResource(R.drawable.activity_btn_unable_background);
            mEnsureBtn.setEnabled(false);
        }
    }
}
