/*
 * UUID strings for Bluetooth services and characteristics. The first nine use the Bluetooth base
 * UUID suffix and differ only in their 16-bit part. The three KY entries share their own 128-bit
 * base and differ only in the last digit of their first group.
 */
package cn.garnevik.yundong.res;

public class UuidRes {
    public static String AllService="00001814-0000-1000-8000-00805f9b34fb";
    public static String AllService2="0000180f-0000-1000-8000-00805f9b34fb";
    public static String Service1="00002a53-0000-1000-8000-00805f9b34fb";
    public static String Service2="00001539-0000-1000-8000-00805f9b34fb";
    public static String Service3="00001524-0000-1000-8000-00805f9b34fb";
    public static String Service4="00002a19-0000-1000-8000-00805f9b34fb";
    public static String Service6="00001531-0000-1000-8000-00805f9b34fb";
    public static String Service8="0000153a-0000-1000-8000-00805f9b34fb";
    /**
     * Same string as Service3, so code comparing against either one matches the same UUID.
     */
    public static String Service9="00001524-0000-1000-8000-00805f9b34fb";

    /**
     * KYNotify and KYWrite below differ from this value only in the last digit of the first group.
     */
    public static String KYAllService = "8f40f901-cfb4-14a3-f1ba-f61f35cddbaf";
    public static String KYNotify = "8f40f903-cfb4-14a3-f1ba-f61f35cddbaf";
    public static String KYWrite = "8f40f902-cfb4-14a3-f1ba-f61f35cddbaf";

}
