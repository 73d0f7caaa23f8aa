/*
 * Shows and measures body readings. On start and on each pull-to-refresh it GETs the stored
 * readings from UrlRes.BODYDATA. Tapping tv_YiJian turns on BLE notifications from the device in
 * MyApp.myBle. The first packet whose leading byte is not 00, while lock is set, stops notifying,
 * shows four bytes as readings and POSTs five bytes to the same URL. lock is set by the tap and
 * cleared after one packet is handled, so each tap records at most one measurement.
 */
package cn.garnevik.yundong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;
import cn.garnevik.yundong.utils.views.MySwipeRefreshLayout;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

public class TestingActivity extends BaseActivity {

    @InjectView(R.id.tv_ShouSuo)
    TextView tvShouSuo;
    @InjectView(R.id.tv_ShuZhang)
    TextView tvShuZhang;
    @InjectView(R.id.tv_XinLv)
    TextView tvXinLv;
    @InjectView(R.id.tv_XueYang)
    TextView tvXueYang;
    @InjectView(R.id.srl)
    MySwipeRefreshLayout srl;

    //是否锁定连续进入
    private boolean lock=false;
    @Override
    protected int getResourceId() {
        return R.layout.activity_testing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    @Override
    protected void initData() {
        super.initData();
        srl.setColorSchemeColors(Color.BLUE);
        // Loads the stored readings right away, so the screen is filled before any measurement.
        networkRequests2();
    }

    @Override
    protected void initListener() {
        super.initListener();
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                networkRequests2();
            }
        });
    }

    @OnClick({R.id.iv_Back, R.id.tv_YiJian})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_YiJian:
                // lock must be set before notifications start, because onCharacteristicChanged
                // ignores packets while it is false.
                lock=true;
                startNotify();
                break;
        }
    }

    /**
     * GET here and the POST in networkRequests share UrlRes.BODYDATA. The token goes as-is in the
     * Authorization header.
     */
    private void networkRequests2() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>get(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("获取身体数据返回的信息是+" + response.body());
                        String status=JSONUtils.getString(response.body(),"status","");
                        // data is pulled out as a JSON string and read again below, with each
                        // field defaulting to "0" when absent.
                        String data=JSONUtils.getString(response.body(),"data","");
                        if("200".equals(status)){
                            tvShouSuo.setText("收缩压:"+JSONUtils.getString(data,"high_pressure","0"));
                            tvShuZhang.setText("舒张压:"+JSONUtils.getString(data,"low_pressure","0"));
                            tvXinLv.setText("心率值:"+JSONUtils.getString(data,"heart_rate","0"));
                            tvXueYang.setText("血氧值:"+JSONUtils.getString(data,"blood_oxygen","0"));
                        }else{
                            T.staticShowToast(JSONUtils.getString(response.body(),"message",""));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so a pull's spinner always stops.
                        srl.setRefreshing(false);
                    }
                });
    }

    /**
     * 启动提示
     */
    private void startNotify() {
        showDialog("检测中...");
        BleManager.getInstance().notify(
                MyApp.myBle,
                UuidRes.AllService,
                UuidRes.Service6,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        L.e("打开成功");
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        T.staticShowToast("打开失败,请稍后重试");
                        stopDialog();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Bytes become space-separated two-digit hex. For example, bytes 0x78,
                        // 0x50, 0x48, 0x62, 0x00 give "78 50 48 62 00".
                        String temp=HexUtil.formatHexString(data, true);
                        L.e("测量数据+" + temp);

                        // A packet starting with byte 00 is skipped, and notification keeps
                        // running.
                        if("00".equals(temp.substring(0,2))){
                            return;
                        }

                        if(!lock){
                            return;
                        }

                        // Notification stops before parsing, so only this first accepted packet is
                        // used.
                        BleManager.getInstance().stopNotify(
                                MyApp.myBle,
                                UuidRes.AllService,
                                UuidRes.Service6);

                        stopDialog();
                        String[] newStr=HexUtil.formatHexString(data, true).split(" ");

                        // Each hex pair is read in base 16. With the example above, 78 gives 120
                        // systolic, 50 gives 80 diastolic, 48 gives 72 heart rate and 62 gives 98
                        // blood oxygen.
                        tvShouSuo.setText("收缩压:"+Integer.parseInt(newStr[0],16));
                        tvShuZhang.setText("舒张压:"+Integer.parseInt(newStr[1], 16));
                        tvXinLv.setText("心率值:"+Integer.parseInt(newStr[2], 16));
                        tvXueYang.setText("血氧值:"+Integer.parseInt(newStr[3], 16));

                        T.staticShowToast("检测完成,数据已更新");
                        // The same hex strings go to the upload, which also reads a fifth entry,
                        // so the packet must hold at least five bytes.
                        networkRequests(newStr);
                        // lock is cleared last, so later packets are ignored until the next tap.
                        lock=false;
                    }
                });
    }

    /**
     * 上传体检数据
     */
    private void networkRequests(String[] data) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .params("high_pressure",Integer.parseInt(data[0],16))
                .params("low_pressure",Integer.parseInt(data[1],16))
                .params("heart_rate",Integer.parseInt(data[2],16))
                .params("blood_oxygen",Integer.parseInt(data[3],16))
                .params("atrial_fibrillation",Integer.parseInt(data[4], 16))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("上传身体数据返回的信息是+" + response.body());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopNotify runs even when notifications were never started or already stopped after a
        // reading. Its boolean only chooses which message is logged.
        if(BleManager.getInstance().stopNotify(
                MyApp.myBle,
                UuidRes.AllService,
                UuidRes.Service6)){
            L.e("关闭成功");
        }else{
            L.e("关闭失败");
        }
    }
}
