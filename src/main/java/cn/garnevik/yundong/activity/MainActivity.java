/*
 * Runs the main screen: a ViewPager of three fragments under a four-tab bottom bar, plus Bluetooth
 * and step-count plumbing. onCreate styles the bar, registers on EventBus, and sets up the tabs,
 * the permissions and the BLE manager before posting an activation request. An EventMes2 with what
 * 88 starts a step source: the phone step counter service when MyApp.mac is blank, and MyService
 * otherwise. Once the step service connects, a Handler polls it every 500 ms and posts changed
 * totals as EventMes what 5; Bluetooth turning off is posted as EventMes what 1. onDestroy stops
 * the poll and releases the bus, the bindings, the BLE manager and the receiver.
 */
package cn.garnevik.yundong.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.adapter.MainAdapter;
import cn.garnevik.yundong.fragment.MainFourFragment3;
import cn.garnevik.yundong.fragment.MainOneFragment;
import cn.garnevik.yundong.fragment.MainTwoFragment;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.service.MyService;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.BluetoothUtils;
import cn.garnevik.yundong.utils.EventMes;
import cn.garnevik.yundong.utils.EventMes2;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.PermissionsUtils;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.ServiceUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.clj.fastble.BleManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @InjectView(R.id.iv_one)
    ImageView ivOne;
    @InjectView(R.id.tv_one)
    TextView tvOne;
    @InjectView(R.id.ll_one)
    LinearLayout llOne;
    @InjectView(R.id.iv_two)
    ImageView ivTwo;
    @InjectView(R.id.tv_two)
    TextView tvTwo;
    @InjectView(R.id.ll_two)
    LinearLayout llTwo;
    @InjectView(R.id.iv_three)
    ImageView ivThree;
    @InjectView(R.id.tv_three)
    TextView tvThree;
    @InjectView(R.id.ll_three)
    LinearLayout llThree;
    @InjectView(R.id.iv_four)
    ImageView ivFour;
    @InjectView(R.id.tv_four)
    TextView tvFour;
    @InjectView(R.id.ll_four)
    LinearLayout llFour;
    @InjectView(R.id.bottom)
    LinearLayout bottom;
    @InjectView(R.id.viewPager)
    ViewPager viewPager;

    private BroadcastReceiver receiver;

    /**
     * Holds the last step total read from the step service; the poll compares new reads against it
     * so that only changes are posted.
     */
    private int mStepSum;

    private FragmentManager manager;
    MainAdapter adapter;
    List<Fragment> list;

    //更新计步
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());
    /**
     * Stays null until connection2 connects. The poll skips reading while it is null, and
     * onDestroy treats non-null as the sign that connection2 is bound.
     */
    private ISportStepInterface iSportStepInterface;
    //建立一个远程连接
    private ServiceConnection connection = new ServiceConnection() {
        // Passed only when binding MyService. Both callbacks are empty, so no binder is kept from
        // that service.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Non-null only after the MyService branch of eventBus binds; onDestroy uses it to decide
     * whether connection needs unbinding.
     */
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(MainActivity.this, R.color.hei);
        EventBus.getDefault().register(this);
        // Whitens every tab before initViewPager highlights the first one. Both calls dereference
        // the injected views, so binding must be done before this point.
        resetStates();
        initViewPager();
        initPermissions();
        initBle();
        networkRequests();
    }

    //上传激活
    private void networkRequests() {
        // Posts from=android with the stored Authorization header, tagged with this activity so
        // OkGo can cancel it by tag. Only onSuccess is overridden, and it just logs the body.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.ACTIVE)
                .tag(this)
                .params("from", "android")
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("状态返回的信息是+" + response.body());
                    }
                });
    }

    //初始化蓝牙
    private void initBle() {
        // Initialises the shared BleManager before configuring it: zero reconnect retries, a 20000
        // ms connect timeout and a 7000 ms timeout for other operations.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(0, 0)
                .setConnectOverTime(20000)
                .setOperateTimeout(7 * 1000);

    }

    //请求权限
    private void initPermissions() {
        // Asks for storage, location and phone-state permissions in one request. The lambda gets a
        // single flag that is true only if every one was granted; otherwise a dialog names the
        // missing groups.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        submitIMEI();
                    } else {
                        PermissionsUtils.showMissingPermissionDialog(this, "储存/位置/手机信息");
                    }
                });
    }

    //获取IMEI
    private void submitIMEI() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        //手机识别码
        String device_id = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            device_id = tm.getDeviceId();
            L.e("******************" + device_id);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the saved tokens into MyApp, with an empty string as the default when nothing is
        // stored.
        MyApp.access_token = (String) SPUtils.get(MyApp.getInstance(), "access_token", "");
        MyApp.refresh_token = (String) SPUtils.get(MyApp.getInstance(), "refresh_token","");
        //手机是否支持蓝牙
        if (BluetoothUtils.isHaveBlue()) {
            //手机已经关闭蓝牙，打开蓝牙
            if (!BleManager.getInstance().isBlueEnable()) {
                // This only asks for the adapter to be switched on. isOpenBlue is set later, by
                // the receiver's STATE_ON branch.
                BleManager.getInstance().enableBluetooth();
            } else {
                MyApp.isOpenBlue = true;
            }
        } else {
            //手机不支持蓝牙
            T.staticShowToast("该设备不支持蓝牙...");
            finish();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra gives 0, which matches neither case, so nothing happens.
                        // Intermediate states such as turning on or turning off are ignored as
                        // well.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_ON:
                                MyApp.isOpenBlue = true;
                                L.e("-----蓝牙已经打开");
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                MyApp.isOpenBlue = false;
                                Message msg1 = new Message();
                                msg1.what = 1;
                                msg1.obj = "已断开";
                                EventBus.getDefault().post(new EventMes(msg1));
                                L.e("-----蓝牙已经关闭");
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        //注册监听者
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    //EventBus订阅方法,主页接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventMes2 eventMes2) {
        // Only what 88 acts. The running checks keep a repeated event from starting or binding the
        // same service again. They compare class names as strings, so those strings must track the
        // real service classes.
        if (eventMes2.getMsg().what == 88) {
            try {
                if (StringUtils.isBlank(MyApp.mac)) {
                    //若服务后台没有开启,开启服务
                    if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), "com.today.step.lib.TodayStepService")) {
                        phoneStep();
                    }
                } else {
                    //若服务后台没有开启,开启服务
                    if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), "cn.garnevik.yundong.service.MyService")) {
                        // Stored in the field so onDestroy knows connection is bound. MyService is
                        // bound but not started here, so it lives only while bound.
                        intent = new Intent(MainActivity.this, MyService.class);
                        bindService(intent, connection, BIND_AUTO_CREATE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //无蓝牙，启动手机步行步数
    private void phoneStep() {
        TodayStepManager.init(getApplication());
        Intent intent = new Intent(MainActivity.this, TodayStepService.class);
        // Started as well as bound, so the service keeps running after this activity unbinds.
        startService(intent);
        bindService(intent, connection2, BIND_AUTO_CREATE);
    }

    //建立一个远程连接（通过idl生成的类）
    private ServiceConnection connection2 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //初始化ISportStepInterface
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try {
                // The first read is posted at once, even when it is zero, so subscribers get a
                // value before the poll sees any change. The delayed message then starts polling
                // 500 ms later.
                mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                updateStepCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //开始计步
            mDelayHandler.sendEmptyMessageDelayed(0, 500L);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    //更新计步条
    class TodayStepCounterCall implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 0 is handled, and returning false lets the Handler fall through to its own
            // empty handleMessage. Example: with mStepSum 120 and the service returning 125, the
            // total becomes 125 and one EventMes is posted; a later read of 125 posts nothing.
            if (msg.what == 0) {
                if (iSportStepInterface != null) {
                    // If the remote call throws, stepSum keeps the last total and nothing is
                    // posted.
                    int stepSum = mStepSum;
                    try {
                        stepSum = iSportStepInterface.getCurrentTimeSportStep();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (mStepSum != stepSum) {
                        mStepSum = stepSum;
                        updateStepCount();
                    }
                }
                // Reposts on every what 0 message, even before the interface is bound, so polling
                // continues until onDestroy removes it.
                mDelayHandler.sendEmptyMessageDelayed(0, 500L);
            }
            return false;
        }
    }

    //发送计步条
    private void updateStepCount() {
        // The total is boxed into msg.obj as an Integer, so subscribers must cast obj back. what 5
        // marks the message as a step update.
        Log.e("fei","updateStepCount : "+mStepSum);
        Message msg = new Message();
        msg.what = 5;
        msg.obj = mStepSum;
        EventBus.getDefault().post(new EventMes(msg));
    }

    //点击事件
    @OnClick({R.id.ll_one, R.id.ll_four, R.id.ll_two, R.id.ll_three})
    public void onClick(View view) {
        // Clears every highlight first so that only the chosen tab ends up highlighted; the third
        // tab keeps the current one.
        resetStates();
        switch (view.getId()) {
            case R.id.ll_one:
                setStates(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_two:
                setStates(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_three:
                // No page of its own: the current page's tab stays highlighted.
                setStates(viewPager.getCurrentItem());
                break;
            case R.id.ll_four:
                setStates(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    //状态初始化
    private void resetStates() {
        // Sets the three paged tabs to white text and their plain icons. The third container's
        // views are never touched, so it keeps its layout styling.
        tvOne.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvTwo.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvFour.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivOne.setBackground(ContextCompat.getDrawable(this, R.drawable.main1));
        ivTwo.setBackground(ContextCompat.getDrawable(this, R.drawable.main2));
        ivFour.setBackground(ContextCompat.getDrawable(this, R.drawable.main4));
    }

    /**
     * Highlights one tab by index. 0 and 1 map to the first two tabs, and any other value lights
     * the fourth tab. For example, swiping to the third fragment gives position 2, which falls to
     * the else branch.
     */
    private void setStates(int i) {
        if (i == 0) {
            tvOne.setTextColor(ContextCompat.getColor(this,R.color.lan));
            ivOne.setBackground(ContextCompat.getDrawable(this,R.drawable.main11));
        } else if (i == 1) {
            tvTwo.setTextColor(ContextCompat.getColor(this,R.color.lan));
            ivTwo.setBackground(ContextCompat.getDrawable(this,R.drawable.main22));
        } else {
            tvFour.setTextColor(ContextCompat.getColor(this,R.color.lan));
            ivFour.setBackground(ContextCompat.getDrawable(this,R.drawable.main44));
        }
    }

    /**
     * Highlights the first tab by hand to match page 0, then attaches three fragments in order.
     * Page index 2 therefore holds MainFourFragment3, which is tied to the fourth tab.
     */
    private void initViewPager() {
        //默认是第一个
        tvOne.setTextColor(getResources().getColor(R.color.lan));
        ivOne.setBackground(getResources().getDrawable(R.drawable.main11));
        list = new ArrayList<>();
        list.add(new MainOneFragment());
        list.add(new MainTwoFragment());
        list.add(new MainFourFragment3());
        manager = getSupportFragmentManager();
        adapter = new MainAdapter(manager, list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change clears all tab highlights and then lights the tab for the new
                // position. The catch keeps an exception from escaping the pager callback.
                try {
                    resetStates();
                    setStates(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //按两次退出才是真的退出
    long waitTime = 2000;
    /**
     * touchTime starts at 0, so the first back press only shows the toast. Example: a press at t
     * and another at t+1500 ms gives 1500 < 2000, so pending OkGo requests are cancelled and the
     * screen finishes. A second press at t+2500 ms instead shows the toast again and restarts the
     * window.
     */
    long touchTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                OkGo.getInstance().cancelAll();
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not run for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the step poll.
        mDelayHandler.removeMessages(0);
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Releases whichever step service this screen bound: intent is set only for MyService.
            if (intent != null) unbindService(connection);
            if (iSportStepInterface != null) unbindService(connection2);
            // If any step in this block throws, every later step is skipped, because the catch
            // only prints the trace.
            BleManager.getInstance().destroy();
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }
}
