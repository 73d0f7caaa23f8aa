/*
 * Checks which screen SplashActivity opens after its 2.5 s delay: the guide when no version code
 * is stored, MainActivity when the current version code and an access token are stored, and
 * LoginActivity when only the version code is.
 */
package cn.garnevik.yundong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garnevik.yundong.activity.GuideActivity;
import cn.garnevik.yundong.activity.LoginActivity;
import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.activity.SplashActivity;
import cn.garnevik.yundong.utils.AppUtils;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: after 2.5 s the launch screen opens the guide, main or login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private String nextAfterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances looper time by exactly the delay, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensGuide() {
        assertEquals(GuideActivity.class.getName(), nextAfterSplash());
    }

    @Test
    public void storedVersionAndTokenOpenMain() {
        // Matching the installed version code marks the guide as already seen.
        SPUtils.put(MyApp.getInstance(), "verCode", AppUtils.getVerCode(MyApp.getInstance()));
        SPUtils.put(MyApp.getInstance(), "access_token", "Bearer abc");
        assertEquals(MainActivity.class.getName(), nextAfterSplash());
    }

    @Test
    public void storedVersionWithoutTokenOpensLogin() {
        SPUtils.put(MyApp.getInstance(), "verCode", AppUtils.getVerCode(MyApp.getInstance()));
        assertEquals(LoginActivity.class.getName(), nextAfterSplash());
    }
}
