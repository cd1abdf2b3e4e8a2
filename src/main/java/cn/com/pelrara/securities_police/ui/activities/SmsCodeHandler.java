/*
 * Turns a raw reply body into an HttpReply<Boolean> with Gson and shows a toast saying whether the
 * verification code went out; the static parse method is shared with the password reset handler.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.content.Context;
import android.widget.Toast;

import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;

/**
 * Tells whether the SMS code was sent (message/send); also reads the Boolean replies of the
 * screens that send one.
 */
class SmsCodeHandler extends CustomAsyncHttpHandler {

    SmsCodeHandler(Context context) {
        super(context);
    }

    static HttpReply<Boolean> parse(byte[] responseBody) {
        // The body is decoded with the platform default charset; the TypeToken keeps the Boolean
        // type argument, which a plain class literal would lose.
        return new Gson().fromJson(new String(responseBody), new TypeToken<HttpReply<Boolean>>() {
        }.getType());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Boolean sent = parse(responseBody).isResult();
        ToastUtil.showText(context, sent != null && sent ? "验证码已发送" : "验证码发送失败", Toast.LENGTH_SHORT);
    }
}
