/*
 * Fetches the user's invite code once the screen is built, and lets the user send it as plain text
 * through the system share chooser. The request carries the in-memory access token. A "401" status
 * asks RefreshTokenUtils for new tokens; when that succeeds, the same request runs again and now
 * sends the token saveTokens just put in MyApp. Until the code arrives the label stays blank and
 * the share button refuses to send.
 */
package cn.garnevik.yundong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.interfaces.TokenCallBack;
import cn.garnevik.yundong.res.UrlRes;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.JSONUtils;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.RefreshTokenUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;
import cn.garnevik.yundong.utils.T;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

/**
 * 邀请好友: shows the user's invite code (the inviter a friend types when registering) and offers
 * it to the share sheet.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    TextView tvYaoQingMa;

    @Override
    protected int getResourceId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarColor(this, R.color.hei);
    }

    @Override
    protected void initView() {
        super.initView();
        tvYaoQingMa = findViewById(R.id.tv_YaoQingMa);
    }

    @Override
    protected void initData() {
        super.initData();
        // BaseActivity.onCreate calls this after initView, so tvYaoQingMa is already found when
        // the answer sets it.
        networkRequests();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.iv_Back).setOnClickListener(this);
        findViewById(R.id.tv_FenXiang).setOnClickListener(this);
    }

    //获取邀请码
    private void networkRequests() {
        HttpHeaders headers = new HttpHeaders();
        // Read at call time, so the retry after a refresh sends the new token rather than the
        // expired one.
        headers.put("Authorization", MyApp.access_token);
        OkGo.<String>get(UrlRes.SHARE)
                .tag(this)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("邀请码返回的是+" + response.body());
                        String status = JSONUtils.getString(response.body(), "status", "");
                        if ("200".equals(status)) {
                            String data = JSONUtils.getString(response.body(), "data", "");
                            // The code sits inside the data object, so it is read in two steps; an
                            // absent code leaves the label empty.
                            tvYaoQingMa.setText(JSONUtils.getString(data, "code", ""));
                        } else if ("401".equals(status)) {
                            // The refresh is tagged with this activity, so leaving the screen
                            // cancels it along with this request.
                            RefreshTokenUtils.refreshToken(ShareActivity.this, new TokenCallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    networkRequests();
                                }

                                @Override
                                public void onError(String s) {
                                }
                            });
                        } else {
                            // Any status other than "200" or "401" shows the server's message.
                            T.staticShowToast(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Back:
                finish();
                break;
            case R.id.tv_FenXiang:
                String code = tvYaoQingMa.getText().toString();
                // A blank label means the code has not arrived or came back empty, so nothing is
                // shared.
                if (StringUtils.isBlank(code)) {
                    T.staticShowToast("邀请码获取中,请稍候");
                    break;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The code is embedded in a fixed invitation sentence; createChooser asks the user
                // to pick the app each time instead of using a saved default.
                intent.putExtra(Intent.EXTRA_TEXT, "注册时填写我的邀请码 " + code + " 一起运动赚金豆");
                startActivity(Intent.createChooser(intent, "分享给好友"));
                break;
        }
    }
}
