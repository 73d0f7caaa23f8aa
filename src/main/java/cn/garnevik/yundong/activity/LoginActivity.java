/*
 * Every tap on this screen first requires a non-blank phone, then either posts phone and password
 * to the login address or posts the phone to one of two code addresses. A login status of "200"
 * hands the reply's data to RefreshTokenUtils.saveTokens, keeps the user id in preferences, starts
 * MainActivity and closes this screen. A code status of "200" opens the chosen next screen. Both
 * requests are tagged with this activity so BaseActivity.onDestroy cancels them. Both show the
 * wait dialog until onFinish.
 */
package cn.garnevik.yundong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 登录: phone and password log in; the links send a code for the typed phone and open the
 * register or reset screen with it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etPassWord;

    @Override
    protected int getResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    @Override
    protected void initView() {
        super.initView();
        etPhone = findViewById(R.id.et_Phone);
        etPassWord = findViewById(R.id.et_PassWord);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.tv_DengLu).setOnClickListener(this);
        findViewById(R.id.tv_ZhuCe).setOnClickListener(this);
        findViewById(R.id.tv_WangJi).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The phone check runs before the switch, so all three buttons need a phone; only the
        // login button also needs a password.
        if (StringUtils.EditDataIsEmpty(etPhone)) {
            T.staticShowToast("请填写手机号");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_DengLu:
                if (StringUtils.EditDataIsEmpty(etPassWord)) {
                    T.staticShowToast("请填写密码");
                } else {
                    login();
                }
                break;
            case R.id.tv_ZhuCe:
                sendSMS(UrlRes.SENDSMS, RegisterActivity2.class);
                break;
            case R.id.tv_WangJi:
                sendSMS(UrlRes.RESETPASSSMS, ForgetPasswordActivity2.class);
                break;
        }
    }

    /**
     * A reply whose status is not "200" (number or text) shows its "message" field. The dialog
     * opened here is closed by onFinish after success or failure.
     */
    private void login() {
        showDialog("登录中...");
        OkGo.<String>post(UrlRes.LOGIN)
                .tag(this)
                .params("phone", StringUtils.getEditTextData(etPhone))
                .params("password", StringUtils.getEditTextData(etPassWord))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("登录返回的信息是+" + response.body());
                        if ("200".equals(JSONUtils.getString(response.body(), "status", ""))) {
                            String data = JSONUtils.getString(response.body(), "data", "");
                            // Tokens go into MyApp and preferences here, so they are in place
                            // before MainActivity starts.
                            RefreshTokenUtils.saveTokens(data);
                            // The id sits inside data, so it is read from the data text, not from
                            // the whole body.
                            SPUtils.put(MyApp.getInstance(), "id", JSONUtils.getString(data, "id", ""));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Finishing takes the login screen off the back stack, so it is not
                            // under the main screen.
                            finish();
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopDialog();
                    }
                });
    }

    //发送验证码,成功后打开下一步
    private void sendSMS(String url, Class<?> next) {
        showDialog("发送中...");
        OkGo.<String>post(url)
                .tag(this)
                .params("phone", StringUtils.getEditTextData(etPhone))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("返回发送验证码的信息是+" + response.body());
                        if ("200".equals(JSONUtils.getString(response.body(), "status", ""))) {
                            Intent intent = new Intent(LoginActivity.this, next);
                            // The phone is read from the field again when the answer arrives, so
                            // an edit made while the request ran is what the next screen gets.
                            intent.putExtra("phone", StringUtils.getEditTextData(etPhone));
                            startActivity(intent);
                        }
                        // The server message is shown whether or not the code was sent, so success
                        // also shows a toast.
                        T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopDialog();
                    }
                });
    }
}
