/*
 * Lets the user find nearby Bluetooth LE devices and bind one to the account. Tapping search
 * checks that Bluetooth is on, clears the shared list and scans, and each scan result is appended
 * to the list that the adapter displays. Each row's connect button sends that device's MAC and
 * name to the server. A 200 reply completes the binding and restarts at MainActivity, a 401
 * refreshes the token and retries, and any other reply drops BLE connections and shows the
 * server's message. On destroy the scan is cancelled, and connections are dropped unless a MAC is
 * stored in MyApp.mac.
 */
package cn.garnevik.yundong.activity;

import android.content.Intent;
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
import cn.garnevik.yundong.utils.ActivityUtils;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.BluetoothUtils;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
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

/**
 * 绑定设备
 */

public class BindEquipment extends BaseActivity {

    @InjectView(R.id.recycler)
    RecyclerView recycler;
    @InjectView(R.id.tv_SouSuo)
    TextView tvSouSuo;
    @InjectView(R.id.rl_2)
    RelativeLayout rl2;
    /**
     * Backing list shared with the adapter: search clears it and onScanning appends to it, each
     * followed by notifyDataSetChanged.
     */
    List<BleDevice> list = new ArrayList<>();
    Message msg = new Message();
    private BaseQuickAdapter<BleDevice, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
        // Drops every current BLE connection as the screen opens, before any new scan.
        BleManager.getInstance().disconnectAllDevice();
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_bind_equipment;
    }

    @Override
    protected void initData() {
        super.initData();
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the device name and MAC; its tv_Con button binds that row's device,
        // captured as the final item.
        adapter = new BaseQuickAdapter<BleDevice, BaseViewHolder>(R.layout.adapter_equipment, list) {
            @Override
            protected void convert(BaseViewHolder helper, final BleDevice item) {
                helper.setText(R.id.Name, item.getName());
                helper.setText(R.id.MAC, item.getMac());
                helper.getView(R.id.tv_Con).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkRequests(item);

                    }
                });
            }
        };
        recycler.setAdapter(adapter);
    }

    @OnClick({R.id.iv_Back, R.id.tv_SouSuo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_SouSuo:
                // With Bluetooth off this tap only asks BluetoothUtils to turn it on; the user has
                // to tap search again to scan.
                if (!BluetoothUtils.isOpenBlue()) {
                    BluetoothUtils.startBlue(BindEquipment.this);
                } else {
                    // Emptying the list first keeps results of an earlier scan from mixing with
                    // the new ones.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    search();
                }
                break;
        }
    }

    private void networkRequests(final BleDevice device) {

        HttpHeaders headers = new HttpHeaders();
        // The stored access token goes in the Authorization header; a 401 reply below refreshes it
        // and resends.
        headers.put("Authorization", MyApp.access_token);


        OkGo.<String>post(UrlRes.BINDDEVICE).tag(this)//
                .headers(headers)
                .params("mac", device.getMac())
                .params("device_name", device.getName())//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("绑定设备返回的是+" + response.body());
                        // A missing status reads as the empty default and takes the final else
                        // branch, like any code other than 200 or 401.
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                            // Closes the activities tracked by ActivityUtils, then opens
                            // MainActivity as the new start.
                            ActivityUtils.getActivityManager().finishAllActivity();
                            startActivity(new Intent(BindEquipment.this, MainActivity.class));
                        } else if ("401".equals(status)) {
                            RefreshTokenUtils.refreshToken(BindEquipment.this, new TokenCallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    // Retries with the same device after a refresh; each further
                                    // 401 starts another refresh, and a failed refresh ends the
                                    // flow silently.
                                    networkRequests(device);
                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                        } else {
                            // On a rejected bind every BLE connection is dropped before the
                            // server's message is shown.
                            BleManager.getInstance().disconnectAllDevice();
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


    private void search() {
        // The intent extra "type" names the devices to look for; the rule uses fuzzy name matching
        // and ends the scan after 10000 ms, that is 10 s.
        String type = getIntent().getStringExtra("type");
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, type)
                .setScanTimeOut(10000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Guards against the injected views having been reset to null before the callback
                // runs.
                if (tvSouSuo!=null){
                    rl2.setVisibility(View.GONE);
                    tvSouSuo.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                list.add(bleDevice);
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                L.e("扫描结束bind+" + scanResultList.size());
                if (tvSouSuo != null) {
                    // After the timeout only the search text returns; rl2 stays hidden and the
                    // found devices stay listed.
                    tvSouSuo.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the scan is wrapped so that a thrown exception is printed and the disconnect
        // check still runs.
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank MyApp.mac means no device is stored as bound, so all connections are dropped;
        // otherwise the connection is kept.
        if (StringUtils.isBlank(MyApp.mac))
            BleManager.getInstance().disconnectAllDevice();
    }
}
