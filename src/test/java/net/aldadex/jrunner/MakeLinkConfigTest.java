/*
 * Checks how MakeLinkConfig derives each launcher setting. A value set on the link comes first,
 * then the plugin-wide value on the mojo, then a value built from the project coordinates. Each
 * test builds the mojo and links with the helpers from MakeMojoTest over a temporary basedir and
 * reads the results through the getters.
 */
package net.aldadex.jrunner;

import static net.aldadex.jrunner.MakeMojoTest.link;
import static net.aldadex.jrunner.MakeMojoTest.mojo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.maven.plugin.MojoFailureException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MakeLinkConfigTest {

    @TempDir
    Path dir;

    @Test
    void defaultsComeFromTheProject() throws Exception {
        final MakeLinkConfig config = new MakeLinkConfig(mojo(dir), link("name", "app"));
        assertEquals("1,2,0,0", config.getVersion());
        assertEquals("aldadex.net", config.getCompanyName());
        assertEquals("(C) aldadex.net", config.getCopyright());
        assertEquals("demo: app", config.getProductName());
        assertEquals("echo.[DEBUG] %n %*", config.getExec());
        assertEquals("", config.getDescription());

        final MakeMojo bare = mojo(dir);
        bare.projectGroupId = null;
        bare.projectVersion = null;
        final MakeLinkConfig plain = new MakeLinkConfig(bare, link("name", "app"));
        assertEquals("No copyright information", plain.getCopyright());
        assertEquals("1,0,0,0", plain.getVersion());
    }

    @Test
    void linkValuesWinOverPluginValues() throws Exception {
        final MakeMojo make = mojo(dir);
        make.productVersion = "2.0";
        make.companyName = "Acme";
        make.productName = "Tool";
        make.description = "plugin-wide";
        make.exec = "run %*";
        final MakeLinkConfig config = new MakeLinkConfig(make,
                link("name", "app", "productVersion", "3.4.5.6.7", "description", "own"));
        assertEquals("3,4,5,6", config.getVersion());
        assertEquals("(C) Acme", config.getCopyright());
        assertEquals("Tool", config.getProductName());
        assertEquals("own", config.getDescription());
        assertEquals("run %*", config.getExec());
        // A link without productVersion takes the plugin's 2.0, padded to 2,0,0,0.
        assertEquals("2,0,0,0", new MakeLinkConfig(make, link("name", "app")).getVersion());
    }

    @Test
    void iconIsLinkThenPluginThenNamedUnderIconsDirectory() throws Exception {
        final Path linkIcon = Files.createFile(dir.resolve("link.ico"));
        final Path byDefault = Files.createFile(Files.createDirectories(dir.resolve("src/main/rc")).resolve("app.ico"));
        final Path custom = Files.createFile(Files.createDirectories(dir.resolve("icons")).resolve("app.ico"));
        final Path pluginIcon = Files.createFile(dir.resolve("icons/plugin.ico"));
        final MakeMojo make = mojo(dir);

        // With no icon set, <name>.ico is looked up in src/main/rc under the basedir. A custom
        // iconsDirectory replaces that directory, a plugin icon name is resolved inside it, and a
        // link icon path wins over both.
        assertEquals(byDefault.toString(), new MakeLinkConfig(make, link("name", "app")).getIcon());
        make.iconsDirectory = custom.getParent().toString();
        assertEquals(custom.toString(), new MakeLinkConfig(make, link("name", "app")).getIcon());
        make.icon = "plugin.ico";
        assertEquals(pluginIcon.toString(), new MakeLinkConfig(make, link("name", "app")).getIcon());
        assertEquals(linkIcon.toString(),
                new MakeLinkConfig(make, link("name", "app", "icon", linkIcon.toString())).getIcon());

        // When no icon file exists, getIcon fails with the file name in the message and the
        // matching hint as the long message.
        final MojoFailureException missing = assertThrows(MojoFailureException.class,
                () -> new MakeLinkConfig(mojo(dir), link("name", "none")).getIcon());
        assertEquals("Icon not found: none.ico", missing.getMessage());
        assertEquals(ErrorMessages.ICON_NOT_FOUND.hint("none.ico"), missing.getLongMessage());
    }
}
