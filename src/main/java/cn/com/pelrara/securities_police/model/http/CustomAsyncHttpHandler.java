package cn.com.pelrara.securities_police.model.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * The app's base response handler. A failure whose body is {"error":"invalid_token",...} sends the
 * user back to the login screen; an unreachable network shows a notice.
 */
public class CustomAsyncHttpHandler extends AsyncHttpResponseHandler {
    protected Context context;

    public CustomAsyncHttpHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        HttpFailureHandler handler = new HttpFailureHandler();
        if (responseBody != null) {
            handler.handlerTokenFailure(context, new String(responseBody));
        }
        handler.handlerHttpFailure(error);
    }
}
