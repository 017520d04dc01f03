/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.text;

public final class StringTraits {

    private StringTraits() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
