/*
 * Runs the second registration step for the phone number passed in the launching Intent's "phone"
 * extra. onClick dispatches the taps: back finishes, the SMS button posts the phone to
 * UrlRes.SENDSMS, and the register text validates with judge before posting code, password and
 * invite code to UrlRes.REGISTER. Each request shows a progress dialog first and stops it in both
 * its success and error callbacks. A response counts as successful only when its JSON "status" is
 * the string "200".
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

public class RegisterActivity2 extends BaseActivity {

    @InjectView(R.id.et_YanZhengMa)
    EditText etYanZhengMa;
    @InjectView(R.id.et_PassWord)
    EditText etPassWord;
    @InjectView(R.id.btn_FaYanZheng)
    SendSmsButton btnFaYanZheng;
    @InjectView(R.id.et_YaoQing)
    EditText etYaoQing;

    @Override
    protected int getResourceId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    @Override
    protected void initData() {
        super.initData();
        // start() runs on the SMS button as soon as data is initialised, before any send request,
        // and runs again after each successful send.
        btnFaYanZheng.start();
    }

    @OnClick({R.id.btn_FaYanZheng, R.id.iv_Back,R.id.tv_ZhuCe})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.btn_FaYanZheng:
                sendSMS();
                break;
            case R.id.tv_ZhuCe:
                if (judge()) {
                    networkRequests();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toasts and returns false at the first empty field, checking the code before the password.
     * The invite code is optional and is never checked.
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
        showDialog("请求中...");
        // The single password field is sent as both password and password_confirmation. The
        // request is tagged with this activity.
        OkGo.<String>post(UrlRes.REGISTER)
                .tag(this)
                .params("phone",getIntent().getStringExtra("phone"))
                .params("password",StringUtils.getEditTextData(etPassWord))
                .params("password_confirmation",StringUtils.getEditTextData(etPassWord))
                .params("captcha",StringUtils.getEditTextData(etYanZhengMa))
                .params("inviter",StringUtils.getEditTextData(etYaoQing))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("注册返回的信息是+" + response.body());
                        // Only a "status" of "200" closes the screen. Any other value, or a
                        // missing one (which defaults to ""), toasts the server's message and
                        // keeps the form for another try.
                        if("200".equals(JSONUtils.getString(response.body(), "status", ""))){
                            T.staticShowToast("注册成功");
                            finish();
                        }else{
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                        // On success the dialog is stopped after finish(); on failure it is
                        // stopped after the toast.
                        stopDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        stopDialog();
                    }
                });
    }

    private void sendSMS() {
        showDialog("发送中...");
        OkGo.<String>post(UrlRes.SENDSMS)
                .tag(this)
                .params("phone", getIntent().getStringExtra("phone"))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("返回发送验证码的信息是+" + response.body());
                        if("200".equals(JSONUtils.getString(response.body(), "status", ""))){
                            // The button restarts only on status "200", but the server message is
                            // toasted in either case.
                            btnFaYanZheng.start();
                        }
                        T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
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
