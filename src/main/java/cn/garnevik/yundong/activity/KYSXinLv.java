/*
 * Starts and stops a heart-rate measurement on a BLE device and shows and uploads the reading. The
 * text on tvJianCe doubles as the state: startTesting reads it to pick the start code "06050101"
 * or the stop code "06050100", flips it before writing, and the write callbacks either start a
 * one-second handler tick or end the run. After 60 ticks the handler calls startTesting again,
 * which with the stop label showing sends the stop code. Readings arrive through EventBus as
 * EventMes3 with what 1 and fill xinLv, which a successful stop uploads when nonzero.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.DeviceUtils;
import cn.garnevik.yundong.utils.EventMes3;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KYSXinLv extends BaseActivity {
    @InjectView(R.id.tv_XinLv)
    TextView tvXinLv;
    @InjectView(R.id.tv_JianCe)
    TextView tvJianCe;
    @InjectView(R.id.iv_XinLv)
    ImageView ivXinLv;
    private Handler handler;

    @Override
    protected int getResourceId() {
        return R.layout.activity_kys_xinlv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes the stop code to DeviceUtils.close as the screen opens, and shows the still image
        // until a measurement starts.
        DeviceUtils.close("06050100");
        Glide.with(this).asBitmap().load(R.drawable.uiopret).into(ivXinLv);

        // Created here, so onDestroy and the write callbacks assume initData has already run.
        handler = new MyHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commandWritten is set after either command write succeeds. The stop command is resent on
        // exit only in that case.
        if(commandWritten){DeviceUtils.close("06050100");
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending tick so the handler does not fire after the screen is gone.
        handler.removeMessages(0);
    }
/**
 * measuring is true while the one-second tick runs, and num counts the ticks. commandWritten
 * marks that a command write succeeded.
 */
boolean measuring = false;
    int num = 0;
    boolean commandWritten=false;
    /**
     * Holds the activity weakly; once it is collected, a pending tick does nothing.
     */
    private class MyHandler extends Handler {
        private final WeakReference<KYSXinLv> mActivity;
        public MyHandler(KYSXinLv activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            KYSXinLv activity = mActivity.get();
            if (activity != null) {
                L.e("num+"+num+"-lock-"+measuring);
                // keep ticking once a second; after 60 ticks toggle the measurement off
                if (measuring&&num<60){
                    num++;
                    handler.sendEmptyMessageDelayed(0,1000);
                }else{startTesting();
                measuring = false;}
            }
        }
    }

    @OnClick({R.id.iv_Back, R.id.tv_JianCe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_JianCe:
                // The write only goes out when DeviceUtils.judge() returns true; otherwise the tap
                // does nothing.
                if (DeviceUtils.judge()) {
                    startTesting();
                }
                break;
        }
    }

    private void startTesting() {
        String command;
        // The label is changed before the write result is known; onWriteFailure puts it back.
        if (tvJianCe.getText().equals("开始检测")) {
            tvJianCe.setText("停止检测");
            command = "06050101";
        } else {
            tvJianCe.setText("开始检测");
            command = "06050100";
        }
        BleManager.getInstance().write(
                MyApp.myBle,
                UuidRes.KYAllService,
                UuidRes.KYWrite,
                HexUtil.hexStringToBytes(command),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        L.e("s1检测心率信息请求写入成功");
                        // command is fixed per call, so each callback knows which write it
                        // answers.
                        if ("06050101".equals(command)){
                            T.staticShowToast("开始测量心率");
                            // A fresh run clears the shown value and xinLv before the tick chain
                            // begins.
                            tvXinLv.setText("0");
                            xinLv = 0;
                            commandWritten=true;
                            Glide.with(KYSXinLv.this).asGif().load(R.drawable.yuihby).into(ivXinLv);
                            measuring = true;
                            handler.sendEmptyMessageDelayed(0,1000);
                        }else{
                            T.staticShowToast("心率检测停止");
                            commandWritten=true;
                            Glide.with(KYSXinLv.this).asBitmap().load(R.drawable.uiopret).into(ivXinLv);

                            // Uploads only if a nonzero reading has arrived in this run; a
                            // start clears xinLv.
                            if (xinLv!=0){
                                networkRequests();
                            }
                            measuring = false;
                            // Resetting num lets the next run count a full 60 ticks.
                            num = 0;
                            handler.removeMessages(0);
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        L.e("s1检测心率信息请求写入失败");
                        // On a failed write the label returns to what it showed before this call,
                        // so the next tap retries the same command.
                        if ("06050101".equals(command)){
                            T.staticShowToast("打开失败");
                            tvJianCe.setText("开始检测");
                        }else{
                            T.staticShowToast("停止检测血氧失败");
                            tvJianCe.setText("停止检测");
                        }
                    }
                });
    }

    /**
     * Last nonzero reading received in this run. It stays 0 until the first one arrives.
     */
    int xinLv;

    /**
     * Posts xinLv as heart_rate with the other body fields sent as 0, an Authorization header from
     * MyApp.access_token and the source from MyApp.device_name; tag(this) lets requests be
     * cancelled by this activity, and the response is only logged.
     */
    private void networkRequests() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .params("high_pressure",0)
                .params("low_pressure",0)
                .params("atrial_fibrillation",0)
                .params("blood_oxygen",0)
                .params("heart_rate",xinLv)
                .params("source",MyApp.device_name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("上传身体数据返回的信息是+"+response.body());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventMes3 msg) {
        // What 1 carries heart rate; obj must be an Integer for the cast. A zero is ignored, so
        // the last nonzero reading stays on screen and in xinLv.
        if (msg.getMsg().what==1){
            if((int)msg.getMsg().obj!=0) {
                xinLv = (int) msg.getMsg().obj;
                tvXinLv.setText("" + xinLv);
            }

        }
    }
}
