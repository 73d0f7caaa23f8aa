/*
 * Tests the one-key body check on home, calibration and the body-test screen on a band bound under
 * `UrlRes.KY`. Each test builds its own `Band` through `bound` and usually connects it before
 * clicking. Band replies are played as notifications on Service6 for checks and Service8 for
 * calibration, and the app's writes are read back. Any screen opened is kept in `screen` so
 * `tearDown` can destroy it before closing the band and home.
 */
package cn.garnevik.yundong.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import cn.garnevik.yundong.Api;
import cn.garnevik.yundong.R;
import cn.garnevik.yundong.activity.CorrectingActivity;
import cn.garnevik.yundong.activity.TestingActivity;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 9, 10 and 14: the one-key check on home, calibration and the body test screen, on a KY band. */
@RunWith(RobolectricTestRunner.class)
public class BandCheckTest {
    private Band band;
    /**
     * Holds only the last screen opened, which is the only one `tearDown` destroys.
     */
    private ActivityController<? extends Activity> screen;

    private <T extends Activity> T open(Class<T> cls) {
        screen = Band.open(cls);
        return cls.cast(screen.get());
    }

    @Before
    public void setUp() {
        Api.server();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        // Every test assigns `band` in its first line, so it is set by the time this runs.
        band.close();
    }

    @Test
    public void oneKeyCheckShowsUploadsAndLocksCalibration() throws Exception {
        band = Band.bound("13800091001", UrlRes.KY, "AA:00:00:00:09:01");
        // With Bluetooth off, the check must toast and ask the system to enable it rather than
        // start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        band.click(R.id.tv_JianCe);
        assertEquals("请打开蓝牙设备", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        band.click(R.id.tv_JianCe);
        // Bluetooth on but no connection yet: the check is refused and the button label is
        // unchanged.
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
        assertEquals("一键检测", band.text(R.id.tv_JianCe));
        band.connect();
        band.click(R.id.tv_JianCe);
        assertEquals("检测中...", band.text(R.id.tv_JianCe));
        // While a check runs, a second check and calibration are both refused, and no screen is
        // started.
        band.click(R.id.tv_JianCe);
        assertEquals("正在检测中,请勿重复操作", ShadowToast.getTextOfLatestToast());
        band.click(R.id.tv_XiaoZheng);
        assertEquals("正在检测中,请等待...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The first reply is expected not to end the check; the label stays "检测中...".
        band.notify(UuidRes.Service6, "0000000000");
        assertEquals("检测中...", band.text(R.id.tv_JianCe));
        // This reply ends the check: the four readings show on home, and the same values must
        // reach the server's latest body record.
        band.notify(UuidRes.Service6, "7850486200");
        assertEquals("检测完成", ShadowToast.getTextOfLatestToast());
        assertEquals("一键检测", band.text(R.id.tv_JianCe));
        assertEquals("120 80 72 98", band.text(R.id.tv_ShouSuo) + " " + band.text(R.id.tv_ShuZhang)
                + " " + band.text(R.id.tv_XinLv) + " " + band.text(R.id.tv_XueYang));
        Band.uploaded("\"high_pressure\":120,\"low_pressure\":80,\"heart_rate\":72,\"blood_oxygen\":98");
        // Once the check is done, calibration opens its screen.
        band.click(R.id.tv_XiaoZheng);
        open(CorrectingActivity.class);
    }

    @Test
    public void calibrationChecksWritesAndReadsTheReply() throws Exception {
        band = Band.bound("13800101001", UrlRes.KY, "AA:00:00:00:10:01");
        band.connect();
        band.click(R.id.tv_XiaoZheng);
        CorrectingActivity c = open(CorrectingActivity.class);
        // Each row gives systolic, diastolic and heart rate, then the toast expected; null means
        // none, and only the last row passes validation.
        String[][] cases = {{"", "", "", "收缩压不能为空"}, {"120", "", "", "舒张压力不能为空"},
                {"120", "80", "", "心率值不能为空"}, {"40", "80", "70", "朋友！咱的收缩压确定这么低么？"},
                {"120", "40", "70", "朋友！咱的舒张压确定这么低么？"},
                {"120", "80", "30", "朋友！咱的心率确定这么低么？一分钟不到30下？"}, {"120", "256", "70", "输入的数值不能大于255"},
                {"120", "80", "70", null}};
        for (String[] k : cases) {
            ((EditText) c.findViewById(R.id.et_ShouSuo)).setText(k[0]);
            ((EditText) c.findViewById(R.id.et_ShuZhang)).setText(k[1]);
            ((EditText) c.findViewById(R.id.et_XinLv)).setText(k[2]);
            // Clearing toasts first makes the null expectation meaningful; otherwise the previous
            // row's toast would still be the latest.
            ShadowToast.reset();
            c.findViewById(R.id.tv_XiaoZheng).performClick();
            Band.idle();
            assertEquals(k[3], ShadowToast.getTextOfLatestToast());
        }
        // Only the valid row is expected to write a calibration command to the band.
        assertEquals("82785046", band.written());
        band.notify(UuidRes.Service8, "0000000000000001");
        // The first Service8 reply keeps the progress dialog open; the second reports failure,
        // closes the dialog and leaves the screen open for a retry.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        band.notify(UuidRes.Service8, "0000000000000002");
        assertEquals("校正失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(c.isFinishing());
        c.findViewById(R.id.tv_XiaoZheng).performClick();
        Band.idle();
        // On a retry, this reply counts as success, and the screen finishes itself.
        band.notify(UuidRes.Service8, "0000000000000000");
        assertEquals("校正成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
    }

    @Test
    public void bodyTestScreenLoadsRefreshesAndTests() throws Exception {
        band = Band.bound("13800141001", UrlRes.KY, "AA:00:00:00:14:01");
        band.connect();
        Api.post("/api/bodyLog", MyApp.access_token, "high_pressure", "118", "low_pressure", "78",
                "heart_rate", "70", "blood_oxygen", "97");
        ((ViewPager) band.main.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        Band.idle();
        band.click(R.id.tv_Testing);
        TestingActivity t = open(TestingActivity.class);
        // The screen loads the record the test posted just before, shown with its labels.
        Api.until(() -> Band.text(t, R.id.tv_ShouSuo).equals("收缩压:118"));
        assertEquals("舒张压:78", Band.text(t, R.id.tv_ShuZhang));
        assertEquals("心率值:70", Band.text(t, R.id.tv_XinLv));
        assertEquals("血氧值:97", Band.text(t, R.id.tv_XueYang));
        Api.post("/api/bodyLog", MyApp.access_token, "high_pressure", "125", "low_pressure", "85",
                "heart_rate", "75", "blood_oxygen", "99");
        SwipeRefreshLayout srl = t.findViewById(R.id.srl);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        // The reload must both show the newer record and clear the refreshing flag.
        Api.until(() -> Band.text(t, R.id.tv_ShouSuo).equals("收缩压:125") && !srl.isRefreshing());
        assertFalse(srl.isRefreshing());
        t.findViewById(R.id.tv_YiJian).performClick();
        Band.idle();
        // A check started from this screen updates the readings in place and uploads the new
        // record.
        band.notify(UuidRes.Service6, "7a524a6300");
        assertEquals("检测完成,数据已更新", ShadowToast.getTextOfLatestToast());
        assertEquals("心率值:74", Band.text(t, R.id.tv_XinLv));
        assertEquals("血氧值:99", Band.text(t, R.id.tv_XueYang));
        Band.uploaded("\"high_pressure\":122,\"low_pressure\":82,\"heart_rate\":74,\"blood_oxygen\":99");
    }
}
