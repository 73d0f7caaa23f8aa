/*
 * Checks that leaving the guide from its last page stores the app's version code and opens
 * LoginActivity when no user id is stored, or MainActivity once one is.
 */
package cn.garnevik.yundong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.garnevik.yundong.activity.GuideActivity;
import cn.garnevik.yundong.activity.LoginActivity;
import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.utils.AppUtils;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the guide's last page stores the version and opens login, or main for a known user. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Jumps the pager to its third page and runs the looper so the page is in place, then clicks
     * the login text; the guide must finish, and the class of the screen it started is returned.
     */
    private String leaveGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_login).performClick();
        assertTrue(guide.isFinishing());
        return shadowOf(MyApp.getInstance()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lastPageOpensLoginOrMain() {
        assertEquals(LoginActivity.class.getName(), leaveGuide());
        // The -1 fallback makes this fail if no verCode was stored.
        assertEquals(AppUtils.getVerCode(MyApp.getInstance()), SPUtils.get(MyApp.getInstance(), "verCode", -1));
        // Any stored id marks a known user.
        SPUtils.put(MyApp.getInstance(), "id", "7");
        assertEquals(MainActivity.class.getName(), leaveGuide());
    }
}
