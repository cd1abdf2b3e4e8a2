/*
 * Routes each of JsonHttpResponseHandler's three failure callbacks, for an object, an array or a
 * plain-text body, through one method. A non-null body is first checked for a token failure, and
 * the error itself is then reported as a network failure. Success callbacks are left to
 * subclasses.
 */
package cn.com.pelrara.securities_police.model.http;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's base JSON response handler, with the same failure handling as CustomAsyncHttpHandler.
 */
public class CustomJsonHttpHanlder extends JsonHttpResponseHandler {
    protected Context context;

    public CustomJsonHttpHanlder(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The JSON is turned back into text so the token check sees a string in every case.
        handle(errorResponse == null ? null : errorResponse.toString(), throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        handle(errorResponse == null ? null : errorResponse.toString(), throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        handle(responseString, throwable);
    }

    private void handle(String body, Throwable throwable) {
        HttpFailureHandler handler = new HttpFailureHandler();
        // A null body, as when no response arrived, skips the token check but still reports the
        // throwable.
        if (body != null) {
            handler.handlerTokenFailure(context, body);
        }
        handler.handlerHttpFailure(throwable);
    }
}
