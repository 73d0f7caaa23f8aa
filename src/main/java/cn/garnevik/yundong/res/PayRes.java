/*
 * Holds three payment configuration strings as public static, non-final fields, so any code can
 * read them or reassign them while the app runs.
 */
package cn.garnevik.yundong.res;

/**
 * 支付密钥信息
 */
public class PayRes {
    public static String WXAPPID="YOUR_WX_APP_ID";
    public static String WXMCHID="YOUR_WX_MCH_ID";
    public static  String WXKEY="YOUR_WX_KEY";
}
