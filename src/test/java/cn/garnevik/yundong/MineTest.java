/*
 * Drives the screens behind the "我的" tab end to end against the test server, one freshly signed-in
 * phone per test. `setUp` resets the static device fields and turns Bluetooth on, and `open` walks
 * from `MainActivity` through the tab to one entry. The tests then read what the screen shows and
 * check the server through `Home.get`. Waits go through `Api.until`, either on screen text or on
 * counts of "yundong" log lines. The main looper is advanced by hand, so dialogs, list pages and
 * scan timeouts only progress when a test idles or advances it.
 */
package cn.garnevik.yundong;

import static cn.garnevik.yundong.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garnevik.yundong.activity.BindEquipment;
import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.activity.MyData;
import cn.garnevik.yundong.activity.MyEquipmentActivity;
import cn.garnevik.yundong.activity.MyMoney;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.EventMes;
import cn.garnevik.yundong.utils.EventMes2;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-21: the screens of the "我的" page (MainFourFragment3). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Suffix for the phone number; each `setUp` takes the current value and then increments it, so
     * the first test signs in as 13800018000, the next as 13800018001, and no two tests in a run
     * share an account.
     */
    private static int user;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Registered on the default EventBus only by the device test, after the home screen's own
     * start-up traffic, so its list holds only the events caused by that test's clicks.
     */
    private final Seen seen = new Seen();

    /** The EventMes (what) and EventMes2 (100 + what) messages posted. */
    public static class Seen {
        /**
         * One shared list for both event types, in arrival order; `EventMes2` entries are offset
         * by 100, so 188 means an `EventMes2` with `what` 88 and 8 means an `EventMes` with `what`
         * 8.
         */
        final List<Integer> what = new ArrayList<>();

        @Subscribe
        public void on(EventMes e) {
            what.add(e.getMsg().what);
        }

        @Subscribe
        public void on(EventMes2 e) {
            what.add(100 + e.getMsg().what);
        }
    }

    @Before
    public void setUp() throws Exception {
        Api.server();
        Api.signIn("1380001800" + user++);
        // `MyApp.mac` and `device_name` are static, so a device bound in one test would otherwise
        // leak into the next.
        MyApp.mac = "";
        MyApp.device_name = "";
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        Home.closeAll();
        // Undoes the registration the device test makes.
        EventBus.getDefault().unregister(seen);
    }

    /** Opens MainActivity, its "我的" tab and there the entry with this id. */
    private static <T extends Activity> T open(int entry, Class<T> c) {
        // The activity is started and the tab clicked first, because the entry views only exist
        // once the fourth tab's page is shown.
        MainActivity main = Home.start();
        main.findViewById(R.id.ll_four).performClick();
        main.findViewById(entry).performClick();
        return Home.next(c);
    }

    private static String profile(String key) {
        // The profile answer nests the fields inside a "data" object, so this unwraps twice; a
        // missing key gives "" rather than null, which lets `until` conditions call `equals`
        // safely.
        return JSONUtils.getString(JSONUtils.getString(Home.get(UrlRes.GETUSERDATA), "data", ""), key, "");
    }

    private static void pick(MyData a, int row) {
        // Accepts whatever item the picker dialog starts on; the tests expect that choice to give
        // 150 cm, 男 and 50.0 kg.
        a.findViewById(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's result reach the screen and the upload start
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void frames(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String row(RecyclerView r, int position, int id) {
        // A holder exists only for a laid-out row, so the list is scrolled and the looper given 50
        // ms before the holder is looked up; without that the lookup can return null.
        r.scrollToPosition(position);
        frames(50);
        return ((TextView) r.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private long logged(String text) {
        // Counts "yundong" log lines containing the text. Each screen logs one line per server
        // answer, so the count tells how many answers have arrived.
        return ShadowLog.getLogsForTag("yundong").stream().filter(l -> l.msg.contains(text)).count();
    }

    /** Plays a band advertising under this name and mac for the next scan. */
    private void band(String name, String mac) {
        BluetoothDevice d = adapter.getRemoteDevice(mac);
        shadowOf(d).setName(name);
        // Queues one scan result (signal -60, timestamp 0) on the shadow scanner, so the app's
        // next LE scan reports this device under the given name.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(d, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -60, 0L));
    }

    @Test
    public void profileLoadsAndEachEditIsPosted() throws Exception {
        // Seeds the profile on the server before the screen opens: sex "2" is expected to show as
        // 女, and "1" later as 男.
        Api.post("/api/profile", MyApp.access_token, "nickname", "小明", "sex", "2", "height", "165", "weight", "52.5");
        MyData a = open(R.id.tv_MyData, MyData.class);
        Api.until(() -> text(a, R.id.tv_NiCheng).equals("小明"));
        assertEquals("165 cm", text(a, R.id.tv_ShenGao));
        assertEquals("52.5 kg", text(a, R.id.tv_TiZhong));
        assertEquals("女", text(a, R.id.tv_XingBie));

        // The nickname editor is a popup rather than a dialog, so it is reached through the
        // application shadow's latest popup window.
        a.findViewById(R.id.rl_NiCheng).performClick();
        PopupWindow pop = shadowOf(MyApp.getInstance()).getLatestPopupWindow();
        ((TextView) pop.getContentView().findViewById(R.id.et_NiCheng)).setText("跑者");
        pop.getContentView().findViewById(R.id.tv_OK).performClick();
        // OK must close the popup and update the label at once, before the server confirms.
        assertFalse(pop.isShowing());
        assertEquals("跑者", text(a, R.id.tv_NiCheng));
        Api.until(() -> profile("nickname").equals("跑者"));
        pick(a, R.id.rl_ShenGao);
        assertEquals("150 cm", text(a, R.id.tv_ShenGao));
        Api.until(() -> profile("height").equals("150"));
        pick(a, R.id.rl_XingBie);
        assertEquals("男", text(a, R.id.tv_XingBie));
        Api.until(() -> profile("sex").equals("1"));
        pick(a, R.id.rl_TiZhong);
        // The screen keeps one decimal ("50.0 kg") while the server answers "50", so each check
        // compares its own form.
        assertEquals("50.0 kg", text(a, R.id.tv_TiZhong));
        Api.until(() -> profile("weight").equals("50"));
        assertEquals("跑者", profile("nickname"));
        assertEquals("150", profile("height"));
        assertEquals("1", profile("sex"));
        assertEquals("50", profile("weight"));
    }

    @Test
    public void profileIsNotEditableUntilItHasLoaded() throws Exception {
        // Stale tokens make the profile request fail, so the screen logs one answer but never
        // fills its fields; an edit tapped then must be refused with the toast.
        SPUtils.put(MyApp.getInstance(), "access_token", "Bearer stale");
        SPUtils.put(MyApp.getInstance(), "refresh_token", "stale");
        MyData a = open(R.id.tv_MyData, MyData.class);
        Api.until(() -> logged("我的资料返回") == 1);
        a.findViewById(R.id.rl_XingBie).performClick();
        assertEquals("资料未加载完成,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinsShowBalanceAndRecordsPageByPageWithTheirSources() throws Exception {
        // The user's own invite code from the share endpoint; the friend registered with it is
        // what produces the 邀请奖励 record.
        String code = JSONUtils.getString(JSONUtils.getString(Home.get(UrlRes.SHARE), "data", ""), "code", "");
        String friend = "1390001900" + user;
        Api.post("/api/code", null, "phone", friend);
        Api.post("/api/register", null, "phone", friend, "password", "1", "password_confirmation", "1",
                "captcha", Api.server().lastCode(friend), "inviter", code);
        // Ten step posts, 10 to 100; together with the invite and registration rewards they make
        // the 12 coin records checked below.
        for (int s = 10; s <= 100; s += 10) {
            Api.post("/api/steps", MyApp.access_token, "steps", "" + s);
        }
        MyMoney a = open(R.id.tv_MyMoney, MyMoney.class);
        RecyclerView r = a.findViewById(R.id.recycler);
        Api.until(() -> text(a, R.id.JInBi).equals("15.1"));
        // The yuan line is the coin balance divided by ten: 15.1 coins show as ≈1.51元.
        assertEquals("≈1.51元", text(a, R.id.tv_JinBi2));
        assertEquals(View.GONE, a.findViewById(R.id.rl_Null).getVisibility());
        assertEquals(View.VISIBLE, r.getVisibility());
        String token = MyApp.access_token;
        MyApp.access_token = "Bearer stale"; // the first ask for page 2 is refused, then asked again
        // Scrolls to the end until four record answers are logged or 10 s of wall time pass.
        // Answer 1 is page 1 and answer 2 is the refused page 2 under the stale token. Then the
        // real token is restored and the last row rebound, which makes the adapter ask for page 2
        // again, giving answers 3 and 4.
        for (long end = System.currentTimeMillis() + 10000; logged("金钱记录返回") < 4 && System.currentTimeMillis() < end; ) {
            if (logged("金钱记录返回") == 2) { // the last row, bound again, asks again
                MyApp.access_token = token;
                r.getAdapter().notifyItemChanged(r.getAdapter().getItemCount() - 1);
            }
            r.scrollToPosition(r.getAdapter().getItemCount() - 1);
            frames(20);
        }
        assertEquals(12, r.getAdapter().getItemCount());
        assertEquals("来源: 运动挖矿", row(r, 0, R.id.tv_LaiYuan));
        assertEquals("0.01", row(r, 0, R.id.tv_Money));
        assertEquals("来源: 邀请奖励", row(r, 10, R.id.tv_LaiYuan));
        assertEquals("来源: 注册奖励", row(r, 11, R.id.tv_LaiYuan));
        assertEquals("10.0", row(r, 11, R.id.tv_Money));
        // Keeps the looper running for another 300 ms of wall time; the final count must still be
        // 4, so scrolling at the end of the list has to stop asking for more pages.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(5)) {
            frames(20);
        }
        assertEquals(4, logged("金钱记录返回"));
    }

    @Test
    public void coinsKeepThePlaceholderWhenTheAnswerIsRefused() throws Exception {
        // A second login for the phone `setUp` just signed in; the test expects the token the app
        // holds to be refused after it, so the coin screen gets no data.
        Api.post("/api/login", null, "phone", "1380001800" + (user - 1), "password", "123456");
        MyMoney a = open(R.id.tv_MyMoney, MyMoney.class);
        Api.until(() -> logged("金钱记录返回") == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_Null).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recycler).getVisibility());
        // The balance stays empty and the "no records" placeholder stays up rather than the list.
        assertEquals("", text(a, R.id.JInBi));
        assertTrue(ShadowToast.showedToast("登录已失效,请重新登录"));
    }

    @Test
    public void myDeviceScansBindsShowsAndUnbinds() throws Exception {
        // Two bands advertise; only the one named KY_S1 is expected in the list, so the screen
        // filters by name.
        band("KY_S1", "AA:BB:CC:DD:EE:01");
        band("Other", "AA:BB:CC:DD:EE:02");
        MyEquipmentActivity a = open(R.id.tv_MyEquipment, MyEquipmentActivity.class);
        // Three device answers have to arrive before the test subscribes, or home's own traffic
        // would land in `seen`.
        Api.until(() -> logged("设备信息返回") == 3); // home, this screen, home again after its EventMes 8
        EventBus.getDefault().register(seen);
        a.findViewById(R.id.tv_SouSuo).performClick();
        assertEquals("开始搜索....", ShadowToast.getTextOfLatestToast());
        frames(50);
        assertEquals(View.GONE, a.findViewById(R.id.tv_SouSuo).getVisibility());
        RecyclerView r = a.findViewById(R.id.recycler);
        assertEquals(1, r.getAdapter().getItemCount());
        assertEquals("KY_S1", row(r, 0, R.id.Name));
        // Ten seconds of looper time end the scan, after which the search button shows again.
        frames(10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_SouSuo).getVisibility());

        r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_Con).performClick();
        Api.until(() -> logged("设备信息返回") == 5); // this screen's re-query, then home's
        // Binding posts an `EventMes2` with `what` 88 first.
        assertEquals(188, (int) seen.what.get(0));
        assertEquals("AA:BB:CC:DD:EE:01", text(a, R.id.tv_Mac));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_SheBei).getVisibility());
        assertEquals(View.GONE, r.getVisibility());
        assertEquals("AA:BB:CC:DD:EE:01", MyApp.mac);
        assertTrue(Home.get(UrlRes.DEVICE).contains("AA:BB:CC:DD:EE:01"));

        seen.what.clear();
        a.findViewById(R.id.tv_JieChu).performClick();
        Api.until(() -> a.findViewById(R.id.rl_SheBei).getVisibility() == View.GONE);
        assertEquals("", MyApp.mac);
        // Unbinding posts `EventMes` 8 and resets the stored step count to 0.
        assertEquals(8, (int) seen.what.get(0));
        assertEquals(0, (int) SPUtils.get(MyApp.getInstance(), "step", -1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_SouSuo).getVisibility());
        assertFalse(Home.get(UrlRes.DEVICE).contains("AA:BB"));
    }

    @Test
    public void bindABandThenOpenHomeAfresh() throws Exception {
        // One band advertises under `UrlRes.KY` and one as KY_S1; this screen is expected to list
        // only the `UrlRes.KY` one, the reverse of the device screen above.
        band(UrlRes.KY, "AA:BB:CC:DD:EE:03");
        band("KY_S1", "AA:BB:CC:DD:EE:04");
        BindEquipment a = open(R.id.tv_BindEquipment, BindEquipment.class);
        a.findViewById(R.id.tv_SouSuo).performClick();
        frames(50);
        RecyclerView r = a.findViewById(R.id.recycler);
        assertEquals(1, r.getAdapter().getItemCount());
        assertEquals("AA:BB:CC:DD:EE:03", row(r, 0, R.id.MAC));
        r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_Con).performClick();
        // Binding ends by finishing the screen, so the test waits on `isFinishing` before checking
        // the toast.
        Api.until(a::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Home.next(MainActivity.class);
        // The server records the device name "HYWatch1" rather than the advertised name.
        assertTrue(Home.get(UrlRes.DEVICE).contains("\"device_name\":\"HYWatch1\""));
    }
}
