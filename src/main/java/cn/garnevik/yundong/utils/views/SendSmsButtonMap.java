package cn.garnevik.yundong.utils.views;

import java.util.Map;

/**
 * SendSmsButton 离开界面时保存的倒计时: time(剩余毫秒), ctime(保存时刻)
 */
public class SendSmsButtonMap {
    public static Map<String, Long> map;
}
