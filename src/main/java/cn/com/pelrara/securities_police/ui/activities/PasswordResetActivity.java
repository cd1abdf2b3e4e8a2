/*
 * One click handler serves two buttons, and both first require a valid mobile number. The code
 * button then asks the server to text a verification code. The confirm button checks that a code
 * and a password were typed, then sends phone, password and code in one reset request.
 * SmsCodeHandler reports on the code request. ResetPasswordHandler parses the reset reply with
 * SmsCodeHandler.parse and closes the screen only when the reply carries no error. The three edit
 * fields are kept from onCreate so that onClick can read them on any later click.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.CheckUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;

import org.apache.http.Header;

/**
 * Resets a forgotten password: an SMS code is sent to the phone, and the phone, the code and the
 * new password are submitted together; then the user logs in with the new password.
 */
public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {
    private CustomImageEditText mPhoneEdit;
    private CustomImageEditText mCodeEdit;
    private CustomImageEditText mPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        mPhoneEdit = (CustomImageEditText) findViewById(R.id.password_reset_activity_phone_edit);
        mCodeEdit = (CustomImageEditText) findViewById(R.id.password_reset_activity_code_edit);
        mPasswordEdit = (CustomImageEditText) findViewById(R.id.password_reset_activity_password_edit);
        // Only the phone and password fields get icons here; the code field keeps whatever its
        // layout gives it.
        mPhoneEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_phone_no);
        mPasswordEdit.getIcon().setImageResource(R.mipmap.register_edit_icon_password);
        findViewById(R.id.password_reset_activity_code_btn).setOnClickListener(this);
        findViewById(R.id.password_reset_activity_ensure_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEdit.getEditText().getText().toString().trim();
        // The number is checked before the two buttons are told apart, so a bad number stops both
        // the code request and the reset.
        if (!CheckUtil.isVailMobileNo(phone)) {
            ToastUtil.showText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        if (v.getId() == R.id.password_reset_activity_code_btn) {
            TrafficAccidentDealHttpClient.getVerificationCode(phone, new SmsCodeHandler(this));
            return;
        }
        String code = mCodeEdit.getEditText().getText().toString().trim();
        // The password is not trimmed, so spaces around it are sent as part of it; the phone and
        // the code are trimmed.
        String password = mPasswordEdit.getEditText().getText().toString();
        // The code is checked before the password, so when both are empty only the missing-code
        // toast appears.
        if (code.length() == 0) {
            ToastUtil.showText(this, "验证码未输入", Toast.LENGTH_SHORT);
        } else if (password.length() == 0) {
            ToastUtil.showText(this, "密码未输入", Toast.LENGTH_SHORT);
        } else {
            TrafficAccidentDealHttpClient.resetPassword(phone, password, code, new ResetPasswordHandler(this));
        }
    }


    private class ResetPasswordHandler extends CustomAsyncHttpHandler {

        ResetPasswordHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            HttpReply<Boolean> reply = SmsCodeHandler.parse(responseBody);
            // An error reply shows the server's own message and leaves the screen open for another
            // try.
            if (reply.isHasError()) {
                ToastUtil.showText(context, reply.getMessage(), Toast.LENGTH_SHORT);
                return;
            }
            ToastUtil.showText(context, "密码已重置，请重新登录", Toast.LENGTH_SHORT);
            finish();
        }
    }
}
