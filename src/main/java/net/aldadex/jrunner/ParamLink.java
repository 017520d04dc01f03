package net.aldadex.jrunner;

import lombok.Getter;

/**
 * One configured link, as Maven fills it from {@code <links><link>...</link></links>}. Unset
 * values stay null and fall back as MakeLinkConfig says.
 */
@Getter
public class ParamLink {

    private String name;
    private String icon;
    private String exec;
    private String comments;
    private String description;
    private String productVersion;
    private String copyright;
    private String companyName;
    private String productName;
}
