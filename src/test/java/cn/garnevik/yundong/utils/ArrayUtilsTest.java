/*
 * Tests ArrayUtils.getLast and getNext, which give the element before or after a value and wrap
 * round the ends when the flag is true. A missing value, an end without wrapping or an empty
 * object array gives null or the given default. The two empty primitive cases tested throw
 * IllegalArgumentException.
 */
package cn.garnevik.yundong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 24: neighbours in object, long and int arrays, with and without wrapping round. */
public class ArrayUtilsTest {

    @Test
    public void objectArrays() {
        String[] a = {"a", "b", "c"};
        assertEquals("a", ArrayUtils.getLast(a, "b", false));
        assertEquals("c", ArrayUtils.getLast(a, "a", true));
        assertNull(ArrayUtils.getLast(a, "a", false));
        assertEquals("a", ArrayUtils.getNext(a, "c", true));
        assertEquals("x", ArrayUtils.getNext(a, "c", "x", false));
        // A value not in the array gives the default even with wrapping on.
        assertEquals("x", ArrayUtils.getNext(a, "z", "x", true));
        assertEquals("x", ArrayUtils.getLast(new String[0], "a", "x", true));
    }

    @Test
    public void primitiveArrays() {
        assertEquals(3L, ArrayUtils.getLast(new long[]{1, 2, 3}, 1, -1, true));
        assertEquals(-1L, ArrayUtils.getNext(new long[]{1, 2, 3}, 3, -1, false));
        assertEquals(2, ArrayUtils.getNext(new int[]{1, 2, 3}, 1, -1, false));
        assertEquals(-1, ArrayUtils.getLast(new int[]{1, 2, 3}, 9, -1, true));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyLongArrayThrows() {
        ArrayUtils.getNext(new long[0], 1, 0, true);
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyIntArrayThrows() {
        ArrayUtils.getLast(new int[0], 1, 0, true);
    }
}
