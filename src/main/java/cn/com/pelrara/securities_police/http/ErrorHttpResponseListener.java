/*
 * Callback that receives the server's error message when a wrapped HTTP reply reports an error.
 */
package cn.com.pelrara.securities_police.http;

public interface ErrorHttpResponseListener {
    void handler(String errMsg);
}
