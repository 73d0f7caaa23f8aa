/*
 * Null-tolerant string checks, number parsing that falls back to 0, and reading trimmed text from
 * input fields.
 */
package cn.garnevik.yundong.utils;

import android.widget.EditText;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或只有空白
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 保留两位小数, 如 2.45
     */
    public static String doubleToTwoDecimals(double d) {
        // Locale.US keeps a dot as the separator on any device; 2.4 gives "2.40".
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * 转换失败时为 0
     */
    public static int strToInt(String str) {
        try {
            // Trims first, so " 12 " gives 12; null, "12a" or a value past int range gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 转换失败时为 0
     */
    public static double strToDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 输入框内容, 去掉首尾空白
     */
    public static String getEditTextData(EditText et) {
        return et.getText().toString().trim();
    }

    public static boolean EditDataIsEmpty(EditText et) {
        // A field holding only spaces counts as empty.
        return isBlank(getEditTextData(et));
    }
}
