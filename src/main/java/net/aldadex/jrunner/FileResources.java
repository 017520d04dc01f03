/*
 * Copies the bundled toolchain for one target out of the classpath into temporary files, once, at
 * construction, and hands out their paths. A name-to-path map holds every extracted file. ld,
 * windres and the icon have direct getters, while the startup objects and the target's library
 * list come back as path sequences in array order, which CompilerInvoker passes straight to the
 * linker.
 */
package net.aldadex.jrunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.aldadex.assira.collection.query.CQuery;
import net.aldadex.assira.functional.checked.CheckedFunction;

import org.apache.maven.plugin.MojoFailureException;

/**
 * Extracts binary tools and libraries from the plugin resources
 */
public class FileResources {

    private static final String ICON = "native.ico";
    private static final String LD = "ld.exe";
    private static final String WINDRES = "windres.exe";

    /**
     * Startup objects shared by both targets; they are linked ahead of the resource object and the
     * libraries.
     */
    private static final String[] HEAD = { "crt2.o", "main.o" };

    private static final String[] LIB32 = {
        "libmingw32.a",
        "libmingwex.a",
        "libgcc.a",
        "libmsvcrt.a",
        "libmoldname.a",
        "libkernel32.a",
        "libuser32.a",
        "libadvapi32.a",
        "libshell32.a"
    };

    /**
     * The 64-bit list is the 32-bit one plus libmsvcrt-os.a and libucrtbase.a, kept in link order.
     */
    private static final String[] LIB64 = {
        "libmingw32.a",
        "libmingwex.a",
        "libgcc.a",
        "libmsvcrt.a",
        "libmsvcrt-os.a",
        "libmoldname.a",
        "libucrtbase.a",
        "libkernel32.a",
        "libuser32.a",
        "libadvapi32.a",
        "libshell32.a"
    };
    
    private final Target target;
    private final String root;
    private final String[] lib;
    /**
     * Keys are resource names such as ld.exe and values are temp-file paths; the map is filled
     * only by the constructor.
     */
    private final Map<String, String> extracted = new HashMap<>();

    /**
     * Extraction is eager, and a missing resource or a copy failure aborts construction with
     * IOException, so every instance holds all of its files.
     */
    private FileResources(Target target, String root, String[] lib) throws IOException {
        this.target = target;
        this.root = root;
        this.lib = lib;
        extracted.put(LD, extractFile(LD));
        extracted.put(WINDRES, extractFile(WINDRES));
        extracted.put(ICON, extractFile(ICON));
        for (String file : HEAD) {
            extracted.put(file, extractFile(file));
        }
        for (String file : lib) {
            extracted.put(file, extractFile(file));
        }
    }

    public static FileResources getInstance(Target target) throws MojoFailureException {        
        try {
            switch (target) {
            case PE32: return new FileResources(target, "/binary/32/", LIB32);
            case PE64: return new FileResources(target, "/binary/64/", LIB64);
            }
        } catch (IOException ex) {
            throw ErrorMessages.NO_RESOURCE.error(ex);
        }
        // Reached only for a target the switch does not cover.
        throw ErrorMessages.TARGET_UNSUPPORTED.error(target);
    }

    public Target target() {
        return target;
    }
    
    public String icon() {
        return extracted.get(ICON);
    }

    public String ld() {
        return extracted.get(LD);
    }

    public String windres() {
        return extracted.get(WINDRES);
    }    
    
    /**
     * Looking up a name that was never extracted fails with NO_RESOURCE wrapping a
     * FileNotFoundException.
     */
    public String file(String name) throws MojoFailureException {
        final String out = extracted.get(name);
        if (out == null) {
            throw ErrorMessages.NO_RESOURCE.error(new FileNotFoundException(name));
        }
        return out;
    }

    public Iterable<String> head() throws MojoFailureException {
        return files(HEAD);
    }

    public Iterable<String> lib() throws MojoFailureException {
        return files(lib);
    }

    public Iterable<String> files(String[] names) throws MojoFailureException {
        return CQuery.from().array(names).map(sneaky(this::file));
    }
    
    /**
     * Adapts a CheckedFunction to java.util.function.Function through its $apply method, so file,
     * which declares MojoFailureException, can be passed to map.
     */
    private <T, R, E extends Exception> Function<T, R> sneaky(CheckedFunction<T, R, E> function) {
        return function::$apply;
    }
    
    private String extractFile(String name) throws IOException {
        final InputStream istream = FileResources.class.getResourceAsStream(root + name);
        if (istream == null) {
            throw new IOException("Resource not found: " + name);
        }
        
        // The resource name is used as the suffix, so the temp file keeps its extension, e.g.
        // jrunner123ld.exe.
        final Path out = Files.createTempFile("jrunner", name);
        try (istream) {
            // createTempFile has already created an empty file, so without REPLACE_EXISTING the
            // copy would fail with FileAlreadyExistsException.
            Files.copy(istream, out, StandardCopyOption.REPLACE_EXISTING);
        }
        // Marked executable for systems that honour the flag, and deleted when the JVM exits.
        out.toFile().setExecutable(true);
        out.toFile().deleteOnExit();
        return out.toString();
    }
}
