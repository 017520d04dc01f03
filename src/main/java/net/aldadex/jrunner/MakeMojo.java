/*
 * Maven goal that builds one Windows launcher per configured link. It extracts the toolchain for
 * the chosen target once. For each link it resolves the settings through MakeLinkConfig, fills an
 * RCTemplate and has CompilerInvoker produce the executable in the build directory. Any failure
 * stops the goal at that link.
 */
package net.aldadex.jrunner;

import net.aldadex.assira.generic.ValueUtils;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * Generates binary launchers for command lines 
 */
@Mojo(name = "make")
public class MakeMojo extends AbstractMojo {

    /**
     * Read-only project values injected by Maven, which MakeLinkConfig reads as fallbacks.
     */
    @Parameter(defaultValue = "${project}", readonly = true)
    protected MavenProject project;

    @Parameter(defaultValue = "${project.groupId}", readonly = true)
    String projectGroupId;

    @Parameter(defaultValue = "${project.artifactId}", readonly = true)
    String projectArtifactId;

    @Parameter(defaultValue = "${project.version}", readonly = true)
    String projectVersion;

    @Parameter(defaultValue = "${project.build.directory}", readonly = true)
    String projectBuildDirectory;

    /**
     * Optional defaults shared by all links; a link's own value overrides each of them.
     */
    @Parameter(property = "companyName", required = false)
    String companyName;

    @Parameter(property = "productName", required = false)
    String productName;

    @Parameter(property = "productVersion", required = false)
    String productVersion;

    @Parameter(property = "copyright", required = false)
    String copyright;

    @Parameter(property = "description", required = false)
    String description;

    @Parameter(property = "comments", required = false)
    String comments;

    @Parameter(property = "exec", required = false)
    String exec;

    @Parameter(property = "iconsDirectory", required = false)
    String iconsDirectory;
    
    @Parameter(property = "icon", required = false)
    String icon;

    /**
     * When left unset, execute builds 64-bit launchers.
     */
    @Parameter(property = "target", required = false)
    Target target;
    
    @Parameter(property = "links", required = true)
    ParamLink[] links;

    @Override
    public void execute() throws MojoFailureException {
                
        // A single FileResources and CompilerInvoker serve every link, so the tools are extracted
        // only once per run.
        FileResources fr = FileResources.getInstance(ValueUtils.or(target, Target.PE64));
        CompilerInvoker ci = new CompilerInvoker(fr);
        
        for (var link : links) {
            var config = new MakeLinkConfig(this, link);
            // getIcon runs while the template is built, so a missing icon fails before any tool is
            // started for this link.
            var rcTemplate = RCTemplate.builder()
                    .version(config.getVersion())
                    .companyName(config.getCompanyName())
                    .productName(config.getProductName())
                    .copyright(config.getCopyright())
                    .description(config.getDescription())
                    .comments(config.getComments())
                    .icon(config.getIcon())
                    .exec(config.getExec())
                    .build();

            final String out = ci.make(rcTemplate, config.getTargetFile());
            System.out.println("Generated binary: " + out);
        }
    }
}
