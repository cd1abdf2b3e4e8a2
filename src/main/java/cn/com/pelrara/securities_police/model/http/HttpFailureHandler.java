/*
 * Turns failed HTTP responses into user feedback. handlerTokenFailure parses a JSON error body
 * with Gson into this same class's error and error_description fields, and on an invalid token it
 * shows a toast and opens LoginActivity in a fresh task. handlerHttpFailure shows a network toast
 * for unknown-host failures. The two public fields must keep names that match the JSON keys.
 */
package cn.com.pelrara.securities_police.model.http;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.mvp.login.LoginActivity;

import com.google.gson.Gson;

public class HttpFailureHandler {
    /**
     * A body starting with this prefix is an HTML page rather than JSON, so it is ignored.
     */
    public static final String FAILURE_HEAD = "<!DOCTYPE html>";
    public static final String ERROR_HTTP_FAIL = "UnknownHostException exception:";
    public static final String ERROR_INVALID_TOKEN = "invalid_token";

    public String error;

    public String error_description;

    public HttpFailureHandler() {
    }

    @Override
    public String toString() {
        return "HttpFailureHandler{" +
                "error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                '}';
    }

    /**
     * 处理tokenfailure
     *
     * @param failureString failureString
     */
    public void handlerTokenFailure(Context mContext, String failureString) {
        // failureString must not be null; these string checks run first so Gson only parses bodies
        // that look like an error object.
        if (failureString.startsWith(FAILURE_HEAD)) {
            return;
        }
        if (!failureString.contains("error") || !failureString.contains("error_description")) {
            return;
        }
        Gson gson = new Gson();
        HttpFailureHandler mFail = gson.fromJson(failureString, HttpFailureHandler.class);
        // fromJson gives null for an empty body, and error stays null when the key is absent;
        // switching on a null String would throw.
        if (mFail == null || mFail.error == null) {
            return;
        }

        switch (mFail.error) {
            case ERROR_INVALID_TOKEN:
                ToastUtil.showText(mContext, "登陆已超时，请重新登陆", Toast.LENGTH_SHORT);
                Intent i = new Intent(mContext, LoginActivity.class);
                // NEW_TASK lets a non-Activity context start it, and CLEAR_TASK drops the back
                // stack so the user cannot return to screens behind the expired login.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 处理http错误
     *
     * @param throwable throwable
     */
    public void handlerHttpFailure(Throwable throwable) {
        if (throwable == null || throwable.getMessage() == null) {
            return;
        }
        // Only messages with this exact prefix get a toast; any other failure passes silently.
        if (throwable.getMessage().startsWith(ERROR_HTTP_FAIL)) {
            ToastUtil.showTextForbidenOthers("网络不通畅，请检测您的网络状况后，稍后重试");
        }
    }
}
