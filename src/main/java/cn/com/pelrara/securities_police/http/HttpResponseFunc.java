/*
 * RxJava mapping step that unwraps an HttpReply into its result payload. When the reply has its
 * error flag set, it notifies the optional error listener and logs the message under the optional
 * tag. It does not throw, so the stream keeps going with whatever result the reply carried.
 */
package cn.com.pelrara.securities_police.http;

import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import rx.functions.Func1;

public class HttpResponseFunc<T> implements Func1<HttpReply<T>, T> {
    private ErrorHttpResponseListener mErrorListener;
    private String tag;

    public HttpResponseFunc() {
    }

    public HttpResponseFunc(String tag) {
        this.tag = tag;
    }

    public HttpResponseFunc(ErrorHttpResponseListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * On error the listener runs first, then the log line; in either case the payload from
     * isResult() is what gets emitted downstream.
     */
    public T call(HttpReply<T> tHttpReply) {
        if (tHttpReply.isHasError()) {
            if (mErrorListener != null) {
                mErrorListener.handler(tHttpReply.getMessage());
            }
            // Sets a default tag when none was given, so later calls reuse it.
            if (tag == null) {
                tag = "HttpResponseFunc:";
            }
            LogUtil.e(tag, "网络请求返回错误:" + tHttpReply.getMessage());
        }
        return tHttpReply.isResult();
    }
}
