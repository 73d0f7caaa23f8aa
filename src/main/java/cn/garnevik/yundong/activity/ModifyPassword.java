/*
 * Changes the account password. onClick validates the three inputs with judge, and only when they
 * pass does submit post the old and new passwords with the stored Authorization header. A progress
 * dialog stays up during the request and is closed in onFinish. On status 200 the returned tokens
 * are saved and the screen closes; otherwise the server message is shown and the user can retry.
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
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

public class ModifyPassword extends BaseActivity {

    @InjectView(R.id.et_JiuMiMa)
    EditText etJiuMiMa;
    @InjectView(R.id.et_XinMiMa)
    EditText etXinMiMa;
    @InjectView(R.id.et_XinMiMa2)
    EditText etXinMiMa2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(ModifyPassword.this, R.color.hei);
    }

    @OnClick({R.id.iv_Back, R.id.tv_TiJIao})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_TiJIao:
                // judge shows its own toast on failure, so a false result needs no further
                // handling here.
                if (judge()) {
                    submit();
                }
                break;
        }
    }

    //提交
    private void submit() {
        showDialog("请求提交中...");
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", MyApp.access_token);
        // The repeated new password is checked only locally and is not sent.
        OkGo.<String>post(UrlRes.MODIFYPAS)
                .tag(this)
                .headers(headers)
                .params("password",StringUtils.getEditTextData(etJiuMiMa))
                .params("newpassword",StringUtils.getEditTextData(etXinMiMa))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("修改密码返回+" + JSONUtils.getString(response.body(), "status", ""));
                        // status and data are read as strings with empty defaults. A body without
                        // a status therefore falls to the else branch and shows its message, which
                        // is empty if absent.
                        String status = JSONUtils.getString(response.body(), "status", "");
                        String data = JSONUtils.getString(response.body(), "data", "");
                        if ("200".equals(status)) {
                            String access_token = JSONUtils.getString(data, "access_token", "");
                            String refresh_token = JSONUtils.getString(data,"refresh_token","");
                            String token_type = JSONUtils.getString(data, "token_type", "");
                            // The token is stored with its type and a space in front; for example,
                            // type Bearer and token abc give "Bearer abc". The refresh token is
                            // stored as is.
                            SPUtils.put(MyApp.getInstance(),"access_token", (token_type + " " + access_token));
                            SPUtils.put(MyApp.getInstance(),"refresh_token",refresh_token);
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                            finish();
                        } else {
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success and after error alike, so the dialog opened in submit
                        // is closed either way.
                        stopDialog();
                    }
                });
    }

    //校验所填内容
    private boolean judge() {
        // Checks run in order (old, new, repeat, match, then length) and stop at the first
        // failure, so only one toast appears.
        if (StringUtils.EditDataIsEmpty(etJiuMiMa)) {
            T.staticShowToast("请填写旧密码");
            return false;
        }
        if (StringUtils.EditDataIsEmpty(etXinMiMa)) {
            T.staticShowToast("请填写新密码");
            return false;
        }
        if (StringUtils.EditDataIsEmpty(etXinMiMa2)) {
            T.staticShowToast("请填写重复新密码");
            return false;
        }
        if (!((StringUtils.getEditTextData(etXinMiMa)).equals(StringUtils.getEditTextData(etXinMiMa2)))) {
            T.staticShowToast("您输入的二次新密码不一致,请确认");
            return false;
        }
        // Only a lower bound is checked: a 5-character new password is rejected, and 6 or more
        // passes.
        if ((StringUtils.getEditTextData(etXinMiMa)).length()<6) {
            T.staticShowToast("您输入的密码长度过短,6-20位");
            return false;
        }
        return true;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_modify_pssword;
    }
}
