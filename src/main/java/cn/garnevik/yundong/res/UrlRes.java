/*
 * Endpoint strings resolved once when the class loads. HOMEURL and WEBURL come from JVM system
 * properties and fall back to defaults when a property is unset. Each API field is HOMEURL plus a
 * path. Because those fields are built during class initialization, assigning a new HOMEURL later
 * does not change them.
 */
package cn.garnevik.yundong.res;

/**
 * 连接资源
 */
public class UrlRes {
    public static String HOMEURL=System.getProperty("HOMEURL", "https://sportsapp.example");
    public static String WEBURL=System.getProperty("WEBURL", "https://www.sportsapp.example");
    public static String LOGIN=HOMEURL+"/api/login";
    public static String SENDSMS=HOMEURL+"/api/code";
    public static String REGISTER=HOMEURL+"/api/register";
    public static String USER=HOMEURL+"/api/user";
    public static String REFRESH=HOMEURL+"/api/refreshToken";
    public static String USERDATA=HOMEURL+"/api/profile";
    /**
     * Same path as USERDATA; both fields hold the profile endpoint.
     */
    public static String GETUSERDATA=HOMEURL+"/api/profile";

    public static String BINDDEVICE=HOMEURL+"/api/deviceBind";
    public static String DEVICE=HOMEURL+"/api/device";
    public static String UNBINDDEVICE=HOMEURL+"/api/deviceUnBind";
    public static String MODIFYPAS=HOMEURL+"/api/updatePass";
    public static String RESETPASSSMS=HOMEURL+"/api/resetCode";
    public static String RESETPASS=HOMEURL+"/api/resetPass";
    public static String POWER=HOMEURL+"/api/power";
    public static String STEPS=HOMEURL+"/api/steps";
    /**
     * Unlike its neighbours, this path has no /api segment.
     */
    public static String WEBCAL=HOMEURL+"/hashRate";
    public static String MONEY=HOMEURL+"/api/account";
    public static String MONEYRECORD=HOMEURL+"/api/accountLog";
    public static String BODYDATA=HOMEURL+"/api/bodyLog";
    public static String SHARE=HOMEURL+"/api/invite";
    public static String ACTIVE=HOMEURL+"/api/active";

    /**
     * These two are plain identifier strings, not URLs, and do not depend on HOMEURL.
     */
    public static String KYS1="KY_S1";
    public static String KY="HYWatch1";
}
