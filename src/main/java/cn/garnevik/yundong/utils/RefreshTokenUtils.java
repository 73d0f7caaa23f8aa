/*
 * Stores a new token pair and trades the refresh token for a new pair. saveTokens writes the pair
 * to MyApp's static fields and to preferences. refreshToken calls it on a "200" status before
 * passing the new access token on.
 */
package cn.garnevik.yundong.utils;

import android.content.Context;

import cn.garnevik.yundong.interfaces.TokenCallBack;
import cn.garnevik.yundong.res.UrlRes;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 刷新令牌
 */
public class RefreshTokenUtils {

    /**
     * 保存 data 中的新令牌 (access_token 存为 token_type + " " + access_token), 返回 access_token
     */
    public static String saveTokens(String data) {
        // token_type "Bearer" with access_token "abc" gives "Bearer abc", the form sent as the
        // Authorization header.
        MyApp.access_token = JSONUtils.getString(data, "token_type", "") + " " + JSONUtils.getString(data, "access_token", "");
        MyApp.refresh_token = JSONUtils.getString(data, "refresh_token", "");
        SPUtils.put(MyApp.getInstance(), "access_token", MyApp.access_token);
        SPUtils.put(MyApp.getInstance(), "refresh_token", MyApp.refresh_token);
        return MyApp.access_token;
    }

    /**
     * 成功时保存新令牌并回调 onSuccess(新 access_token), 否则回调 onError(提示)
     */
    public static void refreshToken(Context context, final TokenCallBack callBack) {
        // Tagged with the given context, so an activity passed here cancels the refresh in its
        // onDestroy.
        OkGo.<String>post(UrlRes.REFRESH)
                .tag(context)
                // the stored token is the newest (ModifyPassword stores its pair there only)
                .params("refresh_token", (String) SPUtils.get(MyApp.getInstance(), "refresh_token", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String status = JSONUtils.getString(response.body(), "status", "");
                        String data = JSONUtils.getString(response.body(), "data", "");
                        if ("200".equals(status)) {
                            // Tokens are saved before the callback, so a retried request reads the
                            // new one from MyApp.
                            callBack.onSuccess(saveTokens(data));
                        } else {
                            callBack.onError(JSONUtils.getString(response.body(), "message", ""));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures also end in onError, with a fixed message, so callers
                        // handle both failure kinds in one place.
                        callBack.onError("网络错误");
                    }
                });
    }
}
