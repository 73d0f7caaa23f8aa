package cn.garnevik.yundong.interfaces;

/**
 * er takes a message string and su an access token string.
 */
public interface TokenCallBack {
    void er(String msg);

    void su(String access_token);
}
