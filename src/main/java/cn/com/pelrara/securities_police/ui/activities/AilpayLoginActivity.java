/*
 * Runs a third-party authorization login inside an AdvancedWebView. onCreate builds an authorize
 * URL that asks for a token response and the mobile view, registers this activity as the web
 * view's listener, and loads the page. Each listener callback only logs its own name under TAG, so
 * page results, errors and download requests are not acted on here.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.ui.BaseActivity;

import im.delight.android.webview.AdvancedWebView;

/**
 * 支付宝第三方授权登录
 */

public class AilpayLoginActivity extends BaseActivity implements AdvancedWebView.Listener{

    private AdvancedWebView mWebView;
    private final String TAG = "AilpayLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ailpay_login);
       String appId = "YOUR_APP_ID";
        // response_type=token asks for the OAuth 2.0 implicit flow, in which the token comes back
        // in the redirect URL rather than through a code exchange.
        String uri = "https://oauth.taobao.com/authorize?response_type=token&client_id=" + appId + "&state=1212&view=wap";
        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        // The listener is set before loadUrl so that callbacks for the first page reach this
        // activity.
        mWebView.setListener(this,this);
        mWebView.loadUrl(uri);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Log.e(TAG,"onPageStarted");
    }

    @Override
    public void onPageFinished(String url) {
        Log.e(TAG,"onPageFinished");
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.e(TAG,"onPageError");
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.e(TAG,"onDownloadRequested");

    }

    @Override
    public void onExternalPageRequest(String url) {
        Log.e(TAG,"onExternalPageRequest");
    }
}
