/*
 * Renders launcher metadata as a Windows resource script and writes it to a temporary .rc file for
 * windres. The script carries the command string as RCDATA, an optional icon and a VERSIONINFO
 * block. These are built by appending lines through the nested RCBuilder, and the caller must pair
 * its begin and end calls to nest the blocks.
 */
package net.aldadex.jrunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.Builder;

import net.aldadex.assira.text.Charsets;
import net.aldadex.assira.text.IOStrings;
import net.aldadex.assira.text.StringUtils;

import org.apache.maven.plugin.MojoFailureException;

/**
 * Resource template for the binary launcher
 */
@Builder
public class RCTemplate {

    /**
     * Expected as four comma-separated numbers, as produced by MakeLinkConfig.getVersion, because
     * it is written unquoted into FILEVERSION and PRODUCTVERSION.
     */
    private final String version;
    private final String companyName;
    private final String productName;
    private final String copyright;
    private final String description;
    private final String comments;
    private final String icon;
    private final String exec;

    public String generateFile() throws MojoFailureException {
        try {
            final Path out = Files.createTempFile("jrunner", ".rc");
            IOStrings.write(out, generateString(), Charsets.UTF8);
            // The script is removed when the JVM exits, after windres has read it.
            out.toFile().deleteOnExit();
            return out.toString();
        } catch (IOException ex) {
            // An IOException from creating or writing the file becomes TEMP_RC with that cause.
            throw ErrorMessages.TEMP_RC.error(ex);
        }
    }

    public String generateString() {
        final RCBuilder builder = new RCBuilder();
        // Resource 12001 holds exec as a quoted string ending in a \0 escape, written ahead of the
        // icon and version data.
        builder.rcdata("12001", exec);

        // Under MakeMojo the icon is never null, since getIcon returns a path or throws; other
        // callers may leave it out.
        if (icon != null) {
            builder.icon("11", icon);
        }
        
        // FILEVERSION and PRODUCTVERSION are bare header entries, whereas the string-table values
        // pass through safe and are quoted.
        builder
                .entry("1", "VERSIONINFO")
                .entry("FILEVERSION", version)
                .entry("PRODUCTVERSION", version)
                .entry("FILEFLAGSMASK", "0x3fL")
                .entry("FILEFLAGS", "0x8L")
                .entry("FILEOS", "0x40004L")
                .entry("FILETYPE", "0x2L")
                .entry("FILESUBTYPE", "0x0L")
                .begin()
                .block("StringFileInfo")
                .begin()
                .block("040904b0")
                .begin()
                .valueText("Comments", comments)
                .valueText("CompanyName", companyName)
                .valueText("FileDescription", description)
                .valueText("FileVersion", version)
                .valueText("LegalCopyright", copyright)
                .valueText("ProductName", productName)
                .valueText("ProductVersion", version)
                .end()
                .end()
                .block("VarFileInfo")
                .begin()
                .valueLiteral("Translation", "0x409, 1200")
                .end()
                .end();

        return builder.toString();
    }

    private static final class RCBuilder {

        private final StringBuilder builder = new StringBuilder();

        @Override
        public String toString() {
            return builder.toString();
        }

        public RCBuilder block(String name) {
            builder.append("BLOCK \"").append(name).append("\"\n");
            return this;
        }

        public RCBuilder begin() {
            builder.append("BEGIN\n");
            return this;
        }

        public RCBuilder end() {
            builder.append("END\n");
            return this;
        }

        public RCBuilder rcdata(String id, String value) {
            builder.append(id).append(" RCDATA BEGIN \"").append(safe(value)).append("\\0\" END\n");
            return this;
        }

        public RCBuilder icon(String id, String value) {
            builder.append(id).append(" ICON \"").append(safe(value)).append("\"\n");
            return this;
        }

        public RCBuilder entry(String key, String value) {
            // Writes key and value verbatim, without escaping, so values must already be valid RC
            // syntax.
            builder.append(key).append(" ").append(value).append("\n");
            return this;
        }

        public RCBuilder valueText(String name, String value) {
            builder.append("VALUE \"").append(name).append("\", \"").append(safe(value)).append("\"\n");
            return this;
        }

        public RCBuilder valueLiteral(String name, String value) {
            // Unlike valueText, the value is not quoted, which suits numeric lists such as the
            // Translation pair.
            builder.append("VALUE \"").append(name).append("\", ").append(value).append("\n");
            return this;
        }

        // escapes the value for an RC string literal, doubling quotes instead of backslash-escaping them
        private static String safe(String value) {
            final String safe = StringUtils.quote(value);
            // Example: for the text a"b, quote yields the escaped literal with outer quotes,
            // substring drops those outer quotes, and the backslash-quote becomes a doubled quote,
            // giving a""b.
            return safe.substring(1, safe.length() - 1).replaceAll("\\\\\"", "\"\"");
        }
    }
}
