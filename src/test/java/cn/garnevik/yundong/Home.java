/*
 * Shared helper for the home screens: start binds a real TodayStepService binder and opens
 * MainActivity, and next builds whichever screen the app started last after checking its class.
 * Every controller goes into one static list that closeAll tears down. get and text give quick
 * looks at the server and at a view's text.
 */
package cn.garnevik.yundong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.utils.MyApp;

import com.today.step.lib.TodayStepService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens MainActivity with the phone's step service bindable, and the screens the app opens from it. */
final class Home {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static MainActivity start() {
        MyApp app = MyApp.getInstance();
        Intent i = new Intent(app, TodayStepService.class);
        // Robolectric answers bindService for this component with the binder of a created service,
        // so MainActivity talks to a working step service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                Robolectric.buildService(TodayStepService.class, i).create().get().onBind(i));
        return keep(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The screen the app started last, started as Android would. */
    static <T extends Activity> T next(Class<T> c) {
        Intent i = shadowOf(MyApp.getInstance()).getNextStartedActivity();
        // Fails naming the class that was actually opened, rather than building the wrong screen.
        if (!i.getComponent().getClassName().equals(c.getName())) {
            throw new AssertionError("opened " + i.getComponent().getClassName());
        }
        return keep(Robolectric.buildActivity(c, i).setup());
    }

    private static <T extends Activity> T keep(ActivityController<T> c) {
        OPEN.add(c);
        return c.get();
    }

    static void closeAll() {
        // Destroyed newest first, so screens opened from MainActivity go before it.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).destroy();
        }
        OPEN.clear();
    }

    /** A GET to the stand-in with the signed-in user's token, as a test's follow-up look. */
    static String get(String url) {
        // IOException is wrapped so callers, lambdas included, need no throws clause.
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(url).header("Authorization", MyApp.access_token)
                    .build()).execute().body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
