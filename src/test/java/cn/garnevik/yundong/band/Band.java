/*
 * Simulates a Bluetooth band through the `android.bluetooth` shadows, and starts home with that
 * band bound. The constructor builds three GATT services and hooks every connection to the device,
 * so the gatt the app opens gets those services and is recorded. `bound` signs in, binds the band
 * on the server and runs `home`. Tests then call `connect`, `notify` and `written` against the
 * latest gatt. Static helpers idle the main looper, open the next requested activity and read the
 * server's latest body record.
 */
package cn.garnevik.yundong.band;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.garnevik.yundong.Api;
import cn.garnevik.yundong.activity.MainActivity;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.service.MyService;
import cn.garnevik.yundong.utils.MyApp;

import com.clj.fastble.utils.HexUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The band, played through the android.bluetooth shadows; and home with the band bound. */
class Band {
    final BluetoothDevice device;
    /**
     * One entry per connection attempt, in order; `gatt()` always works on the newest, so a
     * reconnect replaces the earlier one.
     */
    final List<BluetoothGatt> gatts = new ArrayList<>();
    /**
     * Characteristics keyed by UUID string across all three services; this map is how `value` and
     * `notify` find the object the app sees.
     */
    private final Map<String, BluetoothGattCharacteristic> chars = new HashMap<>();
    ActivityController<MainActivity> main;
    ServiceController<MyService> service;

    Band(String name, String mac) {
        // These statics are set to null rather than "", so each band starts from no binding at
        // all.
        MyApp.mac = MyApp.device_name = null;
        MyApp.myBle = null;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // Built before the interceptor is set, so `chars` is already full when the first
        // connection asks for notifications.
        List<BluetoothGattService> services = List.of(
                service(UuidRes.AllService, UuidRes.Service1, UuidRes.Service9, UuidRes.Service6, UuidRes.Service8),
                service(UuidRes.AllService2, UuidRes.Service4),
                service(UuidRes.KYAllService, UuidRes.KYNotify, UuidRes.KYWrite));
        // Runs on each connection the app opens: it exposes the three services for discovery and
        // allows notifications on every characteristic, so the app's notify requests succeed.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            services.forEach(shadowOf(gatt)::addDiscoverableService);
            chars.values().forEach(shadowOf(gatt)::allowCharacteristicNotification);
            gatts.add(gatt);
        });
    }

    /** A signed-in user (phone) with the band bound on the server, at home on MainActivity. */
    static Band bound(String phone, String name, String mac) throws Exception {
        Api.signIn(phone);
        Api.post("/api/deviceBind", MyApp.access_token, "mac", mac, "device_name", name);
        Band band = new Band(name, mac);
        band.home();
        // Five seconds of looper time let home finish its start-up work before a test begins.
        idleFor(5);
        return band;
    }

    private BluetoothGattService service(String uuid, String... cs) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : cs) {
            // Each characteristic can be read, written and notified; a UUID listed twice would
            // replace the earlier map entry.
            chars.put(c, new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
            s.addCharacteristic(chars.get(c));
        }
        return s;
    }

    BluetoothGatt gatt() {
        // Throws if the app has never connected, since the list is then empty.
        return gatts.get(gatts.size() - 1);
    }

    /** The value a read of c answers with. */
    void value(String c, String hex) {
        chars.get(c).setValue(HexUtil.hexStringToBytes(hex));
    }

    /** Connects the last gatt; gives the first bytes the app wrote to it ("" if none). */
    String connect() {
        shadowOf(gatt()).notifyConnection(device.getAddress());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs tasks one at a time and stops at the first write. `getLatestWrittenBytes` only
        // keeps the newest write, so idling fully first could hide the first command behind later
        // ones.
        while (shadowOf(gatt()).getLatestWrittenBytes() == null && !looper.isIdle()) {
            looper.runOneTask();
        }
        String first = written();
        // After the first write is captured, the rest of the connection work is let run.
        idle();
        return first;
    }

    void notify(String c, String hex) {
        value(c, hex);
        // Calls the app's gatt callback directly, as a band notification would arrive, and then
        // idles so the app's reaction lands before the caller asserts.
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), chars.get(c));
        idle();
    }

    String written() {
        // Gives the latest write as one hex string without spaces.
        return HexUtil.formatHexString(shadowOf(gatt()).getLatestWrittenBytes(), false);
    }

    /** MainActivity as the launch opens it; MyService answers its bind, as Android would create it. */
    void home() throws Exception {
        // `setup` runs the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyService.class).create();
        // Robolectric does not create services on bind, so the service is created here and its
        // binder registered. That way `MainActivity`'s `bindService` call gets a real connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
                service.get().onBind(new Intent(app, MyService.class)));
        // Waits until the activity's connection is bound, so the service is wired in before any
        // test clicks.
        Api.until(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        // Drops whatever home started at launch, so `open` later sees only the screen a test's
        // click asks for.
        shadowOf(app).clearNextStartedActivities();
    }

    String text(int id) {
        return text(main.get(), id);
    }

    void close() {
        // `main` and `service` are set together in `home`, so one null check covers both.
        if (main != null) {
            main.destroy();
            service.destroy();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen the app just asked for, started as Android starts it. */
    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails fast if the app asked for a different screen than the test expects.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The activity is built from the app's own intent, so its extras reach it as they would on
        // a device.
        return Robolectric.buildActivity(cls, next).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void click(int id) {
        main.get().findViewById(id).performClick();
        idle();
    }

    /** Waits until the latest body record on the server contains the given JSON text. */
    static void uploaded(String part) throws Exception {
        Api.until(() -> latest().contains(part));
    }

    /** The latest body record on the server. */
    static String latest() {
        try {
            // Blocking HTTP call to the test server with the signed-in token; `IOException` is
            // rethrown unchecked so the method can be used inside an `until` condition.
            return new OkHttpClient().newCall(new Request.Builder().url(Api.server().url() + "/api/bodyLog")
                    .header("Authorization", MyApp.access_token).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
