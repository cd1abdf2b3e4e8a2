/*
 * Opens a full-screen web view on the fixed fine-payment address with JavaScript turned on; the
 * page and every link it follows stay in this screen, and nothing is read back from it.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.http.HttpRequstConstant;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;

/**
 * Pay fines: the traffic police payment page in a web view.
 */
public class IllegalPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_pay);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);
        WebView webView = (WebView) findViewById(R.id.illegal_pay_activity_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links the page follows load inside this view rather than in
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpRequstConstant.ILLEGAL_PAY_URL);
    }
}
