/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.generic;

public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * The first value that is not null, else null.
     */
    @SafeVarargs
    public static <T> T or(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
