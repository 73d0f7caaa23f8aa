/*
 * Robolectric tests of the three KY_S1 measuring screens. open() binds and connects a band, clicks
 * the screen's entry on home and starts the activity through Band.open. It keeps the controller in
 * screen and the activity in a, which click() and text() then use, and each click is followed by
 * Band.idle(). Each test checks the start and stop commands written to the band, the toasts, the
 * values shown after KYNotify packets and what Band.uploaded sees. tearDown destroys the screen
 * unless a test already did, closes the band and tears down Glide's singleton.
 */
package cn.garnevik.yundong.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.garnevik.yundong.Api;
import cn.garnevik.yundong.R;
import cn.garnevik.yundong.activity.KYSXinLv;
import cn.garnevik.yundong.activity.KYSXueYA;
import cn.garnevik.yundong.activity.KYSXueYang;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.MyApp;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11–13: the KY_S1 heart rate, blood pressure and blood oxygen screens, opened from home. */
@RunWith(RobolectricTestRunner.class)
public class S1MeasureTest {
    private Band band;
    private ActivityController<? extends Activity> screen;
    private Activity a;

    private void open(String phone, String mac, int entry, Class<? extends Activity> cls) throws Exception {
        band = Band.bound(phone, UrlRes.KYS1, mac);
        band.connect();
        band.click(entry);
        screen = Band.open(cls);
        a = screen.get();
        Band.idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        Band.idle();
    }

    private String text(int id) {
        return Band.text(a, id);
    }

    @Before
    public void setUp() {
        Api.server();
    }

    @After
    public void tearDown() {
        // The blood pressure test destroys the screen itself and sets screen to null, so the
        // screen is not destroyed twice.
        if (screen != null) {
            screen.destroy();
        }
        band.close();
        Glide.tearDown();
    }

    @Test
    public void heartRateStartsShowsAndStopsAfterAMinute() throws Exception {
        open("13800111001", "AA:00:00:00:11:01", R.id.ll_XinLv, KYSXinLv.class);
        // Opening a screen writes its stop command, which ends in 00; the start click writes the
        // same command ending in 01.
        assertEquals("06050100", band.written());
        click(R.id.tv_JianCe);
        assertEquals("06050101", band.written());
        assertEquals("开始测量心率", ShadowToast.getTextOfLatestToast());
        // The 0x48 byte after the 060702 header is 72, shown as the heart rate.
        band.notify(UuidRes.KYNotify, "0607024800000000");
        assertEquals("72", text(R.id.tv_XinLv));
        // At 59 s the session is still running; two more seconds take it past the minute, and then
        // the stop command is written again.
        Band.idleFor(59);
        assertEquals("停止检测", text(R.id.tv_JianCe));
        Band.idleFor(2);
        assertEquals("06050100", band.written());
        assertEquals("心率检测停止", ShadowToast.getTextOfLatestToast());
        assertEquals("开始检测", text(R.id.tv_JianCe));
        Band.uploaded("\"low_pressure\":0,\"heart_rate\":72,\"blood_oxygen\":0,\"atrial_fibrillation\":0,\"source\":\"KY_S1\"");
    }

    @Test
    public void bloodPressureTimesOutThenShowsAndUploadsAResult() throws Exception {
        open("13800121001", "AA:00:00:00:12:01", R.id.ll_XueYa, KYSXueYA.class);
        assertEquals("06050500", band.written());
        click(R.id.iv_XueYa);
        assertEquals("06050501", band.written());
        assertEquals("开始测量血压", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_XinDian).getVisibility());
        // With no reading for 62 s the session times out: the start icon returns and iv_XinDian
        // hides.
        Band.idleFor(62);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_XueYa).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_XinDian).getVisibility());
        click(R.id.iv_XueYa);
        // 0x50 = 80 and 0x78 = 120 become tv_ShuZhang 80mmHg and tv_ShouSuo 120mmHg.
        band.notify(UuidRes.KYNotify, "0607020000507800");
        assertEquals("80mmHg", text(R.id.tv_ShuZhang));
        assertEquals("120mmHg", text(R.id.tv_ShouSuo));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_XinDian).getVisibility());
        Band.uploaded("\"high_pressure\":120,\"low_pressure\":80,\"heart_rate\":0,\"blood_oxygen\":0");
        // Destroying the screen writes the stop command, so leaving it ends the measurement;
        // screen is nulled for tearDown.
        screen.destroy();
        screen = null;
        Band.idle();
        assertEquals("06050500", band.written());
    }

    @Test
    public void bloodOxygenStopsByHandAndAfterAMinute() throws Exception {
        open("13800131001", "AA:00:00:00:13:01", R.id.ll_XueYang, KYSXueYang.class);
        assertEquals("06050400", band.written());
        click(R.id.tv_JianCe);
        assertEquals("06050401", band.written());
        assertEquals("0%", text(R.id.tv_XueYang));
        // 0x62 = 98 replaces the 0% shown before any reading.
        band.notify(UuidRes.KYNotify, "0607020062000000");
        assertEquals("98%", text(R.id.tv_XueYang));
        click(R.id.tv_JianCe);
        assertEquals("06050400", band.written());
        assertEquals("血氧测量停止", ShadowToast.getTextOfLatestToast());
        Band.uploaded("\"heart_rate\":0,\"blood_oxygen\":98,\"atrial_fibrillation\":0,\"source\":\"KY_S1\"");
        // A reading of 95 is posted straight to the server, so the latest entry shows whether the
        // timed-out session below uploads anything.
        Api.post("/api/bodyLog", MyApp.access_token, "high_pressure", "0", "low_pressure", "0",
                "heart_rate", "0", "blood_oxygen", "95");
        click(R.id.tv_JianCe);
        assertEquals("停止检测", text(R.id.tv_JianCe));
        // The third session gets no reading and stops itself after the minute.
        Band.idleFor(62);
        assertEquals("06050400", band.written());
        assertEquals("开始检测", text(R.id.tv_JianCe));
        Thread.sleep(300); // a session without a reading uploads nothing
        Band.idle();
        // The latest entry is still the directly posted 95.
        assertTrue(Band.latest().contains("\"blood_oxygen\":95"));
    }
}
