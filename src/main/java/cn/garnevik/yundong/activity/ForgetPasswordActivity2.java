/*
 * Second step of password recovery for the phone number passed as the "phone" extra, where the
 * user enters the SMS code and a new password. The send-code button requests a fresh code from
 * RESETPASSSMS and restarts the button on status 200. The submit text validates both fields, posts
 * phone, code and new password to RESETPASS, and closes the screen on status 200. Both requests
 * show a progress dialog and close it on success and on network error.
 */
package cn.garnevik.yundong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;
import cn.garnevik.yundong.utils.views.SendSmsButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 忘记密码 2
 */

public class ForgetPasswordActivity2 extends BaseActivity {

    @InjectView(R.id.et_YanZhengMa)
    EditText etYanZhengMa;
    @InjectView(R.id.et_PassWord)
    EditText etPassWord;
    @InjectView(R.id.btn_FaYanZheng)
    SendSmsButton btnFaYanZheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this,R.color.hei);
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_forgetpassword2;
    }

    @Override
    protected void initData() {
        super.initData();
        // The button's start() runs as soon as the views are bound, the same call made after a
        // successful resend.
        btnFaYanZheng.start();
    }

    @OnClick({R.id.iv_Back, R.id.btn_FaYanZheng, R.id.tv_XiuGai})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.btn_FaYanZheng:
                networkRequests();
                break;
            case R.id.tv_XiuGai:
                // Nothing is posted unless both fields are filled; judge shows the toast for the
                // first empty one.
                if (judge())
                    networkRequests2();
                break;
        }
    }


    private void networkRequests2() {
        showDialog("提交中...");

        // Field values are read at send time, so edits made up to the tap are included.
        OkGo.<String>post(UrlRes.RESETPASS).tag(this)//
                .params("phone", getIntent().getStringExtra("phone"))
                .params("captcha", StringUtils.getEditTextData(etYanZhengMa))//
                .params("newpwd", StringUtils.getEditTextData(etPassWord))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("找回密码返回的是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        // Any status other than 200, including a missing one read as the empty
                        // default, keeps the screen open and shows the server's message.
                        if ("200".equals(status)) {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                            finish();
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                        stopDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network error closes the dialog without a toast, leaving the inputs
                        // unchanged for another try.
                        super.onError(response);
                        stopDialog();
                    }
                });
    }

    /**
     * Only emptiness is checked here; no length or format rule is applied.
     */
    private boolean judge() {
        if (StringUtils.EditDataIsEmpty(etYanZhengMa)) {
            T.staticShowToast("验证码不能为空");
            return false;
        }
        if (StringUtils.EditDataIsEmpty(etPassWord)) {
            T.staticShowToast("密码不能为空");
            return false;
        }
        return true;
    }

    private void networkRequests() {
        showDialog("发送中...");

        OkGo.<String>post(UrlRes.RESETPASSSMS).tag(this)//
                .params("phone", getIntent().getStringExtra("phone"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("找回密码发短信返回的是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            // The button is restarted only when the server accepts the send
                            // request.
                            btnFaYanZheng.start();
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                        stopDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        stopDialog();
                    }
                });
    }
}
