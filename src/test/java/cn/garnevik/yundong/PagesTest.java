/*
 * Covers three pages reached from home: the web tab, the hash-rate guide and the invite screen.
 * Each test signs in a new phone, opens `MainActivity` in `setUp`, and clicks from there. Web
 * views are checked through `ShadowWebView` for the URL loaded and for back or reload calls.
 * `Home.get` fetches the same URL so the server's page content can be checked as well.
 */
package cn.garnevik.yundong;

import static cn.garnevik.yundong.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.activity.ShareActivity;
import cn.garnevik.yundong.activity.WebActivity;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 15 (web tab), 16 (power guide) and 17 (invite friends). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Phone suffix, incremented per test, so each test gets its own account.
     */
    private static int user;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Api.server();
        Api.signIn("1380001500" + user++);
        MyApp.mac = "";
        MyApp.device_name = "";
        main = Home.start();
    }

    @After
    public void tearDown() {
        Home.closeAll();
    }

    private static ShadowWebView web(android.view.View x5) {
        // The tab uses the X5 `WebView`, which wraps a platform `WebView`; `getView` unwraps it so
        // the Robolectric shadow can be read.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) x5).getView());
    }

    @Test
    public void webTabLoadsTheUsersPageAndItsBackButtonGoesBackOrReloads() throws Exception {
        main.findViewById(R.id.ll_two).performClick();
        ShadowWebView web = web(main.findViewById(R.id.webView));
        // `substring(7)` drops the "Bearer " prefix (seven characters) from the stored token; the
        // refresh token goes in unchanged.
        String url = UrlRes.WEBURL + "/redirect?token_type=Bearer&access_token=" + MyApp.access_token.substring(7)
                + "&refresh_token=" + MyApp.refresh_token;
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        assertTrue(Home.get(url).contains("我的运动"));
        // With no history to go back to, the back button reloads; once the shadow reports
        // `canGoBack`, the same click must call `goBack` instead.
        main.findViewById(R.id.iv_Back).performClick();
        assertEquals(1, web.getReloadInvocations());
        web.setCanGoBack(true);
        main.findViewById(R.id.iv_Back).performClick();
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void powerGuideOpensTheHashRatePage() throws Exception {
        main.findViewById(R.id.tv_GongLue).performClick();
        WebActivity page = Home.next(WebActivity.class);
        assertEquals("算力值", text(page, R.id.tv_Title));
        String url = web(page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The hash-rate page gets the full token, prefix included, as its `auth` parameter.
        assertEquals(UrlRes.WEBCAL + "?auth=" + MyApp.access_token, url);
        assertTrue(Home.get(url).contains("<h2>算力值</h2>"));
    }

    @Test
    public void inviteShowsTheCodeAndSharesIt() throws Exception {
        main.findViewById(R.id.tv_YaoQing).performClick();
        ShareActivity share = Home.next(ShareActivity.class);
        String code = JSONUtils.getString(JSONUtils.getString(Home.get(UrlRes.SHARE), "data", ""), "code", "");
        Api.until(() -> text(share, R.id.tv_YaoQingMa).equals(code));
        // The code shown is checked against the server's code and must be six characters.
        assertEquals(6, text(share, R.id.tv_YaoQingMa).length());
        share.findViewById(R.id.tv_FenXiang).performClick();
        // Sharing goes through a chooser whose inner intent is `ACTION_SEND` carrying the code in
        // its text.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
}
