/*
 * Tests MainActivity's home tab with phone steps. The step counter sensor is faked through the
 * shadow SensorManager, and step totals are fed either as sensor events or as EventBus messages.
 * The screen's texts, stored preferences and server answers are then read back. The server is
 * primed over HTTP with body readings before the screen opens, and Api.until waits for uploads to
 * come back; Home opens and closes the screens.
 */
package cn.garnevik.yundong;

import static cn.garnevik.yundong.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.garnevik.yundong.utils.DateUtils;
import cn.garnevik.yundong.utils.EventMes;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Job 7 (home with the phone's steps) and the home screen's step rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final MyApp app = MyApp.getInstance();
    private final SensorManager sm = app.getSystemService(SensorManager.class);
    /**
     * A step counter sensor, added to the manager in setUp so MainActivity can register for it.
     */
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    @Before
    public void setUp() {
        Api.server();
        // Empty mac and device name leave home in phone mode, which the tests wait for as the 手 机
        // status.
        MyApp.mac = "";
        MyApp.device_name = "";
        shadowOf(sm).addSensor(sensor);
    }

    @After
    public void tearDown() {
        Home.closeAll();
    }

    /** The step counter reads this total since boot; then MainActivity's 500 ms poll runs. */
    private void walk(float total) {
        // Values are the running total since boot, so steps taken are the difference between
        // readings: 1000 then 1200 is 200 steps.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{total}).setTimestamp(2L).build());
        // Advancing 500 ms of looper time lets the poll pick up the reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Today's total as MainActivity posts it from the step service. */
    private void steps(int total) {
        // what 5 with the total as obj is the message the home screen handles; posting it directly
        // skips the sensor.
        Message m = new Message();
        m.what = 5;
        m.obj = total;
        EventBus.getDefault().post(new EventMes(m));
    }

    private int stored(String key) {
        // -1 when the key is unset.
        return (int) SPUtils.get(app, key, -1);
    }

    @Test
    public void phoneStepsShowUploadAndRefresh() throws Exception {
        Api.signIn("13800007001");
        Api.post("/api/bodyLog", MyApp.access_token, "high_pressure", "120", "low_pressure", "80",
                "heart_rate", "72", "blood_oxygen", "98");
        // Sticky, so MainActivity's battery receiver gets it on registering: 80 of 100 shows as
        // 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity a = Home.start();
        Api.until(() -> text(a, R.id.tv_XinLv).equals("72") && text(a, R.id.tv_JinBi).equals("10.0")
                && text(a, R.id.tv_SuanLI).equals("0.00") && text(a, R.id.tv_ZhuangTai).equals("手 机"));
        assertEquals("80%", text(a, R.id.tv_DianLiang));
        assertEquals("≈1.00元", text(a, R.id.tv_JinBi2));
        assertEquals("120", text(a, R.id.tv_ShouSuo));

        // The asserted texts scale with steps since the first reading: 200 steps give 10%,
        // tv_GongLi 0.14 and tv_KaLuLi 4.93, while the other test's 100 steps give 5%, 0.07 and
        // 2.46.
        walk(1000f);
        walk(1200f);
        assertEquals("10%", text(a, R.id.tv_Jindu));
        assertEquals("0.14", text(a, R.id.tv_GongLi));
        assertEquals("4.93", text(a, R.id.tv_KaLuLi));
        // tv_SuanLI changes only once the upload's answer arrives, so it is awaited rather than
        // read.
        Api.until(() -> text(a, R.id.tv_SuanLI).equals("0.20"));
        assertEquals("0.20", text(a, R.id.tv_SuanLI));
        View arc = a.findViewById(R.id.sav);
        Canvas c = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        arc.draw(c);
        // The arc view draws the step count as its first text.
        assertEquals("200", shadowOf(c).getDrawnTextEvent(0).text);

        Api.post("/api/bodyLog", MyApp.access_token, "high_pressure", "118", "low_pressure", "79",
                "heart_rate", "75", "blood_oxygen", "97");
        SwipeRefreshLayout srl = a.findViewById(R.id.srl); // a simulated pull never fires: call the app's listener
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Refreshing is set first so the test can see the screen clear it when its reload
        // finishes.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        // The refresh reloads the newer body log and tv_JinBi, which rose from 10.0 to 10.2 after
        // the upload.
        Api.until(() -> text(a, R.id.tv_XinLv).equals("75") && text(a, R.id.tv_JinBi).equals("10.2") && !srl.isRefreshing());
        assertEquals("75", text(a, R.id.tv_XinLv));
        assertFalse(srl.isRefreshing());
        assertEquals("10.2", text(a, R.id.tv_JinBi));
    }

    @Test
    public void closingHomeEndsItsStepPoll() throws Exception {
        Api.signIn("13800007003");
        Home.start();
        // After closeAll, a further step reading must post nothing to EventBus, showing the poll
        // stopped with the screen.
        walk(1000f);
        Home.closeAll();
        MineTest.Seen seen = new MineTest.Seen();
        EventBus.getDefault().register(seen);
        walk(1300f);
        EventBus.getDefault().unregister(seen);
        assertTrue(seen.what.isEmpty());
    }

    @Test
    public void uploadsOnNewDayOrPast150StepsAndCapsProgress() throws Exception {
        Api.signIn("13800007002");
        // For any non-negative day number x, x % 28 + 1 differs from x (28 gives 1, 5 gives 6), so
        // the stored day is never today and the first total counts as a new day.
        SPUtils.put(app, "day", DateUtils.getDay(new Date()) % 28 + 1);
        SPUtils.put(app, "step", 5000);
        Activity a = Home.start();
        Api.until(() -> text(a, R.id.tv_ZhuangTai).equals("手 机"));

        // A new day uploads at once: step becomes 100 and day becomes today, replacing the 5000
        // left from the old day.
        steps(100);
        Api.until(() -> stored("step") == 100);
        assertEquals(DateUtils.getDay(new Date()), stored("day"));
        assertEquals("5%", text(a, R.id.tv_Jindu));
        assertEquals("0.07", text(a, R.id.tv_GongLi));
        assertEquals("2.46", text(a, R.id.tv_KaLuLi));

        steps(250); // 150 new steps only: no upload answer may come
        // Runs the looper for 300 ms of real time so that an upload, had one been sent, could
        // answer before the checks.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(100, stored("step"));
        // steps88 holds the latest total even when no upload happens.
        assertEquals(250, stored("steps88"));
        // 151 new steps passes the threshold that 150 did not.
        steps(251);
        Api.until(() -> stored("step") == 251);
        assertEquals(251, stored("step"));

        // With 100 steps at 5%, 3000 would be 150%; progress stops at 100%.
        steps(3000);
        assertEquals("100%", text(a, R.id.tv_Jindu));
        assertEquals("2.10", text(a, R.id.tv_GongLi));
        assertEquals("73.93", text(a, R.id.tv_KaLuLi));
    }
}
