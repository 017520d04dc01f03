package net.aldadex.jrunner;

/**
 * Supported targets
 */
public enum Target {
    
    /**
     * Generate x86 binaries
     */
    PE32,
    
    /**
     * Generate x64 binaries 
     */
    PE64;
    
    
}
