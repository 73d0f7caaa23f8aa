package cn.garnevik.yundong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
