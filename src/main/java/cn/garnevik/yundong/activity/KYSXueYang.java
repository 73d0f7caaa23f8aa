/*
 * Runs a blood-oxygen measurement session with a BLE device. Each tap of the detect button flips
 * its label and writes a start or stop command: a successful start resets the reading and begins
 * one-second handler ticks, and a successful stop uploads the last nonzero reading. Readings
 * arrive as EventBus messages on the main thread, and the tick handler sends the stop itself after
 * about a minute.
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

public class KYSXueYang extends BaseActivity {


    @InjectView(R.id.iv_XueYang)
    ImageView ivXueYang;
    @InjectView(R.id.tv_JianCe)
    TextView tvJianCe;
    @InjectView(R.id.tv_XueYang)
    TextView tvXueYang;
    private Handler handler;
    /**
     * Last nonzero reading received in this session; 0 means nothing has arrived, and then no
     * upload happens on stop.
     */
    int  xueYang=0;//血氧值
    /**
     * Set after any successful write, start or stop; onDestroy then passes the stop code to
     * DeviceUtils.close.
     */
    boolean commandWritten=false;
    boolean   measuring=false;


    @Override
    protected int getResourceId() {
        return R.layout.activity_kys_xueyang;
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
        DeviceUtils.close("06050400");
        Glide.with(this).asBitmap().load(R.drawable.yhjeer).into(ivXueYang);
        // The handler must exist before any start write succeeds, because the success callback
        // schedules the first tick on it.
        handler = new MyHandler(this);
    }

    @OnClick({R.id.iv_Back, R.id.tv_JianCe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_JianCe:
                // Nothing is written unless DeviceUtils.judge() returns true, and the label is
                // then left unchanged.
                if (DeviceUtils.judge()){
                    startTesting();
                }

                break;
        }
    }

    private void startTesting() {
        final String data;
            // The label is flipped before the write, so the command follows the label: the start
            // label sends the start code and any other label sends the stop code. The tick handler
            // relies on this when it stops a running session by calling this method.
            if (tvJianCe.getText().equals("开始检测")){
                tvJianCe.setText("停止检测");
                data="06050401";
            }else {
                tvJianCe.setText("开始检测");
                data="06050400";
            }

        BleManager.getInstance().write(MyApp.myBle, UuidRes.KYAllService, UuidRes.KYWrite, HexUtil.hexStringToBytes(data), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                L.e("s1检测血氧信息请求写入成功");
                if ("06050401".equals(data)){
                    T.staticShowToast("开始测量血氧");
                    tvXueYang.setText("0%");
                    // Clears the previous session's reading, so a session in which no nonzero
                    // event arrives does not upload on stop.
                    xueYang = 0;
                    commandWritten=true;

                    Glide.with(KYSXueYang.this).asGif().load(R.drawable.yhjeer).into(ivXueYang);
                    measuring = true;
                    handler.sendEmptyMessageDelayed(0,1000);
                }else {
                    T.staticShowToast("血氧测量停止");
                    if (xueYang!=0){
                        networkRequests( );
                    }
                    commandWritten=true;
                    Glide.with(KYSXueYang.this).asBitmap().load(R.drawable.yhjeer).into(ivXueYang);
                    measuring = false;
                     // Resetting the counter and dropping pending ticks lets the next start count
                     // a fresh 60 ticks.
                     num = 0;
                     handler.removeMessages(0);
                }

            }

            @Override
            public void onWriteFailure(BleException exception) {
                L.e("s1检测血氧信息请求写入失败");
                // The label was already flipped before the write, so each failure branch sets it
                // back to what it showed before the tap.
                if ("06050401".equals(data)){
                    T.staticShowToast("打开失败");
                    tvJianCe.setText("开始检测");
                }else {
                    T.staticShowToast("停止检测血氧失败");
                    tvJianCe.setText("停止检测");
                }

            }
        });
    }

    private void networkRequests() {
        HttpHeaders headers = new HttpHeaders();
        // Sends MyApp's access token as the Authorization header. The pressure, heart-rate and
        // fibrillation fields are posted as 0, only blood_oxygen carries the reading, and the
        // response is only logged.
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .params("high_pressure", 0)
                .params("low_pressure", 0)
                .params("heart_rate", 0)
                .params("atrial_fibrillation", 0)
                .params("blood_oxygen", xueYang)
                .params("source", MyApp.device_name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("上传身体数据返回的信息是+"+response.body());
                    }
                });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  eventBus(EventMes3 eventMes3){
        // Only messages with what 0 count, and a zero value is ignored, so the last nonzero
        // reading stays in xueYang and on screen.
        if (eventMes3.getMsg().what==0){
            if ((int) eventMes3.getMsg().obj !=0){
                xueYang= (int) eventMes3.getMsg().obj;
                tvXueYang.setText(xueYang+"%");
            }
        }
    }

    int num=0;

    // Counts measurement seconds; stops the measurement after 60 ticks
    private class MyHandler extends Handler {

        /**
         * Keeps a pending message from holding the activity alive; it serves only the null check,
         * while num, measuring and handler are read from the enclosing activity.
         */
        private final WeakReference<KYSXueYang> mActivity;

        public MyHandler(KYSXueYang activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            KYSXueYang testMeasurementOfBloodOxygenActivity = mActivity.get();
            if (testMeasurementOfBloodOxygenActivity != null ) {
                L.e("num+"+num+"-lock-"+measuring);
                // The first tick comes one second after a successful start. Ticks 1 to 60 raise
                // num to 60, then tick 61 finds num at 60 and calls startTesting, which sees the
                // stop label and writes the stop code about 61 seconds in.
                if (measuring && num < 60) {
                    num++;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    startTesting();
                }


            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commandWritten) {
            DeviceUtils.close("06050400") ;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removing pending ticks keeps the handler from calling startTesting after the screen is
        // gone.
        handler.removeMessages(0);
    }

}
