/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.text;

public final class StringUtils {

    private StringUtils() {
    }

    public static String join(String[] values, String separator) {
        return String.join(separator, values);
    }

    /**
     * The value in double quotes, its backslashes and double quotes escaped by a backslash.
     */
    public static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
