package org.apache.jasper;

import java.io.File;

/**
 * Stand-in for the settings of the older Jasper API, which jagtool's compilejsp implements: the
 * settings that the served Jasper 3.3 reads, with the forced compile and the debug information
 * under their older names.
 */
public interface Options
{
    boolean getKeepGenerated();

    boolean getLargeFile();

    boolean getMappedFile();

    boolean getSendErrorToClient();

    String getIeClassId();

    File getScratchDir();

    String getClassPath();

    Class getJspCompilerPlugin();

    String getJspCompilerPath();

    String getJavaEncoding();

    /** Whether a page is compiled even when its class is newer than the page. */
    boolean getForceCompile();

    boolean getCompileWithDebugInfo();

    default boolean getClassDebugInfo()
    {
        return getCompileWithDebugInfo();
    }

    default Object getProtectionDomain()
    {
        return null;
    }
}
