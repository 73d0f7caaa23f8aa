/*
 * Parses the text again on each call and reads one key of the top-level object. Any exception,
 * such as from null or non-object text or a missing key, returns the default.
 */
package cn.garnevik.yundong.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 取值, 解析失败或没有该键时返回默认值
 */
public class JSONUtils {

    /**
     * 数字转为文本, 对象和数组返回其 JSON 文本, null 返回默认值
     */
    public static String getString(String json, String key, String def) {
        try {
            JSONObject object = new JSONObject(json);
            // isNull is true for a missing key and for JSON null; getString turns numbers into
            // text, so a status of 200 or "200" both give "200".
            return object.isNull(key) ? def : object.getString(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(String json, String key, int def) {
        try {
            return new JSONObject(json).getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static double getDouble(String json, String key, double def) {
        try {
            return new JSONObject(json).getDouble(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray def) {
        try {
            return new JSONObject(json).getJSONArray(key);
        } catch (Exception e) {
            return def;
        }
    }
}
