/*
 * Signs a user in with a phone number and password, or through QQ, WeChat or Sina authorization,
 * then loads the user and opens the main screen. Each path shows the loading dialog and chains
 * HTTP handlers. A token request, either the password request or the third-party exchange, stores
 * mAccessToken. GetUserResponseHandler then fetches the user, attaches the token, stores the user
 * in UserKeeper, passes it to MainActivity and finishes this screen. Any failed step dismisses the
 * dialog and shows a message through loginFailed.
 */
package cn.com.pelrara.securities_police.mvp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.entity.LoginError;
import cn.com.pelrara.securities_police.model.entity.ThirdLoginReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserType;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.CustomJsonHttpHanlder;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.SharedPreferenceUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.model.util.VersionUtil;
import cn.com.pelrara.securities_police.mvp.model.UserKeeper;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.PasswordResetActivity;
import cn.com.pelrara.securities_police.ui.activities.RegisterActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;
import cn.com.pelrara.securities_police.ui.widget.ProgressDialog;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The launcher: logs in with phone number and password (oauth/token, then m/appuser/current) and
 * opens the main screen with the user. The saved credentials fill the fields on the next start.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    TextView mRegisterText;
    TextView mPasswordForgetText;
    Button mLoginBtn;
    ImageView mQqLoginImg;
    ImageView mWcLoginImg;
    ImageView mAilpayLoginImg;
    CustomImageEditText mPhoneNoEdit;
    CustomImageEditText mPasswordEdit;

    private Unbinder mUnbinder;
    private ProgressDialog mLoadingDialog;
    /**
     * Kept only for a password login; a third-party login sets both to null, so no credentials are
     * saved for it.
     */
    private String mUserName;
    private String mPassword;
    /**
     * Token from the first request, attached to the user once the user is loaded.
     */
    private String mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUnbinder = ButterKnife.bind(this);
        mLoadingDialog = new ProgressDialog(this);
        // Sets the app-wide version name from the installed package before any request is sent.
        SecurityApplication.VERSION = VersionUtil.getAppVersionName(this);
        if (SharedPreferenceUtil.isUserNameSaved(this)) {
            mPhoneNoEdit.getEditText().setText(SharedPreferenceUtil.getUserName(this));
            mPasswordEdit.getEditText().setText(SharedPreferenceUtil.getPassword(this));
        }
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    void onLoginBtnClick() {
        // The phone number is trimmed but the password is not, so spaces typed in the password are
        // sent as part of it.
        mUserName = mPhoneNoEdit.getEditText().getText().toString().trim();
        mPassword = mPasswordEdit.getEditText().getText().toString();
        if (TextUtils.isEmpty(mUserName)) {
            ToastUtil.showText(this, "请输入手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtil.showText(this, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        // The dialog stays up until loginFailed or the success path dismisses it.
        mLoadingDialog.show();
        TrafficAccidentDealHttpClient.requestAccessToken(mUserName, mPassword, SecurityApplication.device_token,
                new RequestAccessTokenResponseHandler(this));
    }

    void onRegisterTextClick() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    void onPasswordForgetTextClick() {
        startActivity(new Intent(this, PasswordResetActivity.class));
    }

    void onQqClick() {
        thirdLogin(SHARE_MEDIA.QQ, "qq");
    }

    void onWxClick() {
        thirdLogin(SHARE_MEDIA.WEIXIN, "wx");
    }

    void onSinaClick() {
        thirdLogin(SHARE_MEDIA.SINA, "sina");
    }

    /**
     * Signs in through the platform, then exchanges its openid and token for this app's token. A
     * new user registers a phone number first.
     */
    private void thirdLogin(SHARE_MEDIA platform, final String qqWx) {
        // The listener runs after the platform's authorization screen returns; an error or a
        // cancel only shows a toast, and the dialog is never shown for them.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Takes the openid when the platform sends one and the uid otherwise.
                String openId = data.containsKey("openid") ? data.get("openid") : data.get("uid");
                // Without this, a password typed in an earlier failed attempt would be saved along
                // with this login.
                mUserName = null;
                mPassword = null;
                mLoadingDialog.show();
                // Exchanges the platform id and token for this app's token, sending the platform's
                // short name and the police user type.
                TrafficAccidentDealHttpClient.getAccessTokenFromThird(openId, qqWx, data.get("access_token"),
                        UserType.USER_TYPE_POLICE, new ThirdLoginResponseHandler(LoginActivity.this));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.showText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.showText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shared end of every failed step: hides the loading dialog and shows the message.
     */
    private void loginFailed(String message) {
        mLoadingDialog.dismiss();
        ToastUtil.showText(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Step one of a password login: reads the token and requests the current user with it.
     */
    private class RequestAccessTokenResponseHandler extends CustomJsonHttpHanlder {

        public RequestAccessTokenResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // A reply without access_token throws JSONException and ends the login.
                mAccessToken = response.getString("access_token");
                TrafficAccidentDealHttpClient.getUser(mAccessToken, new GetUserResponseHandler(context));
            } catch (JSONException e) {
                loginFailed("登陆失败，请稍后重试");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Only an error reply whose error_description is exactly "Bad credentials" counts as a
            // wrong name or password. Every other failure, including one with no JSON body, gets
            // the network message.
            if (errorResponse != null
                    && "Bad credentials".equals(new Gson().fromJson(errorResponse.toString(), LoginError.class).getError_description())) {
                loginFailed("用户名或密码错误");
                return;
            }
            loginFailed("登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage());
        }

        /**
         * This overload handles a reply that could not be parsed as JSON, such as a plain-text
         * error page.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            loginFailed("登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage());
        }
    }

    /**
     * Step one of a third-party login: Gson reads the raw reply, and its new-user flag decides
     * between registration and loading the user.
     */
    private class ThirdLoginResponseHandler extends CustomAsyncHttpHandler {

        public ThirdLoginResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            ThirdLoginReply reply = new Gson().fromJson(new String(responseBody), ThirdLoginReply.class);
            // A new user is sent to registration with the server's user id, and this screen stays
            // open beneath it.
            if (reply.isNewUser) {
                mLoadingDialog.dismiss();
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("userId", reply.user.id);
                startActivity(intent);
                return;
            }
            // A known user continues like a password login, using the token from the exchange.
            mAccessToken = reply.access_token;
            TrafficAccidentDealHttpClient.getUser(mAccessToken, new GetUserResponseHandler(context));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            loginFailed("登陆失败，请再确认网络通畅后再次进行登陆," + error.getMessage());
        }
    }

    /**
     * Last step of both login paths; its failures end the login the same way the token step's
     * failures do.
     */
    private class GetUserResponseHandler extends CustomJsonHttpHanlder {

        public GetUserResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            LogUtil.e(TAG, "GetUserResponseHandler onSuccess response = " + response.toString());
            User user = new Gson().fromJson(response.toString(), User.class);
            // Sets the token from the first request on the user, so the screens that receive this
            // user can read it.
            user.setmAccessToken(mAccessToken);
            // mPassword is null after a third-party login, so only a password login saves the name
            // and password.
            if (mPassword != null) {
                // The chat logs in with the plain password, which the server does not send back.
                user.getUser().password = mPassword;
                SharedPreferenceUtil.saveUserLoginInfo(mUserName, mPassword, LoginActivity.this);
            }
            // The user is kept in UserKeeper and is also passed to MainActivity as a parcelable
            // under "user".
            UserKeeper.getInstance().setUser(user);
            mLoadingDialog.dismiss();
            Bundle b = new Bundle();
            b.putParcelable("user", user);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtras(b);
            startActivity(intent);
            // Finishing removes the login screen, so Back from the main screen does not return to
            // it.
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loginFailed("登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            loginFailed("登陆失败，请再确认网络通畅后再次进行登陆," + throwable.getMessage());
        }
    }
}
