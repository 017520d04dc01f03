/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.collection.arrays;

import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * The first n items, or all of them when there are fewer.
     */
    public static <T> T[] head(T[] array, int n) {
        return Arrays.copyOf(array, Math.min(n, array.length));
    }

    public static <T> T[] reverse(T[] array) {
        final T[] out = array.clone();
        for (int i = 0; i < out.length; i++) {
            out[i] = array[array.length - 1 - i];
        }
        return out;
    }
}
