/*
 * Static helpers built on SimpleDateFormat and Calendar. They convert between Date values,
 * millisecond or second timestamps and strings, read single calendar fields in the default time
 * zone, and turn timestamps into relative day labels or day/hour/minute/second durations. Every
 * call creates its own formatter or Calendar, so no state is shared between calls. Error handling
 * differs by method: some throw, and some print the stack trace and return null.
 */
package cn.garnevik.yundong.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间类
 */
@SuppressLint("SimpleDateFormat")
public final class DateUtils {

    /**
     * yyyyMMddHHmmss and DB_DATA_FORMAT hold the same pattern, as do hhmmss and HHmmss, so either
     * name gives identical output.
     */
    public final static String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public final static String yyyyMMDD = "yyyy-MM-dd";
    public final static String hhmmss = "HH:mm:ss";

    public final static String LOCALE_DATE_FORMAT = "yyyy年M月d日 HH:mm:ss";
    public final static String DB_DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * hh is the 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both print as 02:05.
     */
    public final static String NEWS_ITEM_DATE_FORMAT = "hh:mm M月d日 yyyy";
    public final static String HHmmss = "HH:mm:ss";

    // 转成字符串
    public static String dateToString(Date date, String format) throws Exception {
        // A null date or a bad pattern reaches the caller as an exception, unlike formatDate.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    // 转成时间
    public static Date stringToDate(String dateString, String format) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // parse reads from the start of the string and ignores trailing text after a match; a
        // string with no matching prefix throws ParseException.
        return sdf.parse(dateString);
    }

    /**
     * 时间转字符串
     * @param date
     * @param formatStr
     * @return
     */
    public static String formatDate(Date date, String formatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            return sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static long getTimeLong() {
        Date date = new Date();
        // The same value as System.currentTimeMillis: milliseconds since the epoch.
        return Long.valueOf(date.getTime());
    }

    // 天活跃转成Date
    public static Date parseDate(String dateStr, String format) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // 天活跃转成字符串
    public static String parseString(String dateStr, String format) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
        // dateStr must be a decimal millisecond count; new Long throws NumberFormatException for
        // anything else, such as "abc".
        String date = simpledateformat.format(new Long(dateStr));
        return date;
    }

    /**
     * 返回当前时间所表示的年份
     *
     * @param date 日期
     * @return int
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 返回当前时间所表示的月份
     *
     * @param date 日期
     * @return int
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 返回当前时间所表示的日期
     *
     * @param date 日期
     * @return int
     */
    public static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 返回当前时间所表示的小时
     *
     * @param date 日期
     * @return int
     */
    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY is the 24-hour clock, 0 to 23.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 返回当前时间所表示的分钟
     *
     * @param date 日期
     * @return int
     */
    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 返回当前时间所表示的秒数
     *
     * @param date 日期
     * @return int
     */
    public static int getSecond(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 将毫秒数转换成日期(活跃度显示使用)
     *
     * @param srcDate
     * @return
     */
    public static String translateDate(Long srcDate) {


        // Both Calendars start at now; the second gets today's date copied in and its time zeroed,
        // which gives local midnight as the base for every range below.
        Calendar srcCal = Calendar.getInstance();
        Calendar dstCal = Calendar.getInstance();

        dstCal.set(Calendar.YEAR, srcCal.get(Calendar.YEAR));
        dstCal.set(Calendar.MONTH, srcCal.get(Calendar.MONTH));
        dstCal.set(Calendar.DAY_OF_MONTH, srcCal.get(Calendar.DAY_OF_MONTH));
        dstCal.set(Calendar.HOUR_OF_DAY, 0); // 属性值24小时制度，如果是12小时制度，对应的属性是Calendar.HOUR
        dstCal.set(Calendar.MINUTE, 0);
        dstCal.set(Calendar.SECOND, 0);
        dstCal.set(Calendar.MILLISECOND, 0);

        // 如果为当前天
        long startTimeMills = dstCal.getTimeInMillis(); // 这个时间就是当天零点的毫秒数
        // Each range is half-open in milliseconds: today runs from midnight up to, but not
        // including, midnight plus 86,400,000. A null srcDate fails on unboxing here.
        if (srcDate >= startTimeMills && srcDate < startTimeMills + 24 * 3600 * 1000L) { //  +24*3600*1000L 是第二天的时间
            return "今天";
        }

        // 如果是上一天
        if (srcDate >= startTimeMills - 24 * 3600 * 1000L && srcDate < startTimeMills) {
            return "昨天";
        }

        // 如果是等于前天
        if (srcDate >= startTimeMills - 24 * 2 * 3600 * 1000L && srcDate < startTimeMills - 24 * 3600 * 1000L) {
            return "前天";
        }
        // 如果是大于当前时间
        if (srcDate > startTimeMills + 24 * 3600 * 1000L) {
            // The test is strictly greater, so a value exactly at tomorrow's midnight falls
            // through to the formatted date, as do values earlier than two days back.
            return "将来某一天";
        }
        // 其他
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(srcDate));
    }

    /**
     * 将秒数转换成日期(活跃度显示使用)
     *
     * @param timestamp
     * @return
     */
    private String translateDate(long timestamp, long now) {
        // timestamp and now are in seconds; now is turned into milliseconds to find its local
        // midnight, and the result is turned back into seconds.
        Calendar srcCal = Calendar.getInstance();
        srcCal.setTimeInMillis(now * 1000);
        srcCal.set(Calendar.HOUR_OF_DAY, 0); // 属性值24小时制度，如果是12小时制度，对应的属性是Calendar.HOUR
        srcCal.set(Calendar.MINUTE, 0);
        srcCal.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared, but integer division by 1000 drops them.
        long startTimeMills = srcCal.getTimeInMillis() / 1000; // 这个时间就是当天零点的秒数
        if (timestamp >= startTimeMills) {
            // 如果为一分钟以内
            if ((now - timestamp) <= 60) {
                // Covers differences of up to 60 seconds; a timestamp later than now gives a
                // negative difference and also lands here.
                return "1分钟前";
            }

            // 如果为一小时以内
            if ((now - timestamp) <= 60 * 60) {
                // Whole minutes, rounded down: a difference of 150 seconds gives 2分钟前.
                long mstime = (now - timestamp) / 60;
                if (mstime <= 0) {
                    mstime = 1;
                }
                return mstime + "分钟前";
            }

            // 如果为当前天
            SimpleDateFormat sdf = new SimpleDateFormat("今天 HH:mm");
            Date releaseDate = new Date(timestamp * 1000);
            String dateString = sdf.format(releaseDate);
            if (!TextUtils.isEmpty(dateString)) {
                // Strips a leading zero from the hour, for example "今天 09:05" becomes "今天 9:05";
                // the pattern has only one space, so only the hour is affected.
                boolean isF = dateString.contains(" 0");
                if (isF) {
                    dateString = dateString.replace(" 0", " ");
                }
            }
            return dateString;
        } else if ((timestamp < startTimeMills)
                && (timestamp > (startTimeMills - 24 * 60 * 60))) {
            // 如果是上一天
            SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm");
            // Yesterday is the open interval from midnight minus 86,400 s up to midnight; a value
            // exactly one day before midnight matches neither this nor the next label and gets the
            // full date.
            Date releaseDate = new Date(timestamp * 1000);
            String dateString = sdf.format(releaseDate);
            if (!TextUtils.isEmpty(dateString)) {
                boolean isF = dateString.contains(" 0");
                if (isF) {
                    dateString = dateString.replace(" 0", " ");
                }
            }
            return dateString;
        } else if ((timestamp < startTimeMills - 24 * 60 * 60)
                && (timestamp > (startTimeMills - 2 * 24 * 60 * 60))) {
            // 如果是等于前天
            SimpleDateFormat sdf = new SimpleDateFormat("前天 HH:mm");
            Date releaseDate = new Date(timestamp * 1000);
            String dateString = sdf.format(releaseDate);
            if (!TextUtils.isEmpty(dateString)) {
                boolean isF = dateString.contains(" 0");
                if (isF) {
                    dateString = dateString.replace(" 0", " ");
                }
            }
            return dateString;

        } else {
            // 其他
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date releaseDate = new Date(timestamp * 1000);
            String dateString = sdf.format(releaseDate);
            if (!TextUtils.isEmpty(dateString)) {
                // In the full pattern the only space comes before the hour, so the same strip
                // turns "… 08:30" into "… 8:30".
                boolean isF = dateString.contains(" 0");
                if (isF) {
                    dateString = dateString.replace(" 0", " ");
                }
            }
            return dateString;
        }
    }

    public static String secondToTime(long second) {
        // Splits the seconds by repeated division and remainder: 90061 gives 1天1小时1分1秒. The day
        // part is shown only when it is positive.
        long days = second / 86400;            //转换天数
        second = second % 86400;            //剩余秒数
        long hours = second / 3600;            //转换小时
        second = second % 3600;                //剩余秒数
        long minutes = second / 60;            //转换分钟
        second = second % 60;                //剩余秒数
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分" + second + "秒";
        } else {
            return hours + "小时" + minutes + "分" + second + "秒";
        }
    }
    /**
     * 根据时间转换为字符串格式
     *
     * @param geTime
     * @param grestr
     * @return
     */
    public static String formatLongData(long geTime, String grestr) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(grestr);
        // A long is accepted because DateFormat.format(Object) treats a Number as epoch
        // milliseconds.
        String date = simpledateformat.format(geTime);
        return date;
    }




}
