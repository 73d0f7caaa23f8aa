/*
 * Tests MainActivity's frame: tab clicks and swipes, the Bluetooth state receiver, the exit when
 * Bluetooth is missing, permission handling with the device id read and the activation call, and
 * the double back press. setUp signs in a new phone over HTTP, each test opens the screen through
 * Home.start, and tearDown closes it. Results are read from views, toasts, dialogs, MyApp's static
 * fields and the yundong log tag.
 */
package cn.garnevik.yundong;

import static cn.garnevik.yundong.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.utils.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the main screen's tabs, Bluetooth receiver, activation, permissions and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final MyApp app = MyApp.getInstance();

    /**
     * Appended to the phone number and incremented on each setUp, so successive sign-ups use
     * different numbers.
     */
    private static int user;

    @Before
    public void setUp() throws Exception {
        Api.server();
        Api.signIn("1380002300" + user++);
        MyApp.mac = "";
        MyApp.device_name = "";
    }

    @After
    public void tearDown() {
        Home.closeAll();
    }

    private boolean logged(String text) {
        // Substring match over every message logged under the yundong tag.
        return ShadowLog.getLogsForTag("yundong").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void tabClicksAndSwipesHighlightTheirTab() {
        MainActivity a = Home.start();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The selected tab uses the lan color; the others use any other color.
        int lan = ContextCompat.getColor(a, R.color.lan);
        TextView one = a.findViewById(R.id.tv_one), two = a.findViewById(R.id.tv_two), four = a.findViewById(R.id.tv_four);
        assertEquals(lan, one.getCurrentTextColor());
        a.findViewById(R.id.ll_two).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(lan, two.getCurrentTextColor());
        assertFalse(lan == one.getCurrentTextColor());
        // The third tab has no pager page: clicking it leaves the pager on page 1.
        a.findViewById(R.id.ll_three).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Page 2 belongs to tab four, and moving the pager there moves the highlight too.
        pager.setCurrentItem(2);
        assertEquals(lan, four.getCurrentTextColor());
        assertFalse(lan == two.getCurrentTextColor());
        a.findViewById(R.id.ll_one).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(lan, one.getCurrentTextColor());
        assertFalse(lan == four.getCurrentTextColor());
    }

    @Test
    public void bluetoothOffTellsHome() throws Exception {
        MainActivity a = Home.start();
        // Waits until home has settled in phone mode, so the later 已断开 text can only come from the
        // receiver.
        Api.until(() -> text(a, R.id.tv_ZhuangTai).equals("手 机"));
        // The receiver mirrors the adapter state into MyApp.isOpenBlue: on for STATE_ON, off for
        // STATE_OFF.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApp.isOpenBlue);
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApp.isOpenBlue);
        assertEquals("已断开", text(a, R.id.tv_ZhuangTai));
    }

    @Test
    public void phoneWithoutBluetoothClosesTheScreen() {
        // Set before the screen opens, because the check happens while it starts.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity a = Home.start();
        assertTrue(ShadowToast.showedToast("该设备不支持蓝牙..."));
        assertTrue(a.isFinishing());
    }

    @Test
    public void grantedPermissionsReadTheImeiAndActivationIsPosted() throws Exception {
        // All five permissions are granted before the screen starts, so the screen reads the
        // device id without having to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        Home.start();
        assertTrue(logged("861234567890123"));
        // The activation answer comes back from the server asynchronously, so its log line is
        // awaited.
        Api.until(() -> logged("激活成功"));
        assertTrue(logged("激活成功"));
    }

    @Test
    public void refusedPermissionsShowTheMissingPermissionDialog() {
        MainActivity a = Home.start();
        // Answers the screen's own request with a refusal for every permission it asked for.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] refused = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, refused);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The dialog's message must name the missing permission groups.
        assertTrue(shadowOf(d).getMessage().toString().contains("储存/位置/手机信息"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity a = Home.start();
        // The same ACTION_DOWN event is sent twice; no looper time passes between the presses, so
        // the second lands inside the two-second window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }
}
