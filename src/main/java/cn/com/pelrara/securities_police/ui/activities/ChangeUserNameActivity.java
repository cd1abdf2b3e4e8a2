/*
 * Lets a signed-in user change the phone number that serves as the login name. Both buttons go
 * through onClick, which checks the number first. The code button asks the server to text a code
 * to that number. The confirm button submits the number and the code with the user's token and id.
 * On success the screen saves the new name locally, notifies the application's handler and closes.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.CheckUtil;
import cn.com.pelrara.securities_police.model.util.SharedPreferenceUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;

import org.apache.http.Header;

/**
 * Changes the account's phone number (its login name): an SMS code is sent to the new number, and
 * the number and the code are submitted together.
 */
public class ChangeUserNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the User the caller passes in.
     */
    public static final String INTENT_KEY_USER = "user";

    /**
     * Supplies the access token and user id sent with the change request.
     */
    private User mUser;
    private CustomImageEditText mPhoneEdit;
    private CustomImageEditText mCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        mUser = getIntent().getParcelableExtra(INTENT_KEY_USER);
        mPhoneEdit = (CustomImageEditText) findViewById(R.id.change_user_name_activity_phone_edit);
        mCodeEdit = (CustomImageEditText) findViewById(R.id.change_user_name_activity_code_edit);
        mPhoneEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mCodeEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_password);
        ((Button) findViewById(R.id.change_user_name_activity_code_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.change_user_name_activity_ensure_btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String phone = mPhoneEdit.getEditText().getText().toString().trim();
        // The number is checked before the switch, so both the code button and the confirm button
        // refuse an invalid number.
        if (!CheckUtil.isVailMobileNo(phone)) {
            ToastUtil.showText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        switch (v.getId()) {
            case R.id.change_user_name_activity_code_btn:
                // Only asks the server for the code; nothing is kept here, and the user types the
                // received code into the code field.
                TrafficAccidentDealHttpClient.getVerificationCode(phone, new SmsCodeHandler(this));
                break;
            case R.id.change_user_name_activity_ensure_btn:
                String code = mCodeEdit.getEditText().getText().toString().trim();
                // A code made only of spaces is trimmed to empty and is caught here too.
                if (code.length() == 0) {
                    ToastUtil.showText(this, "请输入验证码", Toast.LENGTH_SHORT);
                    return;
                }
                TrafficAccidentDealHttpClient.changeUserName(mUser.getmAccessToken(), mUser.getUser().id, phone, code,
                        new ChangeUserNameHandler(this, phone));
                break;
        }
    }


    private class ChangeUserNameHandler extends CustomAsyncHttpHandler {
        /**
         * The number as read at the click, so the saved login name matches the submitted one even
         * if the field changes before the reply arrives.
         */
        private final String phone;

        ChangeUserNameHandler(Context context, String phone) {
            super(context);
            this.phone = phone;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            HttpReply<Boolean> reply = SmsCodeHandler.parse(responseBody);
            // A reply with its error flag set shows the server's message and keeps the screen open
            // for another try.
            if (reply.isHasError()) {
                ToastUtil.showText(context, reply.getMessage(), Toast.LENGTH_SHORT);
                return;
            }
            // Stores the new number as the saved login name.
            SharedPreferenceUtil.setUserName(phone, ChangeUserNameActivity.this);
            ToastUtil.showText(context, "手机号已修改", Toast.LENGTH_SHORT);
            // dispatchMessage runs the application handler's handling at once on this thread
            // rather than queueing the message, so that handling completes before finish.
            Message msg = new Message();
            msg.what = 16;
            ((SecurityApplication) getApplication()).getMyHandler().dispatchMessage(msg);
            finish();
        }
    }
}
