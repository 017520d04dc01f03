package net.aldadex.jrunner;

import java.io.File;

import net.aldadex.assira.collection.arrays.ArrayUtils;
import net.aldadex.assira.generic.ValueUtils;
import net.aldadex.assira.text.StringTraits;
import net.aldadex.assira.text.StringUtils;

import org.apache.maven.plugin.MojoFailureException;

public class MakeLinkConfig {

    private static final String DEF_COMMENTS = "";
    private static final String DEF_DESCRIPTION = "";
    private static final String DEF_COPYRIGHT = "No copyright information";
    private static final String DEF_VERSION = "1,0,0,0";
    private static final String DEF_EXEC = "echo.[DEBUG] %n %*";
    private static final String DEF_ICONS_DIR = "src/main/rc";

    private final MakeMojo make;
    private final ParamLink link;

    public String getTargetFile() {
        // The launcher goes into the build directory as <name>.exe, e.g. run.exe for a link named
        // run.
        return new File(make.projectBuildDirectory, link.getName() + ".exe").getAbsolutePath();
    }

    public String getComments() {
        return ValueUtils.or(link.getComments(), make.comments, DEF_COMMENTS);
    }

    public String getDescription() {
        return ValueUtils.or(link.getDescription(), make.description, DEF_DESCRIPTION);
    }

    public String getVersion() {
        final var versionRaw = ValueUtils.or(link.getProductVersion(), make.productVersion, make.projectVersion, DEF_VERSION);
        final var versionPad = versionRaw + ",0,0,0,0"; // padding to 4 components
        // Worked example: 1.2-SNAPSHOT is padded to 1.2-SNAPSHOT,0,0,0,0, stripped to 1.2,0,0,0,0,
        // split into 1 2 0 0 0 0 and cut to 1,2,0,0; the padding guarantees four numbers even for
        // a bare 1.
        final var split = versionPad.replaceAll("[^0-9.,]", "").split("[,.]+");
        return StringUtils.join(ArrayUtils.head(split, 4), ",");
    }

    public String getCopyright() {
        final var copyright = ValueUtils.or(link.getCopyright(), make.copyright, "");
        if (!StringTraits.isEmpty(copyright)) {
            return copyright;
        }
        final var company = getCompanyName();
        if (!StringTraits.isEmpty(company)) {
            return "(C) " + company;
        }
        return DEF_COPYRIGHT;
    }

    public String getCompanyName() {
        final var companyName = ValueUtils.or(link.getCompanyName(), make.companyName);
        if (!StringTraits.isEmpty(companyName)) {
            return companyName;
        }
        if (!StringTraits.isEmpty(make.projectGroupId)) {
            // The group id is reversed into a name, e.g. "net.aldadex" -> "aldadex.net".
            return StringUtils.join(ArrayUtils.reverse(make.projectGroupId.split("\\.")), ".");
        }
        // Null means no company can be named, and getCopyright then uses DEF_COPYRIGHT.
        return null;
    }

    public String getProductName() {
        final var productName = ValueUtils.or(link.getProductName(), make.productName);
        if (!StringTraits.isEmpty(productName)) {
            return productName;
        }
        // The fallback joins artifact id and link name, e.g. tools: run.
        return make.projectArtifactId + ": " + link.getName();
    }

    public String getExec() {
        return ValueUtils.or(link.getExec(), make.exec, DEF_EXEC);
    }

    public String getIcon() throws MojoFailureException {
        final var ico = ValueUtils.or(link.getIcon(), make.icon);
        if (!StringTraits.isEmpty(ico)) {
            return findIconFile(ico);
        }

        // Without an explicit icon, a file named after the link is expected, e.g. run.ico, so
        // getIcon never returns null.
        return findIconFile(link.getName() + ".ico");
    }

    private String findIconFile(String path) throws MojoFailureException {
        final var absolute = new File(path);
        // The path is tried first as given, absolute or relative to the working directory, and
        // only then under the icons home.
        if (absolute.exists()) {
            return absolute.getAbsolutePath();
        }

        final var relative = new File(findIconHome(), path);
        if (relative.exists()) {
            return relative.getAbsolutePath();
        }

        throw ErrorMessages.ICON_NOT_FOUND.error(path);
    }

    private String findIconHome() {
        // The configured iconsDirectory wins; otherwise src/main/rc under the project base
        // directory is used.
        return ValueUtils.or(make.iconsDirectory, new File(make.project.getBasedir(), DEF_ICONS_DIR).getPath());
    }

    public MakeLinkConfig(MakeMojo make, ParamLink link) {
        this.make = make;
        this.link = link;
    }
}
