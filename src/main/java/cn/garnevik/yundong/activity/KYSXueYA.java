/*
 * Starts a blood-pressure measurement on a BLE device, then shows and uploads the result. Tapping
 * ivXueYa writes the start code "06050501"; on success the button is hidden behind the animated
 * ivXinDian and a one-second handler tick runs for at most 60 ticks before restoring the idle
 * view. A result arrives through EventBus as EventMes3 with what 2, holding two values split on a
 * colon, which are shown, uploaded, and end the tick. The stop code "06050500" goes to
 * DeviceUtils.close when the screen opens and when it is destroyed.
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

public class KYSXueYA extends BaseActivity {
    @InjectView(R.id.tv_ShuZhang)
    TextView tvShuZhang;
    @InjectView(R.id.tv_ShouSuo)
    TextView tvShouSuo;
    @InjectView(R.id.iv_XueYa)
    ImageView ivXueYa;
    int gaoYa;
    int diYa;
    @InjectView(R.id.iv_XinDian)
    ImageView ivXinDian;
    private Handler handler;


    @Override
    protected int getResourceId() {
        return R.layout.activity_kys_xueya;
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
        // The animation is loaded once here; later steps only toggle visibility between ivXinDian
        // and ivXueYa.
        Glide.with(this).asGif().load(R.drawable.yuihby).into(ivXinDian);
        DeviceUtils.close("06050500");
        // Created in initData, so the write callback and onDestroy rely on initData having run.
        handler = new MyHandler(this);
    }

    @OnClick({R.id.iv_Back, R.id.iv_XueYa})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.iv_XueYa:
                // The start write goes out only when DeviceUtils.judge() returns true.
                if (DeviceUtils.judge()) {
                    startTesting();
                }
                break;
        }
    }
    /**
     * measuring is true while ticks run. num counts ticks and is reset to 0 on each successful start.
     */
    boolean measuring = false;
    int num = 0;

    private void startTesting() {
        BleManager.getInstance().write(
                MyApp.myBle,
                UuidRes.KYAllService,
                UuidRes.KYWrite,
                HexUtil.hexStringToBytes("06050501"),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        L.e("s1检测血压信息请求写入成功");
                        T.staticShowToast("开始测量血压");
                        // Swaps the tap target for the animation, so the button cannot be tapped
                        // again while the measurement runs.
                        ivXinDian.setVisibility(View.VISIBLE);
                        ivXueYa.setVisibility(View.INVISIBLE);
                        num = 0;
                        handler.sendEmptyMessageDelayed(0, 1000);
                        measuring = true;
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        L.e("s1检测血压信息请求写入失败");
                        T.staticShowToast("监测功能打开失败");
                    }
                });
    }

    /**
     * Holds the activity weakly; once it is collected, a pending tick does nothing.
     */
    private class MyHandler extends Handler {
        private final WeakReference<KYSXueYA> mActivity;

        public MyHandler(KYSXueYA activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            KYSXueYA activity = mActivity.get();
            if (activity != null) {
                L.e("num+" + num + "-lock-" + measuring);
                // keep ticking once a second; after 60 ticks restore the idle view
                if (measuring && num < 60) {
                    num++;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Reached when the 60-tick limit is hit with no result, or when measuring is
                    // false, and puts the tap button back.
                    measuring = false;
                    ivXinDian.setVisibility(View.INVISIBLE);
                    ivXueYa.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * split needs at least two parts. Example: "78:121" sends low_pressure "78" and high_pressure
     * "121", with the other body fields 0; the response is only logged.
     */
    private void networkRequests(String[] split) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .params("high_pressure",split[1])
                .params("low_pressure",split[0])
                .params("atrial_fibrillation",0)
                .params("blood_oxygen",0)
                .params("heart_rate",0)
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
        // obj must be a String with a colon; split[0] fills tvShuZhang and split[1] fills
        // tvShouSuo, each with "mmHg" added.
        if (msg.getMsg().what == 2) {
            String[] split = ((String) msg.getMsg().obj).split(":");

            tvShuZhang.setText(split[0] + "mmHg");
            tvShouSuo.setText(split[1] + "mmHg");
            ivXinDian.setVisibility(View.INVISIBLE);
            ivXueYa.setVisibility(View.VISIBLE);
            networkRequests(split);
            // Cancels the pending tick so the handler cannot later reset the view; measuring is
            // left as is and num is reset by the next start.
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the heart-rate screen, the stop code is passed here whether or not a start write
        // ever succeeded.
        DeviceUtils.close("06050500");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeMessages(0);
    }
}
