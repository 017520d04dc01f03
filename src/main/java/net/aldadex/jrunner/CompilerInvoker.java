/*
 * Turns an RCTemplate into a Windows executable in two external steps. First windres compiles the
 * generated .rc script into a COFF .res object. Then ld links the bundled startup objects, that
 * object and the bundled static libraries into the output file. Both steps branch on the target
 * held by the shared FileResources, which also supplies every tool and input path, and each step
 * runs as a blocking child process through exec.
 */
package net.aldadex.jrunner;

import java.io.IOException;
import java.util.List;

import net.aldadex.assira.collection.lists.ListBuilder;

import org.apache.maven.plugin.MojoFailureException;

/**
 * The windres wrapper
 */
public class CompilerInvoker {

    /**
     * Source of the tool paths, link inputs and target; it is fixed at construction, so one
     * invoker serves a single architecture.
     */
    private final FileResources fr;

    public CompilerInvoker(FileResources fr) {
        this.fr = fr;
    }

    public String make(RCTemplate rc, String out) throws MojoFailureException {
        // The .res path returned by windres becomes an ld input, so resource compilation must
        // finish before linking starts.
        return ld(windres(rc), out);
    }

    public String windres(RCTemplate rc) throws MojoFailureException {
        switch (fr.target()) {
        case PE32: return windres32(rc);
        case PE64: return windres64(rc);
        default: throw ErrorMessages.TARGET_UNSUPPORTED.error(fr.target());                    
        }
    }

    public String ld(String resFile, String out) throws MojoFailureException {
        switch (fr.target()) {
        case PE32: return ld32(resFile, out);
        case PE64: return ld64(resFile, out);
        default: throw ErrorMessages.TARGET_UNSUPPORTED.error(fr.target());         
        }
    }

    private String windres32(RCTemplate rc) throws MojoFailureException {
        final String rcFile = rc.generateFile();
        // The .res name is the .rc temp path plus a suffix, e.g. /tmp/jrunner42.rc becomes
        // /tmp/jrunner42.rc32.res, so it lands beside the script.
        final String resFile = rcFile + "32.res";
        // -F pe-i386 selects the 32-bit object format; windres64 leaves -F out and takes the
        // tool's default format.
        final List<String> args = new ListBuilder()
                .value(fr.windres())
                .value("--preprocessor=type")
                .values("-J", "rc")
                .values("-O", "coff")
                .values("-F", "pe-i386")
                .values("-i", rcFile)
                .values("-o", resFile)
                .list();

        exec(args);
        return resFile;
    }

    private String windres64(RCTemplate rc) throws MojoFailureException {
        final String rcFile = rc.generateFile();
        final String resFile = rcFile + "64.res";
        final List<String> args = new ListBuilder()
                .value(fr.windres())
                .value("--preprocessor=type")
                .values("-J", "rc")
                .values("-O", "coff")
                .values("-i", rcFile)
                .values("-o", resFile)
                .list();

        exec(args);
        return resFile;
    }

    private String ld32(String resFile, String out) throws MojoFailureException {
        // The -m emulation and the --oformat value fix the 32-bit PE layout. Startup objects come
        // before the .res and the libraries follow, because ld pulls archive members only for
        // symbols already referenced by earlier inputs.
        final List<String> args = new ListBuilder()
                .value(fr.ld())
                .value("-mi386pe")
                .values("--oformat", "pei-i386")
                .value("--dynamicbase")
                .value("--nxcompat")
                .value("--no-seh")
                .values("--subsystem", "console")
                .value("-s")
                .values(fr.head())
                .value(resFile)
                .values(fr.lib())
                .values("-o", out)
                .list();

        exec(args);
        return out;        
    }

    private String ld64(String resFile, String out) throws MojoFailureException {

        // Same argument layout as ld32, but with the x86-64 emulation and output format.
        final List<String> args = new ListBuilder()
                .value(fr.ld())
                .value("-mi386pep")
                .values("--oformat", "pei-x86-64")
                .value("--dynamicbase")
                .value("--nxcompat")
                .value("--no-seh")
                .values("--subsystem", "console")
                .value("-s")
                .values(fr.head())
                .value(resFile)
                .values(fr.lib())
                .values("-o", out)
                .list();

        exec(args);
        return out;
    }
    
    private void exec(List<String> args) throws MojoFailureException {
        try {
            // inheritIO sends the tool's output to the build console, and waitFor blocks until the
            // process exits.
            final int code = new ProcessBuilder(args).inheritIO().start().waitFor();
            if (code != 0) {
                // A nonzero exit code reports the whole command line, while a failure to start the
                // process reports only the program path.
                throw ErrorMessages.COMPILE_FAIL.error(args);
            }
        } catch (IOException ex) {
            throw ErrorMessages.COMPILE_EXEC.error(args.get(0));
        } catch (InterruptedException ex) {
            throw ErrorMessages.COMPILE_STOP.error();
        }        
    }
}
