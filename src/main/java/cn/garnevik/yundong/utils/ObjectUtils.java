/*
 * Null-aware equality and boxed copies of primitive arrays.
 */
package cn.garnevik.yundong.utils;

/**
 * 对象工具
 */
public class ObjectUtils {

    /**
     * 比较两个对象, 都为 null 时相等
     */
    public static boolean isEquals(Object actual, Object expected) {
        // If actual is null, they are equal only when expected is null too; otherwise actual's
        // equals decides, so argument order can matter.
        return actual == null ? expected == null : actual.equals(expected);
    }

    /**
     * long 数组转 Long 数组
     */
    public static Long[] transformLongArray(long[] source) {
        // source must not be null; each element is autoboxed into a new array of the same length.
        Long[] destin = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    /**
     * int 数组转 Integer 数组
     */
    public static Integer[] transformIntArray(int[] source) {
        Integer[] destin = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }
}
