/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.text;

public final class ResolveFormatUtils {

    private ResolveFormatUtils() {
    }

    /**
     * Fills {0}, {1}, ... of the pattern with the arguments; a null pattern stays null.
     */
    public static String format(String pattern, Object[] arguments) {
        String out = pattern;
        for (int i = 0; out != null && i < arguments.length; i++) {
            out = out.replace("{" + i + "}", String.valueOf(arguments[i]));
        }
        return out;
    }
}
