/*
 * Builds real launchers through MakeMojo.execute into a temporary directory and checks their PE
 * headers and embedded resource bytes. On amd64 it also runs them under wine to check what they
 * print and return. The static mojo and link helpers fill a mojo the way Maven would and are
 * shared with MakeLinkConfigTest. A failing resource tool and a missing bundled file must both end
 * as MojoFailureException.
 */
package net.aldadex.jrunner;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MakeMojoTest {

    private static final Path ICON = Path.of("example/hello.ico");

    @TempDir
    Path dir;

    /** The mojo as Maven fills it for a project in `basedir`, building into `basedir`. */
    static MakeMojo mojo(Path basedir, ParamLink... links) {
        final MakeMojo make = new MakeMojo();
        make.project = new MavenProject();
        // MavenProject takes its basedir from the pom file's parent, so the icon lookup under
        // src/main/rc happens in dir.
        make.project.setFile(basedir.resolve("pom.xml").toFile());
        make.projectGroupId = "net.aldadex";
        make.projectArtifactId = "demo";
        make.projectVersion = "1.2-SNAPSHOT";
        make.projectBuildDirectory = basedir.toString();
        make.links = links;
        return make;
    }

    /** A link with its fields set by name, as Maven sets them from {@code <link>}. */
    static ParamLink link(String... settings) throws ReflectiveOperationException {
        final ParamLink link = new ParamLink();
        for (int i = 0; i < settings.length; i += 2) {
            // ParamLink has only getters, so its private fields are set by reflection. The
            // settings alternate field name and value, and an unknown name throws
            // NoSuchFieldException.
            final Field field = ParamLink.class.getDeclaredField(settings[i]);
            field.setAccessible(true);
            field.set(link, settings[i + 1]);
        }
        return link;
    }

    @Test
    void makesRunnablePe64LaunchersByDefault() throws Exception {
        Files.createDirectories(dir.resolve("src/main/rc"));
        // The plain link sets no icon, so it relies on plain.ico in the default icons directory.
        Files.copy(ICON, dir.resolve("src/main/rc/plain.ico"));
        final MakeMojo make = mojo(dir,
                link("name", "app", "exec", "echo %n: %* \"end\" & exit /b 3", "icon", ICON.toString()),
                link("name", "plain"));
        make.execute();

        final byte[] app = assertPe(dir.resolve("app.exe"), 0x8664, 0x20b);
        final byte[] plain = assertPe(dir.resolve("plain.exe"), 0x8664, 0x20b);
        // The exec text is embedded as NUL-terminated single-byte text, while version strings are
        // looked for as UTF-16LE.
        assertTrue(contains(app, "echo %n: %* \"end\" & exit /b 3\0".getBytes(ISO_8859_1)));
        assertTrue(contains(plain, "echo.[DEBUG] %n %*\0".getBytes(ISO_8859_1)));
        assertTrue(contains(plain, "demo: plain".getBytes(UTF_16LE)));
        assertTrue(contains(plain, "(C) aldadex.net".getBytes(UTF_16LE)));
        final byte[] icon = Files.readAllBytes(ICON);
        // The first 22 bytes are the 6-byte ICO header plus one 16-byte directory entry, so what
        // follows is image data.
        assertTrue(contains(app, Arrays.copyOfRange(icon, 22, icon.length)));

        // Under wine the launcher sees its path on drive Z: with backslashes. %n gives that path
        // without .exe, %* passes the arguments re-quoted, and exit /b 3 sets the exit code.
        final String self = "Z:" + dir.resolve("app").toString().replace('/', '\\');
        assertEquals(List.of("3", self + ": one \"two three\" \"end\""),
                wine(dir.resolve("app.exe"), "one", "two three"));
    }

    @Test
    void makesRunnablePe32Launchers() throws Exception {
        final MakeMojo make = mojo(dir, link("name", "app", "icon", ICON.toString()));
        make.target = Target.PE32;
        make.execute();

        // These are the i386 machine value and the PE32 magic. The default exec prints [DEBUG],
        // the path and the arguments, then exits with 0.
        assertPe(dir.resolve("app.exe"), 0x14c, 0x10b);
        final String self = "Z:" + dir.resolve("app").toString().replace('/', '\\');
        assertEquals(List.of("0", "[DEBUG] " + self + " x"), wine(dir.resolve("app.exe"), "x"));
    }

    @Test
    void failingToolAndMissingResourceStopTheBuild() throws Exception {
        final Path notAnIcon = Files.writeString(dir.resolve("bad.ico"), "not an icon");
        // A text file given as the icon makes windres fail, and the message shows the command as a
        // list after a fixed prefix.
        final MojoFailureException fail = assertThrows(MojoFailureException.class,
                () -> mojo(dir, link("name", "app", "icon", notAnIcon.toString())).execute());
        assertTrue(fail.getMessage().startsWith("The tool failed: ["), fail.getMessage());
        assertTrue(fail.getMessage().contains("windres.exe, --preprocessor=type"), fail.getMessage());
        assertEquals(ErrorMessages.COMPILE_FAIL.hint(), fail.getLongMessage());

        // Asking for a bundled file that does not exist gives the NO_RESOURCE text, with the
        // FileNotFoundException kept as cause.
        final MojoFailureException missing = assertThrows(MojoFailureException.class,
                () -> FileResources.getInstance(Target.PE64).file("libmissing.a"));
        assertEquals(ErrorMessages.NO_RESOURCE.text(), missing.getMessage());
        assertInstanceOf(FileNotFoundException.class, missing.getCause());
    }

    /** Checks the PE header (machine, optional header magic, console subsystem); returns the file. */
    private static byte[] assertPe(Path exe, int machine, int magic) throws Exception {
        final byte[] bytes = Files.readAllBytes(exe);
        final ByteBuffer pe = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 0x3c holds the PE header's offset. The optional header starts 24 bytes later,
        // past the signature and file header, and its Subsystem field lies 68 bytes in, for both
        // PE32 and PE32+.
        final int at = pe.getInt(0x3c);
        assertEquals(0x4550, pe.getInt(at));
        assertEquals(machine, pe.getShort(at + 4) & 0xffff);
        assertEquals(magic, pe.getShort(at + 24) & 0xffff);
        assertEquals(3, pe.getShort(at + 24 + 68));
        return bytes;
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        // ISO-8859-1 maps each byte to one char, so this substring test is a byte-sequence search.
        return new String(bytes, ISO_8859_1).contains(new String(part, ISO_8859_1));
    }

    /** Runs the launcher under wine in a prefix of its own: the exit code, then the lines it printed. */
    private static List<String> wine(Path exe, String... args) throws Exception {
        assumeTrue("amd64".equals(System.getProperty("os.arch")), "wine runs launchers on amd64 only");
        final List<String> command = new ArrayList<>(List.of("wine", exe.toString()));
        command.addAll(List.of(args));
        final ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
        // A prefix under target keeps wine's setup out of the default one, and WINEDEBUG=-all
        // silences wine's own logging.
        builder.environment().put("WINEPREFIX", new File("target/wine").getAbsolutePath());
        builder.environment().put("WINEDEBUG", "-all");
        final Process process = builder.start();
        final List<String> out = new ArrayList<>();
        // Output is read in full before waitFor, so a full pipe cannot block the process. The exit
        // code is then put first.
        new String(process.getInputStream().readAllBytes(), ISO_8859_1).lines().map(String::strip).forEach(out::add);
        out.add(0, String.valueOf(process.waitFor()));
        return out;
    }
}
