package cn.garnevik.yundong.utils;

public class ArrayUtils {
	
	/**
	 * Throws so the class cannot be instantiated, even through reflection.
	 */
	private ArrayUtils() {
		throw new AssertionError();
	}
	
	/**
	 * 判断数组是否为空
	 * @param srcArray		数组
	 * @return {@code true} srcArray是空 {@code false} srcArray不是空
	 */
	public static <V> boolean isEmpty(V[] srcArray) {
		return srcArray == null || srcArray.length == 0;
	}
	
	/**
	 * 根据当前元素位置获取上一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param defElt		没有找到的返回值
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code last}上一位置元素，{@code defElt}没有找到
	 */
	public static <V> V getLast(V[] srcArray, V elt, V defElt, boolean roundnessFlg) {
		
		// Only the first match counts when elt occurs more than once. For {a, b, c}: a gives c
		// when roundnessFlg is true, otherwise defElt; b gives a.
		if (isEmpty(srcArray)) {
			return defElt;
		}
		
		// 元素索引
		int index = -1;
		
		for (int i = 0; i < srcArray.length; i++) {
			// 避免空指针异常
			if (ObjectUtils.isEquals(elt, srcArray[i])) {
				index = i;
				break;
			}
		}
		
		// 没有找到
		if (index == -1) {
			return defElt;
		}
		
		// 第一个元素
		if (index == 0) {
			return roundnessFlg ? srcArray[srcArray.length - 1] : defElt;
		}
		
		return srcArray[--index];
	}
	
	/**
	 * 根据当前元素位置获取下一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param defElt		没有找到的返回值
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code next}下一位置元素，{@code defElt}没有找到
	 */
	public static <V> V getNext(V[] srcArray, V elt, V defElt, boolean roundnessFlg) {
		
		// Mirror of getLast: for {a, b, c}, c gives a only when roundnessFlg is true, otherwise
		// defElt; a gives b.
		if (isEmpty(srcArray)) {
			return defElt;
		}
		
		// 元素索引
		int index = -1;
		
		for (int i = 0; i < srcArray.length; i++) {
			// 避免空指针异常
			if (ObjectUtils.isEquals(elt, srcArray[i])) {
				index = i;
				break;
			}
		}
		
		// 没有找到
		if (index == -1) {
			return defElt;
		}
		
		// 最后一个元素
		if (index == srcArray.length - 1) {
			return roundnessFlg ? srcArray[0] : defElt;
		}
		
		return srcArray[++index];
	}
	
	/**
	 * 根据当前元素位置获取上一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code last}上一位置元素，{@code null}没有找到
	 */
	public static <V> V getLast(V[] srcArray, V elt, boolean roundnessFlg) {
		// A null result can mean elt is absent, the array is empty, or the neighbouring element
		// itself is null.
		return getLast(srcArray, elt, null, roundnessFlg);
	}
	
	/**
	 * 根据当前元素位置获取下一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code next}下一位置元素，{@code null}没有找到
	 */
	public static <V> V getNext(V[] srcArray, V elt, boolean roundnessFlg) {
		// Null is ambiguous here in the same way as in the getLast overload.
		return getNext(srcArray, elt, null, roundnessFlg);
	}
	
	/**
	 * 根据当前元素位置获取上一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param defElt		没有找到的返回值
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code last}上一位置元素，{@code defElt}没有找到
	 */
	public static long getLast(long[] srcArray, long elt, long defElt, boolean roundnessFlg) {
		
		// Unlike the object overload, an empty array throws here instead of returning defElt.
		if (srcArray.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		
		Long last = getLast(ObjectUtils.transformLongArray(srcArray), Long.valueOf(elt), Long.valueOf(defElt),
			roundnessFlg);
		
		return last.longValue();
	}
	
	/**
	 * 根据当前元素位置获取下一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param defElt		没有找到的返回值
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code next}下一位置元素，{@code defElt}没有找到
	 */
	public static long getNext(long[] srcArray, long elt, long defElt, boolean roundnessFlg) {
		
		// Empty arrays throw, as in the long getLast.
		if (srcArray.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		
		Long next = getNext(ObjectUtils.transformLongArray(srcArray), Long.valueOf(elt), Long.valueOf(defElt),
			roundnessFlg);
		
		return next.longValue();
	}
	
	/**
	 * 根据当前元素位置获取上一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param defElt		没有找到的返回值
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code last}上一位置元素，{@code defElt}没有找到
	 */
	public static int getLast(int[] srcArray, int elt, int defElt, boolean roundnessFlg) {
		
		// Empty arrays throw here, while the object overload returns defElt.
		if (srcArray.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		
		Integer last = getLast(ObjectUtils.transformIntArray(srcArray), Integer.valueOf(elt), Integer.valueOf(defElt),
			roundnessFlg);
		
		return last.intValue();
	}
	
	/**
	 * 根据当前元素位置获取下一个元素位置
	 * @param srcArray		数组
	 * @param elt			元素
	 * @param defElt		没有找到的返回值
	 * @param roundnessFlg	是否循环开关
	 * @return				{@code next}下一位置元素，{@code defElt}没有找到
	 */
	public static int getNext(int[] srcArray, int elt, int defElt, boolean roundnessFlg) {
		
		// Empty arrays throw, as in the int getLast.
		if (srcArray.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		
		Integer next = getNext(ObjectUtils.transformIntArray(srcArray), Integer.valueOf(elt), Integer.valueOf(defElt),
			roundnessFlg);
		
		return next.intValue();
		
	}
	
}
