/*
 * Each constant names a message whose text and hint are read from messages.properties under the
 * keys NAME.text and NAME.hint. Arguments are substituted by ResolveFormatUtils, and error packs
 * both strings into a MojoFailureException.
 */
package net.aldadex.jrunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import net.aldadex.assira.text.Charsets;
import net.aldadex.assira.text.ResolveFormatUtils;

import org.apache.maven.plugin.MojoFailureException;

public enum ErrorMessages {
    NO_RESOURCE,
    TARGET_UNSUPPORTED,
    COMPILE_EXEC,
    COMPILE_STOP,
    COMPILE_FAIL,
    ICON_NOT_FOUND,
    TEMP_RC;

    /**
     * Holder class: the properties file is read as UTF-8 on first use of PROPERTIES rather than
     * when the enum loads, and a read failure surfaces as ExceptionInInitializerError.
     */
    private static final class Lazy {
        private static final Properties PROPERTIES = new Properties();

        static {
            try (InputStream istream = ErrorMessages.class.getResourceAsStream("/messages.properties");
                    InputStreamReader reader = new InputStreamReader(istream, Charsets.UTF8)) {
                PROPERTIES.load(reader);
            } catch (IOException ex) {
                throw new ExceptionInInitializerError(ex);
            }
        }
    }

    public String text() {
        return get("text");
    }

    public String text(Object... arguments) {
        return get("text", arguments);
    }

    public String hint() {
        return get("hint");
    }

    public String hint(Object... arguments) {
        return get("hint", arguments);
    }

    private String get(String kind) {
        return Lazy.PROPERTIES.getProperty(name() + "." + kind);
    }

    private String get(String kind, Object[] context) {
        return ResolveFormatUtils.format(get(kind), context);
    }

    /**
     * A call with only an exception, such as NO_RESOURCE.error(ex), resolves to this overload, so
     * the exception becomes the cause and the message gets no arguments.
     */
    public MojoFailureException error(Throwable cause, Object... arguments) {
        final MojoFailureException error = error(arguments);
        error.initCause(cause);
        return error;
    }

    public MojoFailureException error(Object... arguments) {
        // The hint goes into the long-message slot and the source is null.
        return new MojoFailureException(null, text(arguments), hint(arguments));
    }
}
