/*
 * Shows one web page whose address ("webUrl") and title ("type") come from the starting intent,
 * with JavaScript and DOM storage turned on. Links followed inside the page load in the same view,
 * and the back icon walks the page history before it closes the screen.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.SystemBarTintUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页: shows the page of the "webUrl" extra under the title of the "type" extra.
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    @Override
    protected int getResourceId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_Title)).setText(getIntent().getStringExtra("type"));
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        super.initData();
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on so scripted pages and pages that keep local data work;
        // text without its own charset is read as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //链接在本页打开
                webView.loadUrl(s);
                // Returning true tells the view the load was handled here, after loadUrl has taken
                // it into this view.
                return true;
            }
        });
        L.e("-----web+" + getIntent().getStringExtra("type"));
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.iv_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back icon checks history; on the first page it finishes the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
