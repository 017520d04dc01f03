/*
 * Stand-in for the maker's own assira library, which is not served: only the members jrunner calls.
 */
package net.aldadex.assira.text;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

public final class IOStrings {

    private IOStrings() {
    }

    public static void write(Path path, String text, Charset charset) throws IOException {
        Files.writeString(path, text, charset);
    }
}
