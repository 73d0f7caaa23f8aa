package cn.garnevik.yundong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.ApiServer;

/**
 * The API stand-in on a free loopback port, started once per sandbox before UrlRes loads, and
 * a loop that runs the main looper until the app's answer is there.
 */
public final class Api {
    private static ApiServer server;

    public static ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("HOMEURL", server.url());
            System.setProperty("WEBURL", server.url());
        }
        return server;
    }

    /** A form post to the stand-in, as a test's own setup call; pairs of names and values. */
    public static String post(String path, String token, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server().url() + path).post(form.build());
        if (token != null) {
            request.header("Authorization", token);
        }
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Registers the phone (password "123456") and logs it in, storing what LoginActivity stores. */
    public static void signIn(String phone) throws IOException {
        post("/api/code", null, "phone", phone);
        post("/api/register", null, "phone", phone, "password", "123456", "password_confirmation", "123456",
                "captcha", server().lastCode(phone), "inviter", "");
        String data = JSONUtils.getString(post("/api/login", null, "phone", phone, "password", "123456"), "data", "");
        MyApp.access_token = "Bearer " + JSONUtils.getString(data, "access_token", "");
        MyApp.refresh_token = JSONUtils.getString(data, "refresh_token", "");
        SPUtils.put(MyApp.getInstance(), "access_token", MyApp.access_token);
        SPUtils.put(MyApp.getInstance(), "refresh_token", MyApp.refresh_token);
        SPUtils.put(MyApp.getInstance(), "id", JSONUtils.getString(data, "id", ""));
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
