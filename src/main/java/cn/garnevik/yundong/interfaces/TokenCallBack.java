package cn.garnevik.yundong.interfaces;

/**
 * onError takes a message string and onSuccess an access token string.
 */
public interface TokenCallBack {
    void onError(String msg);

    void onSuccess(String access_token);
}
