/*
 * Runs the home screen that shows today's step progress, distance, calorie figure, coin balance,
 * battery and latest body readings, fed from three sources. OkGo HTTP requests fill the screen in
 * initData and again on pull-to-refresh. EventBus events handled in eventBus deliver step counts
 * from the band or the phone, connection changes and a rebind signal. BLE notifications opened in
 * notifyStart and startNotify deliver step, battery, status and measurement packets. Every new
 * step count goes through updateStep, which stores it and may upload it, and a successful upload
 * moves day and lastUploadStep forward; parse copies the bound device's mac and name into MyApp,
 * where the event and BLE paths read them.
 */
package cn.garnevik.yundong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.activity.CorrectingActivity;
import cn.garnevik.yundong.activity.KYSXinLv;
import cn.garnevik.yundong.activity.KYSXueYA;
import cn.garnevik.yundong.activity.KYSXueYang;
import cn.garnevik.yundong.activity.ShareActivity;
import cn.garnevik.yundong.activity.WebActivity;
import cn.garnevik.yundong.interfaces.TokenCallBack;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.BaseFragment;
import cn.garnevik.yundong.utils.DateUtils;
import cn.garnevik.yundong.utils.DeviceUtils;
import cn.garnevik.yundong.utils.EventMes;
import cn.garnevik.yundong.utils.EventMes2;
import cn.garnevik.yundong.utils.EventMes3;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.PhoneUtils;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.T;
import cn.garnevik.yundong.utils.views.StepArcView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class MainOneFragment extends BaseFragment {

    @InjectView(R.id.sav)
    StepArcView sv;
    @InjectView(R.id.srl)
    SwipeRefreshLayout srl;
    @InjectView(R.id.tv_Jindu)
    TextView tvJindu;
    @InjectView(R.id.tv_GongLi)
    TextView tvGongLi;
    @InjectView(R.id.tv_KaLuLi)
    TextView tvKaLuLi;
    @InjectView(R.id.tv_ZhuangTai)
    TextView tvZhuangTai;
    @InjectView(R.id.tv_SuanLI)
    TextView tvSuanLI;
    @InjectView(R.id.tv_JinBi)
    TextView tvJinBi;
    @InjectView(R.id.ll_1)
    LinearLayout ll1;
    @InjectView(R.id.tv_DianLiang)
    TextView tvDianLiang;
    @InjectView(R.id.tv_ShouSuo)
    TextView tvShouSuo;
    @InjectView(R.id.tv_ShuZhang)
    TextView tvShuZhang;
    @InjectView(R.id.tv_XinLv)
    TextView tvXinLv;
    @InjectView(R.id.tv_XueYang)
    TextView tvXueYang;
    @InjectView(R.id.tv_JianCe)
    TextView tvJianCe;
    @InjectView(R.id.tv_JinBi2)
    TextView tvJinBi2;
    @InjectView(R.id.KY)
    RelativeLayout KY;
    @InjectView(R.id.KY_S1)
    LinearLayout KYS1;
    @InjectView(R.id.scroll)
    ScrollView scroll;
    @InjectView(R.id.rl_88)
    RelativeLayout rl88;

    /**
     * Day value from DateUtils.getDay of the last successful step upload, persisted under "day";
     * updateStep compares it with today to tell a new day apart.
     */
    int day;
    /**
     * Counts S1 step replies so that the battery is only requested now and then; see
     * onCharacteristicChanged in notifyStart.
     */
    int num = 1;//判断次数
    /**
     * One Message reused for every EventMes3 post in notifyStart, with its what and obj
     * overwritten before each post.
     */
    Message msg = new Message();
    /**
     * Latest step count from whichever source reported last: a band event, a phone event or an S1
     * packet. updateStep saves and uploads this value.
     */
    private int step;//步数
    /**
     * Restored from the "step" key on start and replaced only when an upload returns status 200.
     */
    int lastUploadStep;//上次上传的步数

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe method eventBus
        // receives events between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_main_one2;
    }

    @Override
    public void initData() {
        super.initData();
        // With nothing stored, both read 0; the casts require the stored values to be integers.
        day = (int) SPUtils.get(MyApp.getInstance(), "day", 0);
        lastUploadStep = (int) SPUtils.get(MyApp.getInstance(), "step", 0);
        srl.setColorSchemeColors(Color.BLACK);
        // The arc update is queued with post, so it runs later on the UI thread; any exception
        // inside it is only printed and the arc keeps its previous value.
        sv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApp.stepGoal = (int) SPUtils.get(MyApp.getInstance(), "step2", 2000);//没获取到就是2000
                    // steps88 holds the count updateStep last saved. It is shown only when the
                    // last upload day is today; otherwise the arc starts at 0 because the saved
                    // count belongs to an earlier day.
                    if (day == DateUtils.getDay(new Date())) {//如果不是第一次
                        sv.setCurrentCount(MyApp.stepGoal, (int) SPUtils.get(MyApp.getInstance(), "steps88", 0));
                    } else {//是第一天
                        sv.setCurrentCount(MyApp.stepGoal, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This is the phone's battery; band readings later overwrite it through getDianLiang or
        // the S1 battery packet.
        tvDianLiang.setText(PhoneUtils.getBattery() + "%");

        // The four requests run concurrently, so their responses can update the screen in any
        // order.
        networkRequests();//网络请求算力

        networkRequests3();//金钱

        networkRequests4();//查询绑定

        //获取手环测量的数据
        networkRequests5();

    }

    @Override
    public void initListener() {
        super.initListener();
        // A pull reruns getData. The spinner is stopped in onFinish of the power request and of
        // the step upload, and in the token-refresh error path.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getData();
            }
        });
    }

    /**
     * Repeats initData's requests and adds updateStep, so a refresh can also upload the current
     * count if it passes the threshold there.
     */
    private void getData() {
        networkRequests4();//查询绑定
        networkRequests();//算力
        L.e("step+" + step + "---" + (int) SPUtils.get(MyApp.getInstance(), "step", 0));
        updateStep();
        networkRequests3();//获取金币
        //获取手环测量的数据
        networkRequests5();
    }

    /**
     * 算力
     */
    private void networkRequests() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        // tag(this) files the request under this fragment in OkGo, so it can be found or cancelled
        // by that tag.
        OkGo.<String>get(UrlRes.POWER)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("算力返回的是+" + response.body());
                        // status is read as a string and compared with "200" and "401"; any other
                        // value, including a missing one, shows the server's message instead.
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            // power arrives as a nested JSON string and is parsed a second time
                            // for its own power field; 0 is used when that field is absent.
                            String data = JSONUtils.getString(response.body(), "power", "");
                            tvSuanLI.setText(StringUtils.doubleToTwoDecimals(JSONUtils.getDouble(data, "power", 0)));
                        } else if ("401".equals(status)) {
                            // On 401 the token is refreshed, and on success this request is sent
                            // again from the start; if the refresh fails, only the spinner is
                            // stopped.
                            RefreshTokenUtils.refreshToken(getActivity(), new TokenCallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    networkRequests();
                                }

                                @Override
                                public void onError(String s) {
                                    stopSrl(srl);
                                }
                            });
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or error, so the spinner stops whatever the outcome.
                        stopSrl(srl);
                    }
                });
    }

    /**
     * Runs on the main thread, so each branch can update views directly. msg.what selects the
     * case: 0 band step count, 1 connection status text, 2 redraw with the current count, 5 phone
     * step count, 8 rebind. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventMes msg) {
        if (msg.getMsg().what == 0) {//步数
            // Band counts are used only while a mac is bound, and phone counts (what 5) only while
            // none is, so only one source drives the display at a time.
            if (!StringUtils.isBlank(MyApp.mac)) {
                tvZhuangTai.setText("已连接");
                step = (int) msg.getMsg().obj;
                sv.setCurrentCount(MyApp.stepGoal, step);//进度条

                // Percent of goal: 1500 of 2000 gives 75, and 2600 of 2000 gives 130, which is
                // capped to 100%. A goal of 0 yields Infinity or NaN, and both fail the test and
                // show 100%.
                float jindu = (float) step / (float) MyApp.stepGoal * 100;
                if (jindu <= 100) {
                    tvJindu.setText((int) jindu + "%");
                } else {
                    tvJindu.setText("100%");
                }
                // Distance is step × 0.7 / 1000, so 2000 steps give 1.4. The calorie figure scales
                // with the goal: 1000 of 2000 steps give 0.5 × 49.284 = 24.642 before formatting.
                tvGongLi.setText("" + StringUtils.doubleToTwoDecimals((double) step * 0.7 / 1000));
                tvKaLuLi.setText(StringUtils.doubleToTwoDecimals((float) step / (float) MyApp.stepGoal * 49.284) + "");
                L.e("day---" + day + "---step2---" + lastUploadStep + "---step" + step);
                // updateStep may upload the new count; getDianLiang then asks the band for its
                // battery on every band step event.
                updateStep();

                getDianLiang();
            }
        } else if (msg.getMsg().what == 1) {//连接状态改变
            tvZhuangTai.setText((String) msg.getMsg().obj);
            // For a KY band, a disconnect resets the detect label, which also serves as the
            // in-progress flag checked in onViewClicked.
            if (UrlRes.KY.equals(MyApp.device_name)) {
                if (msg.getMsg().obj.equals("已断开")) {
                    tvJianCe.setText("一键检测");
                }
            } else if (UrlRes.KYS1.equals(MyApp.device_name)) {//s1
                // For an S1 band, every status change, whatever its text, reopens the notification
                // and sends the step request again.
                notifyStart();
            }
        } else if (msg.getMsg().what == 2) {//手机步数
            // obj is not read here; the arc is redrawn with the last known step and the current
            // goal.
            sv.setCurrentCount(MyApp.stepGoal, step);
        } else if (msg.getMsg().what == 5) {//手机步数提示连接手环
            if (StringUtils.isBlank(MyApp.mac)) {
                tvZhuangTai.setText("手 机");
                tvDianLiang.setText(PhoneUtils.getBattery() + "%");
                step = (int) msg.getMsg().obj;
                sv.setCurrentCount(MyApp.stepGoal, step);

                float jindu = (float) step / (float) MyApp.stepGoal * 100;
                if (jindu <= 100) {
                    tvJindu.setText((int) jindu + "%");
                } else {
                    tvJindu.setText("100%");
                }
                tvGongLi.setText("" + StringUtils.doubleToTwoDecimals((double) step * 0.7 / 1000));
                tvKaLuLi.setText(StringUtils.doubleToTwoDecimals((float) step / (float) MyApp.stepGoal * 49.284) + "");
                L.e("day---" + day + "---step2---" + lastUploadStep + "---step" + step);
                updateStep();
            }
        } else if (msg.getMsg().what == 8) {//重新绑定的回调

            L.e("123456789");

            // A rebind reruns the full refresh, starting with the binding query that updates
            // MyApp.mac and device_name.
            getData();
        }
    }

    /**
     * Subscribes to the S1 notify characteristic and, once that works, writes the step request.
     * All S1 replies, including the battery reply requested by getDianLiang, come back through
     * onCharacteristicChanged below.
     */
    private void notifyStart() {
        BleManager.getInstance().notify(MyApp.myBle,
                UuidRes.KYAllService,
                UuidRes.KYNotify,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // 打开通知操作成功
                        L.e("KY_1S打开成功");
                        BleManager.getInstance().write(MyApp.myBle,
                                UuidRes.KYAllService,
                                UuidRes.KYWrite,
                                HexUtil.hexStringToBytes("060701"),//060701为获取计步信息请求
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        L.e("s1获取步数信息请求写入成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        L.e("s1获取步数信息请求写入失败");
                                    }
                                });
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        // 打开通知操作失败
                        L.e("KY_1S打开失败...");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        //步数
                        //距离
                        //热量
                        //运动时间
                        String str = HexUtil.formatHexString(data, true);

                        L.e("ky通知返回的是+" + str);
                        final String[] bytes = str.split(" ");//分离字符
                        L.e("--d---" + str.substring(0, 8));
                        if ("06 07 01".equals(str.substring(0, 8))) {//获取计步 信息回复包
                            // Bytes 3 to 6 are joined into one 8-digit hex number, most
                            // significant first: 00 00 07 d0 gives 000007d0, which is 2000 steps.
                            String bu = bytes[3] + bytes[4] + bytes[5] + bytes[6];//步数
                            step = Integer.parseInt(bu, 16);
                            sv.setCurrentCount(MyApp.stepGoal, step);
                            float jindu = (float) step / (float) MyApp.stepGoal * 100;
                            if (jindu <= 100) {
                                tvJindu.setText((int) jindu + "%");
                            } else {
                                tvJindu.setText("100%");
                            }
                            // The calorie value from bytes 11 to 14 is shown as the raw integer,
                            // unlike the goal-based figure in eventBus.
                            String kc = bytes[11] + bytes[12] + bytes[13] + bytes[14];//卡路里
                            tvKaLuLi.setText("" + Integer.parseInt(kc, 16));
                            String lc = bytes[7] + bytes[8] + bytes[9] + bytes[10];//距离
                            int juLi = Integer.parseInt(lc, 16);
                            L.e("***" + juLi);
                            // The distance from bytes 7 to 10 is divided by 1000, so 1400 shows
                            // 1.4.
                            tvGongLi.setText("" + (double) juLi / 1000);//公里
                            // Battery is requested while num is 1. Each later reply counts num
                            // on, and past 15 it goes back to 1, so the battery is asked again.
                            if (num == 1) {//开始计数
                                // Tracing the counter: replies 1, 16, 31 and so on request the
                                // battery. On reply 15, num reaches 15 and is reset to 1.
                                num++;
                                getDianLiang();//获取电量
                            } else if (num++ >= 15) {//次数
                                num = 1;
                            }
                            // updateStep runs on every step reply, so uploads follow the 150-step
                            // rule applied there.
                            updateStep();
                        } else if ("06 01 02".equals(str.substring(0, 8))) {//电量
                            // The battery percentage is byte 7 of this packet.
                            int dianLiang = Integer.parseInt(bytes[7], 16);
                            tvDianLiang.setText(dianLiang + "%");
                        } else if ("06 07 02".equals(str.substring(0, 8))) {//手环状态包

                            // Status packet layout as read here: byte 3 is heart rate, byte 4
                            // blood oxygen, and bytes 5 and 6 the two pressure values.
                            int xueYang = Integer.parseInt(bytes[4], 16);
                            int shouSuo = Integer.parseInt(bytes[6], 16);
                            int shuZhang = Integer.parseInt(bytes[5], 16);
                            int xinLv = Integer.parseInt(bytes[3], 16);//心率
                            // A zero reading counts as absent and is not posted. Each nonzero one
                            // goes out as an EventMes3 with what 0, 1 or 2, carried on the shared
                            // msg.
                            if (xueYang != 0) {
                                msg.what = 0;
                                msg.obj = xueYang;
                                EventBus.getDefault().post(new EventMes3(msg));
                            }
                            if (xinLv != 0) {
                                msg.what = 1;
                                msg.obj = xinLv;
                                EventBus.getDefault().post(new EventMes3(msg));
                            }
                            if (shouSuo != 0) {//血压
                                msg.what = 2;
                                // Sent as byte 5 then byte 6 joined by a colon: 50 and 78 hex give
                                // "80:120".
                                msg.obj = shuZhang + ":" + shouSuo;
                                EventBus.getDefault().post(new EventMes3(msg));
                            }
                        }
                    }
                });


    }

    /**
     * 金钱
     */
    private void networkRequests3() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        // Unlike the power request there is no onFinish here, so this request does not stop the
        // refresh spinner.
        OkGo.<String>get(UrlRes.MONEY)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("金钱返回的信息是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            // hdc comes as a string, defaulting to "0.00", and is converted to
                            // double. The second label shows it times 0.1, so 25 gives ≈2.5 before
                            // two-decimal formatting.
                            double hdc = StringUtils.strToDouble(JSONUtils.getString(response.body(), "hdc", "0.00"));
                            tvJinBi.setText(hdc + "");
                            tvJinBi2.setText("≈" + StringUtils.doubleToTwoDecimals(hdc * 0.1) + "元");
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        // A cached response from OkGo goes through the same handler, so cached and
                        // network values render the same way.
                        onSuccess(response);
                    }
                });
    }

    /**
     * 保存并上传步数
     */
    private void updateStep() {
        // Saved before any check, even when step is 0, so initData can restore the arc on the same
        // day.
        SPUtils.put(MyApp.getInstance(), "steps88", step);

        //判断是否是第一天
        if (step != 0) {//步数为0则不继续
            if (day == DateUtils.getDay(new Date())) {
                // On the same day, an upload needs more than 150 new steps: after an upload at
                // 1200, 1351 uploads and 1350 does not. On a new day any non-zero count uploads,
                // because lastUploadStep belongs to the earlier day.
                if ((step - lastUploadStep) > 150) {
                    networkRequests2();
                }
            } else {
                networkRequests2();
            }
        }
    }

    /**
     * 获取电量
     */
    private void getDianLiang() {
        // Does nothing unless a band object exists and BleManager reports the bound mac as
        // connected.
        if (MyApp.myBle != null && BleManager.getInstance().isConnected(MyApp.mac)) {
            if (UrlRes.KYS1.equals(MyApp.device_name)) {//S1
                // For an S1 only the request is written; the percentage arrives later as a "06 01
                // 02" packet, handled in notifyStart's notification callback.
                BleManager.getInstance().write(MyApp.myBle,
                        UuidRes.KYAllService,
                        UuidRes.KYWrite,
                        HexUtil.hexStringToBytes("060102"),//060102为获取设备信息请求
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                L.e("s1获取设备信息请求写入成功(包含电量)");
                            }

                            @Override
                            public void onWriteFailure(final BleException exception) {
                                L.e("s1获取步数信息请求写入失败(包含电量)");
                            }
                        });
            } else if (UrlRes.KY.equals(MyApp.device_name)) {//KY手环
                // For a KY band the battery characteristic is read directly.
                BleManager.getInstance().read(MyApp.myBle,
                        UuidRes.AllService2,
                        UuidRes.Service4,
                        new BleReadCallback() {

                            @Override
                            public void onReadSuccess(byte[] data) {
                                // 读特征值数据成功
                                L.e("读过的电量是" + HexUtil.formatHexString(data, true));
                                String dianLiang = HexUtil.formatHexString(data, true);
                                // Empty data gives an empty string and is skipped. Otherwise the
                                // first byte is the percentage, so 64 hex shows 100%.
                                if (dianLiang.length() >= 1) {
                                    int a = Integer.parseInt(dianLiang.split(" ")[0], 16);
                                    tvDianLiang.setText(a + "%");
                                }
                            }

                            @Override
                            public void onReadFailure(final BleException exception) {
                                // 读取数据失败
                                L.e("读取电量失败");
                            }
                        });
            }
        }
    }

    /**
     * 上传步数
     */
    private void networkRequests2() {
        // Called only from updateStep.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        // Posts the current step total, not the increase since lastUploadStep.
        OkGo.<String>post(UrlRes.STEPS)
                .tag(this)
                .headers(headers)
                .params("steps", step)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("上传步数返回的是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            L.e("day***" + DateUtils.getDay(new Date()) + "***step2***" + step);
                            // day and lastUploadStep move only on status 200. A failed upload
                            // leaves the threshold where it was, and the next step event tries
                            // again.
                            SPUtils.put(MyApp.getInstance(), "day", DateUtils.getDay(new Date()));
                            SPUtils.put(MyApp.getInstance(), "step", step);
                            day = DateUtils.getDay(new Date());
                            lastUploadStep = step;

                            // The response's powerData is a nested JSON string whose power field
                            // refreshes the computing-power label, as networkRequests does.
                            String str = JSONUtils.getString(response.body(), "powerData", "");
                            tvSuanLI.setText(StringUtils.doubleToTwoDecimals(JSONUtils.getDouble(str, "power", 0)));
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the spinner whether or not the upload succeeded.
                        stopSrl(srl);
                    }
                });
    }


    /**
     * 查询绑定
     */
    private void networkRequests4() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Authorization", MyApp.access_token);
        // Only successful responses reach parse; a failed request leaves MyApp.mac and device_name
        // unchanged and posts no EventMes2.
        OkGo.<String>get(UrlRes.DEVICE)
                .tag(this)
                .headers(httpHeaders)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        parse(response.body());
                    }
                });
    }

    private void parse(String response) {
        L.e("设备信息返回的是+" + response);
        String status = JSONUtils.getString(response, "status", "");
        if ("200".equals(status)) {
            // A missing data array is replaced by an empty one, which takes the no-device branch.
            JSONArray arry = JSONUtils.getJSONArray(response, "data", new JSONArray());
            if (arry.length() >= 1) {//有设备
                try {
                    // Only the first device in the list is used. Its mac and device_name become
                    // globals in MyApp and steer the event and BLE paths.
                    String str = arry.getString(0);
                    MyApp.mac = JSONUtils.getString(str, "mac", "");
                    MyApp.device_name = JSONUtils.getString(str, "device_name", "");
                    // An S1 shows the KYS1 panel and a KY the KY panel, each after scrolling to
                    // the top; any other name leaves the panels as they were.
                    if (UrlRes.KYS1.equals(MyApp.device_name)) {//显示S1

                        scroll.scrollTo(0, 0);

                        KYS1.setVisibility(View.VISIBLE);
                        KY.setVisibility(View.GONE);
                        L.e("////////" + rl88.getHeight());
                    } else if (UrlRes.KY.equals(MyApp.device_name)) {//显示KY
                        scroll.scrollTo(0, 0);

                        KY.setVisibility(View.VISIBLE);
                        KYS1.setVisibility(View.GONE);
                        L.e("********" + rl88.getHeight());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {//没设备默认显示ky
                // With no device the KY panel is the default. MyApp.mac is not cleared here, so
                // any earlier value stays.
                KY.setVisibility(View.VISIBLE);
                KYS1.setVisibility(View.GONE);
                tvZhuangTai.setText("手 机");
                L.e("---------" + rl88.getHeight());
            }
        }
        // what 88 is posted after every parsed response, even when status is not 200.
        Message message = new Message();
        message.what = 88;
        EventBus.getDefault().post(new EventMes2(message));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first, so unregistering is skipped when the fragment is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.ll_XinLv, R.id.ll_XueYa, R.id.ll_XueYang, R.id.tv_GongLue,
            R.id.tv_JianCe, R.id.tv_XiaoZheng, R.id.tv_YaoQing})
    public void onViewClicked(View view) {
        // One handler serves all seven clickable views and tells them apart by id.
        switch (view.getId()) {
            case R.id.tv_GongLue:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("type", "算力值");
                // The access token is appended to the page URL as the auth query parameter.
                intent.putExtra("webUrl", UrlRes.WEBCAL + "?auth=" + MyApp.access_token);
                startActivity(intent);
                break;
            case R.id.tv_JianCe://开始检测
                // DeviceUtils.judge() gates both detection and correction; when it returns false,
                // the tap does nothing here.
                if (DeviceUtils.judge()) {
                    // The label text is the in-progress flag. It is set to the detecting text here
                    // and put back by startNotify when notification fails or a result arrives, and
                    // by a KY disconnect in eventBus.
                    if ("检测中...".equals(tvJianCe.getText().toString())) {
                        T.staticShowToast("正在检测中,请勿重复操作");
                    } else {
                        tvJianCe.setText("检测中...");
                        startNotify();
                    }
                }
                break;
            case R.id.tv_XiaoZheng://校正
                if (DeviceUtils.judge()) {
                    // Correction is blocked while a detection is running.
                    if ("检测中...".equals(tvJianCe.getText().toString())) {
                        T.staticShowToast("正在检测中,请等待...");
                    } else {
                        startActivity(new Intent(MyApp.getInstance(), CorrectingActivity.class));
                    }
                }
                break;
            case R.id.tv_YaoQing://邀请好友
                startActivity(new Intent(MyApp.getInstance(), ShareActivity.class));
                break;
            case R.id.ll_XueYa://血压
                startActivity(new Intent(MyApp.getInstance(), KYSXueYA.class));
                break;
            case R.id.ll_XinLv://心率
                startActivity(new Intent(MyApp.getInstance(), KYSXinLv.class));
                break;
            case R.id.ll_XueYang://血氧
                startActivity(new Intent(MyApp.getInstance(), KYSXueYang.class));
                break;
        }
    }

    /**
     * 开始测量
     */
    private void startNotify() {
        // Subscribes to measurement notifications on the KY service. Nothing is written; the band
        // pushes packets until one carries a result.
        BleManager.getInstance().notify(MyApp.myBle,
                UuidRes.AllService,
                UuidRes.Service6,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // 打开通知操作成功
                        L.e("打开成功");
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        // 打开通知操作失败
                        T.staticShowToast("打开检测功能失败...");
                        tvJianCe.setText("一键检测");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        String str = HexUtil.formatHexString(data, true);
                        L.e("测量数据+" + str);
                        // A first byte of 00 means the measurement is still running, and the
                        // packet is ignored; any other first byte is taken as the result.
                        if (!"00".equals(str.substring(0, 2))) {//测量完成
                            BleManager.getInstance().stopNotify(MyApp.myBle, UuidRes.AllService, UuidRes.Service6);
                            // Result layout as read here: bytes 0 to 3 are high pressure, low
                            // pressure, heart rate and blood oxygen, each shown in decimal, so 78
                            // hex shows 120.
                            String[] info = str.split(" ");
                            tvShouSuo.setText("" + Integer.parseInt(info[0], 16));
                            tvShuZhang.setText("" + Integer.parseInt(info[1], 16));
                            tvXinLv.setText("" + Integer.parseInt(info[2], 16));
                            tvXueYang.setText("" + Integer.parseInt(info[3], 16));
                            T.staticShowToast("检测完成");
                            tvJianCe.setText("一键检测");
                            BleManager.getInstance().stopNotify(MyApp.myBle, UuidRes.AllService, UuidRes.Service6);
                            // Passes the raw hex pieces on; the upload parses them again and also
                            // sends byte 4.
                            networkRequests(info);
                        }
                    }
                });
    }

    /**
     * 上传身体数据
     */
    private void networkRequests(String[] info) {
        // info must hold at least five hex strings, or the parsing below throws before the request
        // is built. The response is only logged.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>post(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .params("high_pressure", Integer.parseInt(info[0], 16))
                .params("low_pressure", Integer.parseInt(info[1], 16))
                .params("heart_rate", Integer.parseInt(info[2], 16))
                .params("blood_oxygen", Integer.parseInt(info[3], 16))
                .params("atrial_fibrillation", Integer.parseInt(info[4], 16))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("上传身体数据返回的信息是+" + response.body());
                    }
                });
    }

    /**
     * 获取最新身体数据
     */
    private void networkRequests5() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        // Same URL as the body-data upload, but fetched with GET; each missing field shows 0.
        OkGo.<String>get(UrlRes.BODYDATA)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("获取身体数据返回的信息是+" + response.body());
                        // data is read before the status check, so it is an empty string on
                        // failure, but it is only used on 200.
                        String status = JSONUtils.getString(response.body(), "status", "");
                        String data = JSONUtils.getString(response.body(), "data", "");
                        if ("200".equals(status)) {
                            tvShouSuo.setText(JSONUtils.getString(data, "high_pressure", "0"));
                            tvShuZhang.setText(JSONUtils.getString(data, "low_pressure", "0"));
                            tvXinLv.setText(JSONUtils.getString(data, "heart_rate", "0"));
                            tvXueYang.setText(JSONUtils.getString(data, "blood_oxygen", "0"));
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }
                });
    }


}
