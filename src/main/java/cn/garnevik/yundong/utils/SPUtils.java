/*
 * Stores and reads simple values in one private preferences file.
 */
package cn.garnevik.yundong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取, 类型由值(取时由默认值)决定
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // The value's runtime type picks the editor method. Anything else is stored as its text,
        // such as a Double 1.5 as the string "1.5", and null removes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter, so reading a key stored as another type throws
        // ClassCastException; the caller casts the result.
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }
}
