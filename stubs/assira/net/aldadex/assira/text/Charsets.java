/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Charsets {

    public static final Charset UTF8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
