/*
 * Shows web content inside a WebView. initData configures the view, then loads the redirect
 * endpoint with the session's access and refresh tokens as query parameters. setSettings turns on
 * JavaScript and DOM storage, picks the cache mode from network availability, and attaches the
 * chrome and navigation clients before the first load. Link navigation stays in this WebView, SSL
 * errors cancel the request, and the back button steps through history or reloads when no history
 * is left.
 */
package cn.garnevik.yundong.fragment;

import android.graphics.Bitmap;
import android.os.Build;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseFragment;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.NetUtil;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页
 */
public class MainTwoFragment extends BaseFragment {
    @InjectView(R.id.webView)
    WebView webView;


    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {

        super.initData();
        setSettings();
        // The 'Bearer ' prefix is removed, so 'Bearer abc' becomes 'abc', and the scheme is sent
        // separately as token_type=Bearer; MyApp.access_token must be non-null or replace throws.
        webView.loadUrl(UrlRes.WEBURL + "/redirect?token_type=Bearer&access_token=" + MyApp.access_token.replace("Bearer ", "") + "&refresh_token=" + MyApp.refresh_token);
        // tokens are left out of the log
        L.e("-----twofragemt+" + UrlRes.WEBURL + "/redirect");
    }

    private void setSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1 is MIXED_CONTENT_NEVER_ALLOW: a secure page loads no plain-HTTP subresources.
            webSettings.setMixedContentMode(1);
        }
        //判断网络连接
        if (NetUtil.isNetworkAvailable(MyApp.getInstance())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // offline: prefer cached content
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }
        // The clients are attached here, which is before initData calls loadUrl, so the first page
        // load already goes through them.
        setWebChromeClient();
        setWebViewClient();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * 处理请求事件
     */
    private void setWebViewClient() {
        // Keeps link navigation inside this fragment's WebView and logs each page start.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //直接接管所有网页加载
                webView.loadUrl(s);
                // Returning true after loading the URL ourselves stops the WebView from handling
                // the same navigation a second time.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                L.e("---------" + s);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request rather than continuing the load.
                sslErrorHandler.cancel();
            }
        });
    }

    private void setWebChromeClient() {
        // An anonymous subclass with no overrides, so every callback keeps WebChromeClient's
        // default behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
        });
    }

    @OnClick(R.id.iv_Back)
    public void onClick() {
        // With no history to go back to, the button reloads the current page instead of leaving
        // the WebView unchanged.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.reload();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_main_two;
    }
}
