/*
 * Robolectric tests of the home screen once a KY or KY_S1 band is bound. Each test builds the
 * scene through the Band helper from a phone, band type and mac. It reads the clock bytes that
 * connect() returns, feeds characteristic values or notifications, and checks text views on the
 * main activity. EventMes3 events on the default EventBus are gathered into status as what=obj
 * strings between setUp and tearDown.
 */
package cn.garnevik.yundong.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.garnevik.yundong.Api;
import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.EventMes3;

import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: home with a KY or KY_S1 band bound; the clock, step, battery and status bytes. */
@RunWith(RobolectricTestRunner.class)
public class BandHomeTest {
    private Band band;
    private final List<String> status = new ArrayList<>();

    /** The band's clock bytes (year in the given order, then month … second) are now. */
    private static void assertClock(String hex, boolean yearLowFirst) {
        byte[] b = HexUtil.hexStringToBytes(hex);
        // lo is the index of the year's low byte: with yearLowFirst, bytes 34 12 give (0x12 << 8)
        // | 0x34 = 0x1234, and without it the same year arrives as 12 34.
        int lo = yearLowFirst ? 0 : 1;
        Calendar c = Calendar.getInstance();
        // The month byte counts from 1 while Calendar counts from 0, hence the minus one;
        // milliseconds keep their current value, which the 5 s margin absorbs.
        c.set((b[1 - lo] & 255) << 8 | (b[lo] & 255), b[2] - 1, b[3], b[4], b[5], b[6]);
        assertEquals(7, b.length);
        assertTrue(Math.abs(c.getTimeInMillis() - System.currentTimeMillis()) < 5000);
    }

    @Before
    public void setUp() {
        Api.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        band.close();
        // EventBus.getDefault() is shared by the whole process, so a test object left registered
        // would keep collecting events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(EventMes3 e) {
        // Stored as what=obj, for example 0=98, so the KY_S1 test can compare the whole list at
        // once.
        status.add(e.getMsg().what + "=" + e.getMsg().obj);
    }

    @Test
    public void kyBandClockStepsBatteryAndReconnect() throws Exception {
        band = Band.bound("13800081001", UrlRes.KY, "AA:00:00:00:08:01");
        assertEquals(View.VISIBLE, band.main.get().findViewById(R.id.KY).getVisibility());
        assertEquals(View.GONE, band.main.get().findViewById(R.id.KY_S1).getVisibility());
        band.value(UuidRes.Service1, "0000e803");
        // 0x4b is 75, the battery percentage asserted below.
        band.value(UuidRes.Service4, "4b");
        // For KY, connect() returns just the seven clock bytes, year low byte first.
        assertClock(band.connect(), true);
        assertEquals("已连接", band.text(R.id.tv_ZhuangTai));
        Band.idleFor(2);
        Api.until(() -> band.text(R.id.tv_SuanLI).equals("1.00"));
        assertEquals("50%", band.text(R.id.tv_Jindu));
        assertEquals("0.70", band.text(R.id.tv_GongLi));
        assertEquals("24.64", band.text(R.id.tv_KaLuLi));
        assertEquals("75%", band.text(R.id.tv_DianLiang));
        // A zero reading leaves the shown progress at 50%, while 0000b004 (1200 read low byte
        // first, against 1000 for 0000e803) moves it to 60%.
        band.value(UuidRes.Service1, "000000");
        Band.idleFor(10);
        assertEquals("50%", band.text(R.id.tv_Jindu));
        band.value(UuidRes.Service1, "0000b004");
        Band.idleFor(10);
        assertEquals("60%", band.text(R.id.tv_Jindu));

        shadowOf(band.gatt()).notifyDisconnection("AA:00:00:00:08:01");
        Band.idle();
        assertEquals("已断开", band.text(R.id.tv_ZhuangTai));
        Band.idleFor(5);
        // Five seconds after the drop a second gatt has been opened, so the home screen reconnects
        // on its own.
        assertEquals(2, band.gatts.size());
        // The reconnect returns an empty string where the first connect returned the clock bytes.
        assertEquals("", band.connect());
        assertEquals("已连接", band.text(R.id.tv_ZhuangTai));
        band.service.destroy(); // the poll ends with the service: no reconnect follows
        Band.idleFor(20);
        assertEquals(2, band.gatts.size());
    }

    @Test
    public void s1BandNotifiesStepsBatteryAndStatus() throws Exception {
        band = Band.bound("13800081002", UrlRes.KYS1, "AA:00:00:00:08:02");
        assertEquals(View.VISIBLE, band.main.get().findViewById(R.id.KY_S1).getVisibility());
        assertEquals(View.GONE, band.main.get().findViewById(R.id.KY).getVisibility());
        String clock = band.connect();
        // The S1 clock command is the 060201 header followed by the seven clock bytes, year high
        // byte first.
        assertEquals("060201", clock.substring(0, 6));
        assertClock(clock.substring(6), false);
        assertEquals("060701", band.written());
        // After the 060701 header come three big-endian four-byte fields, 0x05dc = 1500, 0x041a =
        // 1050 and 0x25 = 37, shown here as 1.05 and 37 and later as 1.50 in tv_SuanLI.
        band.notify(UuidRes.KYNotify, "060701000005dc0000041a00000025");
        assertEquals("75%", band.text(R.id.tv_Jindu));
        assertEquals("1.05", band.text(R.id.tv_GongLi));
        assertEquals("37", band.text(R.id.tv_KaLuLi));
        // The answered request is followed by the next command, 060102, whose reply carries 0x50 =
        // 80 for the battery.
        assertEquals("060102", band.written());
        band.notify(UuidRes.KYNotify, "06010200000000500000");
        assertEquals("80%", band.text(R.id.tv_DianLiang));
        Api.until(() -> band.text(R.id.tv_SuanLI).equals("1.50"));
        // The bytes after 060702 hold 0x48 = 72, 0x62 = 98, 0x50 = 80 and 0x78 = 120, which arrive
        // as the events 0=98, 1=72 and 2=80:120; the all-zero packet that follows adds none.
        band.notify(UuidRes.KYNotify, "0607024862507800");
        band.notify(UuidRes.KYNotify, "0607020000000000");
        assertEquals(List.of("0=98", "1=72", "2=80:120"), status);
    }
}
