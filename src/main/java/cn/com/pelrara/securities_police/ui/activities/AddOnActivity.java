/*
 * Opens the web page of a home-page add-on entry in a WebView, with the entry's title in the title
 * bar.
 */
package cn.com.pelrara.securities_police.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HomeAddons;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.ui.BaseActivity;
import cn.com.pelrara.securities_police.ui.widget.CustomTitleBar;

/***
 * 首页点击的webview
 *
 */
public class AddOnActivity extends BaseActivity {


    private WebView mWebView;
    private CustomTitleBar mTitleBar;

    private HomeAddons mAddon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addon);
        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

        // The launching intent must carry a serializable HomeAddons under "AddOn"; its title and
        // request URL drive the whole screen.
        mAddon = (HomeAddons) getIntent().getSerializableExtra("AddOn");

        initViews();
    }

    private void initViews() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.addon_activity_title);
        mTitleBar.setTitleText(mAddon.getTitle());

        mWebView = (WebView) findViewById(R.id.addon_webview);

        String urlString = mAddon.getRequestUrl();

        if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
            urlString = "http://" + urlString;
        }

        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.loadUrl(urlString);


    }


}
