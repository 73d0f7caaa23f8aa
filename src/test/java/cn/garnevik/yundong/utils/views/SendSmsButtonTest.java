/*
 * Tests SendSmsButton's countdown in real time, and how onDestroy saves its state to
 * SendSmsButtonMap.map for onCreate to restore: the time left under time and the moment it was
 * saved under ctime.
 */
package cn.garnevik.yundong.utils.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.garnevik.yundong.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The send button's countdown (its Timer ticks in real seconds) and its restore through SendSmsButtonMap. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsButtonTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void countdownDisablesCountsDownAndReenables() throws InterruptedException {
        // setLength(2000) gives a two-second countdown, so the label goes from 2s to 1s before the
        // button is enabled again.
        SendSmsButton b = new SendSmsButton(app).setLength(2000).start();
        assertFalse(b.isEnabled());
        assertEquals("2s后重发", b.getText().toString());
        Api.until(() -> "1s后重发".equals(b.getText().toString()));
        assertFalse(b.isEnabled());
        Api.until(b::isEnabled);
        assertEquals("获取验证码", b.getText().toString());
    }

    @Test
    public void restoreResumesTheTimeLeftUnlessRunOut() {
        SendSmsButton left = new SendSmsButton(app).start();
        left.onDestroy(); // left at once: the whole minute is saved
        assertEquals(60000L, (long) SendSmsButtonMap.map.get("time"));
        // Moving ctime back 20500 ms leaves 60000 - 20500 = 39500 ms, shown in whole seconds as
        // 39s.
        SendSmsButtonMap.map.put("ctime", SendSmsButtonMap.map.get("ctime") - 20500); // back 20.5 s later
        SendSmsButton back = new SendSmsButton(app);
        back.onCreate(null);
        assertFalse(back.isEnabled());
        assertEquals("39s后重发", back.getText().toString());
        assertTrue(SendSmsButtonMap.map.isEmpty());

        back.onDestroy();
        // Another 40000 ms back is more than the roughly 39.5 s left, so the restored button is
        // enabled at once with no text, and the map is still emptied.
        SendSmsButtonMap.map.put("ctime", SendSmsButtonMap.map.get("ctime") - 40000); // back after it ran out
        SendSmsButton late = new SendSmsButton(app);
        late.onCreate(null);
        assertTrue(late.isEnabled());
        assertEquals("", late.getText().toString());
        assertTrue(SendSmsButtonMap.map.isEmpty());
    }
}
