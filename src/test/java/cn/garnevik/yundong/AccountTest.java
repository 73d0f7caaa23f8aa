/*
 * Drives the account screens under Robolectric against the local ApiServer. Each test signs a
 * phone up over HTTP with Api.signIn, opens screens through open, types and clicks through fill,
 * then waits with Api.until for the toast or started screen the app answers with. It then checks
 * the server directly with raw OkHttp calls, using the tokens the app left in SharedPreferences or
 * MyApp. Every controller opened is kept in screens and destroyed after the test. Each test uses
 * its own phone number, so no test meets another's account.
 */
package cn.garnevik.yundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.garnevik.yundong.activity.ForgetPasswordActivity2;
import cn.garnevik.yundong.activity.LoginActivity;
import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.activity.ModifyPassword;
import cn.garnevik.yundong.activity.RegisterActivity2;
import cn.garnevik.yundong.activity.ShareActivity;
import cn.garnevik.yundong.interfaces.TokenCallBack;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.views.SendSmsButton;
import cn.garnevik.yundong.utils.views.SendSmsButtonMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-6 and 22: log in, register, forgotten password, change password, token refresh. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Controllers of every screen opened through open, so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private MyApp app;

    @Before
    public void setUp() {
        // Starts ApiServer on the first call and sets the HOMEURL and WEBURL properties to its
        // address; later calls reuse the same instance.
        Api.server();
        app = MyApp.getInstance();
        // Blank both in-memory tokens so no test inherits a login from an earlier one.
        MyApp.access_token = MyApp.refresh_token = "";
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // startup work has begun before the method returns.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Types the texts into the fields, in order, then clicks the view. */
    private static void fill(Activity a, int click, int[] fields, String... texts) {
        // Texts are matched to fields by index and must be at least as many; extras are ignored,
        // which lets changePasswordChecksTheFields pass four-element rows whose last entry is the
        // expected toast.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(texts[i]);
        }
        // The click comes only after every field is set, so the screen's click handler sees all
        // the typed values.
        a.findViewById(click).performClick();
    }

    private void login(String phone, String password) {
        // Opens a fresh LoginActivity for every attempt, so repeated calls in one test each leave
        // their own controller in screens.
        fill(open(LoginActivity.class, null), R.id.tv_DengLu, new int[]{R.id.et_Phone, R.id.et_PassWord}, phone, password);
    }

    private void changePassword(ModifyPassword m, String... texts) {
        fill(m, R.id.tv_TiJIao, new int[]{R.id.et_JiuMiMa, R.id.et_XinMiMa, R.id.et_XinMiMa2}, texts);
    }

    private Intent next() throws InterruptedException {
        // Polls for up to 10 s, running the main looper, until a started activity is recorded;
        // peek leaves it in place and getNextStartedActivity then takes it off, so the next call
        // waits for a newer one.
        Api.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void toast(String text) throws InterruptedException {
        // Waits for this exact text, not just any toast, because an earlier toast stays the latest
        // until replaced; the assert afterwards turns a timeout into a failure that shows the
        // actual text.
        Api.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String get(String path, String token) throws IOException {
        // The token goes into Authorization unchanged, so callers pass the stored value that
        // already carries the Bearer prefix.
        return new OkHttpClient().newCall(new Request.Builder().url(Api.server().url() + path)
                .header("Authorization", token).build()).execute().body().string();
    }

    private static String status(String body) {
        // The third argument is the fallback, so a body without status compares unequal to "200".
        return JSONUtils.getString(body, "status", "");
    }

    private String stored(String key) {
        // The cast assumes the key holds a String; "" is returned when it is unset.
        return (String) SPUtils.get(app, key, "");
    }

    @Test
    public void logInStoresTheTokensAndOpensMain() throws Exception {
        Api.signIn("13800000301");
        // signIn also fills the preferences, so the id it stored is kept for comparison and the
        // share_data preferences are cleared; whatever is stored afterwards must come from
        // LoginActivity.
        String id = stored("id");
        app.getSharedPreferences("share_data", 0).edit().clear().commit();
        login("13800000301", "123456");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // LoginActivity stores the header form of the access token, prefix included, and mirrors
        // both tokens into MyApp.
        assertTrue(stored("access_token").startsWith("Bearer "));
        assertEquals(MyApp.access_token, stored("access_token"));
        assertEquals(MyApp.refresh_token, stored("refresh_token"));
        assertEquals(id, stored("id"));
        // Both stored tokens must be accepted by the server: the access token on an authorised
        // GET, the refresh token on /api/refreshToken.
        assertEquals("200", status(get("/api/invite", stored("access_token"))));
        assertEquals("200", status(Api.post("/api/refreshToken", null, "refresh_token", stored("refresh_token"))));
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Api.signIn("13800000302");
        login("", "123456");
        toast("请填写手机号");
        // A single space counts as no password: the screen gives the missing-password toast, not
        // the wrong-password one.
        login("13800000302", " ");
        toast("请填写密码");
        login("13800000302", "654321");
        toast("手机号或密码错误");
        // None of the three attempts may open another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registerWithAnInviterCode() throws Exception {
        Api.signIn("13800000401");
        String inviter = MyApp.access_token, phone = "13800000402";
        // The inviter's code is read from the data object that /api/invite returns for the
        // inviter's token.
        String code = JSONUtils.getString(JSONUtils.getString(get("/api/invite", inviter), "data", ""), "code", "");
        // The register link carries the typed phone to RegisterActivity2 as the phone extra.
        fill(open(LoginActivity.class, null), R.id.tv_ZhuCe, new int[]{R.id.et_Phone}, phone);
        Intent intent = next();
        assertEquals(RegisterActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phone"));
        RegisterActivity2 register = open(RegisterActivity2.class, intent);
        SendSmsButton send = register.findViewById(R.id.btn_FaYanZheng);
        // As soon as the register screen opens, the button is disabled and shows the full 60 s
        // countdown.
        assertFalse(send.isEnabled());
        assertEquals("60s后重发", send.getText().toString());

        // Destroying and recreating the button makes it take its remaining time from
        // SendSmsButtonMap; with 500 under time it re-enables well within Api.until's 10 s.
        send.onDestroy(); // the minute runs out: half a second is left when the button takes it up again
        SendSmsButtonMap.map.put("time", 500L);
        send.onCreate(null);
        Api.until(send::isEnabled);
        assertEquals("获取验证码", send.getText().toString());
        send.performClick(); // the countdown starts again once the code is sent
        Api.until(() -> !send.isEnabled());
        assertEquals("60s后重发", send.getText().toString());

        // A wrong code is refused first; the same screen then accepts the code the server last
        // issued for the phone.
        int[] fields = {R.id.et_YanZhengMa, R.id.et_PassWord, R.id.et_YaoQing};
        fill(register, R.id.tv_ZhuCe, fields, "0", "abc123", code);
        toast("验证码错误");
        fill(register, R.id.tv_ZhuCe, fields, Api.server().lastCode(phone), "abc123", code);
        toast("注册成功");
        assertTrue(register.isFinishing());
        // Registering with the code writes an invite entry to the inviter's account log.
        assertTrue(get("/api/accountLog?page=1", inviter).contains("\"type\":\"invite\""));
        // Stop the button and clear the static map so countdown state does not reach later tests.
        send.onDestroy();
        SendSmsButtonMap.map.clear();
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        String phone = "13800000501";
        Api.signIn(phone);
        fill(open(LoginActivity.class, null), R.id.tv_WangJi, new int[]{R.id.et_Phone}, phone);
        Intent intent = next();
        assertEquals(ForgetPasswordActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phone"));
        ForgetPasswordActivity2 forget = open(ForgetPasswordActivity2.class, intent);
        // lastCode reads the newest code the server issued for this phone.
        fill(forget, R.id.tv_XiuGai, new int[]{R.id.et_YanZhengMa, R.id.et_PassWord}, Api.server().lastCode(phone), "654321");
        toast("密码已重置,请重新登录");
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows the reset reached the server.
        login(phone, "654321");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksTheFields() throws Exception {
        Api.signIn("13800000601");
        ModifyPassword m = open(ModifyPassword.class, null);
        // Each row is old, new and repeated password followed by the expected toast; each row
        // passes every check failed by the rows before it, so it trips only its own rule: 6543 is
        // four characters, below 6-20, and 000000 is not the password signIn set.
        String[][] cases = {{"", "", "", "请填写旧密码"}, {"123456", "", "", "请填写新密码"},
                {"123456", "654321", "", "请填写重复新密码"}, {"123456", "654321", "654320", "您输入的二次新密码不一致,请确认"},
                {"123456", "6543", "6543", "您输入的密码长度过短,6-20位"}, {"000000", "654321", "654321", "原密码错误"}};
        for (String[] c : cases) {
            changePassword(m, c);
            toast(c[3]);
        }
        // No row may close the screen.
        assertFalse(m.isFinishing());
    }

    @Test
    public void changePasswordStoresTheNewTokens() throws Exception {
        Api.signIn("13800000602");
        // Kept to show that the change revokes the token issued before it.
        String old = MyApp.access_token;
        ModifyPassword m = open(ModifyPassword.class, null);
        changePassword(m, "123456", "654321", "654321");
        toast("密码修改成功");
        assertTrue(m.isFinishing());
        // The old token is now refused with 401, while the newly stored pair works and the new
        // password logs in.
        assertEquals("401", status(get("/api/invite", old)));
        assertEquals("200", status(get("/api/invite", stored("access_token"))));
        assertEquals("200", status(Api.post("/api/refreshToken", null, "refresh_token", stored("refresh_token"))));
        assertEquals("200", status(Api.post("/api/login", null, "phone", "13800000602", "password", "654321")));
    }

    @Test
    public void aStaleTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        Api.signIn("13802200001");
        changePassword(open(ModifyPassword.class, null), "123456", "654321", "654321");
        toast("密码修改成功"); // the new pair is stored, MyApp.access_token is stale
        // Captured before ShareActivity opens, to show that both tokens change.
        String stale = MyApp.access_token, storedRefresh = stored("refresh_token");
        // ShareActivity asks for the invite code with the stale token; the code appears only after
        // the app refreshes and repeats the request.
        TextView code = open(ShareActivity.class, null).findViewById(R.id.tv_YaoQingMa);
        Api.until(() -> code.length() > 0);
        // The refresh leaves a new pair in MyApp, differing from the stale access token and from
        // the refresh token stored by the change, and writes that pair back to preferences.
        assertNotEquals(stale, MyApp.access_token);
        assertNotEquals(storedRefresh, MyApp.refresh_token);
        assertEquals(MyApp.access_token, stored("access_token"));
        assertEquals(MyApp.refresh_token, stored("refresh_token"));
        String data = JSONUtils.getString(get("/api/invite", MyApp.access_token), "data", "");
        assertEquals(JSONUtils.getString(data, "code", ""), code.getText().toString());
    }

    @Test
    public void aRefusedRefreshCallsEr() throws Exception {
        Api.signIn("13802200002");
        // A second login issues a new pair on the server, so the refresh token stored by signIn is
        // no longer accepted.
        Api.post("/api/login", null, "phone", "13802200002", "password", "123456"); // logged in elsewhere
        // Index 0 holds the error message and index 1 a token; an array, because the anonymous
        // callback can only write through an effectively final reference.
        String[] heard = new String[2];
        RefreshTokenUtils.refreshToken(app, new TokenCallBack() {
            @Override
            public void onError(String msg) {
                heard[0] = msg;
            }

            @Override
            public void onSuccess(String accessToken) {
                heard[1] = accessToken;
            }
        });
        // Only onError may fire, and the stored access token must still match MyApp's.
        Api.until(() -> heard[0] != null);
        assertEquals("登录已过期,请重新登录", heard[0]);
        assertNull(heard[1]);
        assertEquals(MyApp.access_token, stored("access_token"));
    }
}
