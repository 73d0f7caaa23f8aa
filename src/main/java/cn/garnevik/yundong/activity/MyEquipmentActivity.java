/*
 * Lets the user scan for a Bluetooth LE device, bind it to the account through the server, and
 * unbind it. initData first asks the server for the bound devices, and parse shows either a panel
 * with the bound device's MAC or the scan list with its search button. A search clears the list
 * and scans for ten seconds, and each result is appended to the list the adapter shows. Each row's
 * connect button posts a bind request; on success the device is stored in MyApp, an event is
 * posted and the bound list is fetched again, which switches the screen to the panel. A 401 status
 * on a bind or device-list reply refreshes the token and repeats the same request.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.interfaces.TokenCallBack;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.BluetoothUtils;
import cn.garnevik.yundong.utils.EventMes;
import cn.garnevik.yundong.utils.EventMes2;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description : 我的设备
 */
public class MyEquipmentActivity extends BaseActivity {
    /**
     * Panel for an already bound device; parse shows it when the server returns at least one
     * device and hides it otherwise.
     */
    @InjectView(R.id.rl_SheBei)
    RelativeLayout rlSheBei;
    @InjectView(R.id.recycler)
    RecyclerView recycler;
    @InjectView(R.id.tv_Mac)
    TextView tvMac;
    /**
     * Search button; hidden while a scan runs and while a device is bound.
     */
    @InjectView(R.id.tv_SouSuo)
    TextView tvSouSuo;
    /**
     * Scan results backing the adapter; the scan callback appends to it, while a new search or a
     * successful bind clears it.
     */
    List<BleDevice> list = new ArrayList<>();
    private BaseQuickAdapter<BleDevice, BaseViewHolder> adapter;
    /**
     * One Message reused for every event this screen posts: what is set to 88 after a bind and to
     * 8 after an unbind or any 200 device-list reply, then wrapped in EventMes2 or EventMes.
     */
    Message msg = new Message();

    @Override
    protected int getResourceId() {
        return R.layout.activity_my_equipment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);     //设置顶部状态栏颜色
    }

    @Override
    protected void initData() {
        super.initData();
        networkRequests2();
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows one scanned device's name and MAC, and its connect button binds exactly
        // that device.
        adapter = new BaseQuickAdapter<BleDevice, BaseViewHolder>(R.layout.adapter_equipment, list) {
            @Override
            protected void convert(BaseViewHolder helper, final BleDevice item) {
                helper.setText(R.id.Name, item.getName());
                helper.setText(R.id.MAC, item.getMac());
                // The listener is set again on every convert, so a recycled row binds the device
                // it now shows, not an earlier one.
                helper.getView(R.id.tv_Con).setOnClickListener(new View.OnClickListener() {     //连接按钮
                    @Override
                    public void onClick(View v) {
                        networkRequests(item);
                    }
                });
            }
        };
        recycler.setAdapter(adapter);
    }

    @OnClick({R.id.iv_Back, R.id.tv_SouSuo, R.id.tv_JieChu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:          //返回
                finish();
                break;
            case R.id.tv_SouSuo:        //搜索设备
                // Existing BLE connections are dropped before any new search, even when Bluetooth
                // turns out to be off.
                BleManager.getInstance().disconnectAllDevice();
                T.staticShowToast("开始搜索....");
                // With Bluetooth off, it only asks for Bluetooth to be turned on and no scan
                // starts; the user has to tap search again.
                if (!BluetoothUtils.isOpenBlue()) {
                    BluetoothUtils.startBlue(MyEquipmentActivity.this);
                } else {
                    // Old results are cleared first so a new scan never mixes with the previous
                    // one.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    search();
                }
                break;
            case R.id.tv_JieChu:        //解除绑定
                networkRequests3();
                break;
        }
    }

    /**
     * Only devices whose name matches UrlRes.KYS1 are reported, and the scan stops after 10 * 1000
     * ms, which is 10 seconds.
     */
    private void search() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, UrlRes.KYS1)
                .setScanTimeOut(10 * 1000)
                .build();
        // The rule has to be set before scan, because the manager applies the rule it holds when
        // the scan starts.
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new MyScanCallback());
    }

    /**
     * 蓝牙扫描回调
     */
    private class MyScanCallback extends BleScanCallback {
        @Override
        public void onScanStarted(boolean success) {
            // Hiding the search button while scanning keeps a second scan from being started;
            // onScanFinished shows it again.
            if (tvSouSuo != null) {
                tvSouSuo.setVisibility(View.GONE);

            }
        }

        @Override
        public void onScanning(BleDevice result) {
            // Each result is appended and the whole list is redrawn.
            list.add(result);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            L.e("扫描结束+" + scanResultList.size());
            if (tvSouSuo!=null) {
                tvSouSuo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定设备
     */
    private void networkRequests(final BleDevice device) {
        // Binds the tapped device: the access token goes in the Authorization header, and the
        // device's MAC and name go as form fields.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.BINDDEVICE)
                .tag(this)
                .headers(headers)
                .params("mac", device.getMac())
                .params("device_name", device.getName())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("绑定设备返回的是+" + response.body());
                        // A missing status reads as "", which falls into the final else branch
                        // like any other failure.
                        String status = JSONUtils.getString(response.body(), "status", "");

                        if ("200".equals(status)) {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                            // The bound device and its MAC are kept app-wide in MyApp, and event
                            // 88 tells other screens about it. Reloading the bound list lets parse
                            // switch this screen to the bound panel.
                            MyApp.myBle = device;
                            MyApp.mac = device.getMac();
                            msg.what = 88;
                            EventBus.getDefault().post(new EventMes2(msg));
                            list.clear();
                            adapter.notifyDataSetChanged();
                            networkRequests2();
                        } else if ("401".equals(status)) {
                            // After a token refresh the same device is bound again; if the refresh
                            // fails, nothing more happens.
                            RefreshTokenUtils.refreshToken(MyEquipmentActivity.this, new TokenCallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    networkRequests(device);
                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                        } else {
                            // Any other status drops the BLE connections and shows the server's
                            // message.
                            BleManager.getInstance().disconnectAllDevice();
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                        // The dialog is closed on every status, including 401 before the retry
                        // finishes.
                        stopDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        T.staticShowToast(getString(R.string.url_Error));
                        stopDialog();
                    }
                });
    }

    /**
     * Fetches the bound devices; parse decides which half of the screen to show.
     */
    private void networkRequests2() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>get(UrlRes.DEVICE)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        parse(response.body());
                        stopDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        stopDialog();
                    }
                });
    }

    /**
     * Unbinds the current device. Only the Authorization header goes with the request, and the
     * dialog stays up until a reply or an error arrives.
     */
    private void networkRequests3() {
        showDialog("解绑中...");
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.UNBINDDEVICE)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("解除绑定返回" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                            // On success the stored MAC and the saved step and day values are
                            // reset, the bound list is reloaded so the search view returns, event
                            // 8 is posted, and BLE connections are dropped.
                            MyApp.mac = "";
                            SPUtils.put(MyApp.getInstance(), "step", 0);
                            SPUtils.put(MyApp.getInstance(), "day", 0);
                            networkRequests2();
                            msg.what = 8;
                            EventBus.getDefault().post(new EventMes(msg));
                            BleManager.getInstance().disconnectAllDevice();
                        } else {
                            // Any status other than 200, 401 included, only shows the server's
                            // message.
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                        stopDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        T.staticShowToast(getString(R.string.url_Error));
                        stopDialog();
                    }
                });
    }

    /**
     * Every 200 reply posts event 8, whether or not a device is bound. A 401 refreshes the token
     * and fetches the list again, and any other status changes nothing on screen.
     */
    private void parse(String response) {
        L.e("设备信息返回的是+" + response);
        String status;
        status = JSONUtils.getString(response, "status", "");
        if ("200".equals(status)) {
            msg.what = 8;
            EventBus.getDefault().post(new EventMes(msg));
            JSONArray jsonArray = JSONUtils.getJSONArray(response, "data", new JSONArray());
            if (jsonArray.length() >= 1) {
                rlSheBei.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
                tvSouSuo.setVisibility(View.GONE);
                try {
                    // Only the first array entry is read: its JSON text is parsed again for "mac",
                    // so with two devices only the first MAC is shown.
                    String device = jsonArray.getString(0);
                    tvMac.setText(JSONUtils.getString(device, "mac", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                rlSheBei.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                tvSouSuo.setVisibility(View.VISIBLE);
            }
        } else if ("401".equals(status)) {
            RefreshTokenUtils.refreshToken(MyEquipmentActivity.this, new TokenCallBack() {
                @Override
                public void onSuccess(String s) {
                    networkRequests2();
                }

                @Override
                public void onError(String s) {
                }
            });
        }
    }

    /**
     * Connections are dropped only when no MAC is stored, so a bound device stays connected after
     * this screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (StringUtils.isBlank(MyApp.mac)) {
            BleManager.getInstance().disconnectAllDevice();
        }
    }
}
