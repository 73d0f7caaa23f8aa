/*
 * Sends the user's systolic, diastolic and heart rate readings to the connected device as
 * calibration values, then waits for its answer. Tapping the correct button runs
 * DeviceUtils.judge() and then the local checks. If both pass, startCorrecting subscribes to
 * notifications on the AllService/Service8 characteristic, and only after the subscription
 * succeeds does it write the command to that same characteristic. The device's reply arrives
 * through onCharacteristicChanged, which closes the dialog and, on success, the screen. Destroying
 * the activity stops the subscription.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UuidRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.DeviceUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

/**
 * 校正
 */

public class CorrectingActivity extends BaseActivity {

    @InjectView(R.id.et_ShouSuo)
    EditText etShouSuo;
    @InjectView(R.id.et_ShuZhang)
    EditText etShuZhang;
    @InjectView(R.id.et_XinLv)
    EditText etXinLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_correcting;
    }

    @OnClick({R.id.iv_Back, R.id.tv_XiaoZheng})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_XiaoZheng:
                // Both the device check in DeviceUtils.judge() and the input check must pass
                // before anything is sent.
                if (DeviceUtils.judge()) {
                    if (judge())
                        startCorrecting();
                }
                break;
        }
    }

    private void startCorrecting() {
        showDialog("校正中...");
        // Subscribing first means the device's reply to the write, delivered as a notification,
        // has a listener waiting.
        BleManager.getInstance().notify(
                MyApp.myBle,
                UuidRes.AllService,
                UuidRes.Service8,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        L.e("校正订阅打开成功");
                        // The command is "82" followed by each value in hex. For example, 120, 80
                        // and 70 give "82785046". judge() requires at least 41, 41 and 31 (0x29,
                        // 0x29, 0x1f) and at most 255 (0xff), so each value yields two hex digits.
                        correcting(HexUtil.hexStringToBytes("82" +
                                Integer.toHexString(StringUtils.strToInt(StringUtils.getEditTextData(etShouSuo))) +
                                Integer.toHexString(StringUtils.strToInt(StringUtils.getEditTextData(etShuZhang))) +
                                Integer.toHexString(StringUtils.strToInt(StringUtils.getEditTextData(etXinLv)))));
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        // A failed subscription means no command is sent; the dialog is closed and
                        // the user can retry.
                        T.staticShowToast("打开失败,请稍后重试");
                        stopDialog();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Byte 7 of the notification carries the result: 0x00 finishes the screen,
                        // and 0x02 reports failure and leaves the screen open. Any other value
                        // changes nothing, so the dialog keeps showing.
                        if (data[7] == (byte) 0x00) {
                            T.staticShowToast("校正成功");
                            stopDialog();
                            finish();
                        } else if (data[7] == (byte) 0x02) {
                            T.staticShowToast("校正失败");
                            stopDialog();
                        }
                    }
                });
    }

    private void correcting(byte[] data) {
        // Connection is checked by MyApp.mac, while the write itself goes to MyApp.myBle.
        if (BleManager.getInstance().isConnected(MyApp.mac)) {
            BleManager.getInstance().write(
                    MyApp.myBle,
                    UuidRes.AllService,
                    UuidRes.Service8,
                    data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // A successful write is only logged; the outcome comes later through
                            // the notification callback.
                            L.e("发送到设备成功");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            T.staticShowToast("校正失败");
                            stopDialog();
                        }
                    });

        } else
            T.staticShowToast("设备未连接,无法设置");
    }

    /**
     * Checks stop at the first failure and show one toast. All three empty checks come first, then
     * the lower bounds 41, 41 and 31, then the 255 ceiling. For example, a systolic value of 40
     * with the heart rate left empty reports the empty heart rate, since the empty checks run
     * before any range check.
     */
    private boolean judge() {
        if (StringUtils.EditDataIsEmpty(etShouSuo)) {
            T.staticShowToast("收缩压不能为空");
            return false;
        }
        if (StringUtils.EditDataIsEmpty(etShuZhang)) {
            T.staticShowToast("舒张压力不能为空");
            return false;
        }
        if (StringUtils.EditDataIsEmpty(etXinLv)) {
            T.staticShowToast("心率值不能为空");
            return false;
        }
        if (StringUtils.strToInt(StringUtils.getEditTextData(etShouSuo)) < 41) {
            T.staticShowToast("朋友！咱的收缩压确定这么低么？");
            return false;
        }
        if (StringUtils.strToInt(StringUtils.getEditTextData(etShuZhang)) < 41) {
            T.staticShowToast("朋友！咱的舒张压确定这么低么？");
            return false;
        }
        if (StringUtils.strToInt(StringUtils.getEditTextData(etXinLv)) < 31) {
            T.staticShowToast("朋友！咱的心率确定这么低么？一分钟不到30下？");
            return false;
        }
        // Each value is sent as one byte.
        if (StringUtils.strToInt(StringUtils.getEditTextData(etShouSuo)) > 255
                || StringUtils.strToInt(StringUtils.getEditTextData(etShuZhang)) > 255
                || StringUtils.strToInt(StringUtils.getEditTextData(etXinLv)) > 255) {
            T.staticShowToast("输入的数值不能大于255");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopNotify reports whether the subscription was closed; either result is only logged.
        if (BleManager.getInstance().stopNotify(
                MyApp.myBle,
                UuidRes.AllService,
                UuidRes.Service8)) {
            L.e("校正订阅关闭成功");
        } else {
            L.e("校正订阅关闭失败");
        }
    }
}
