package com.sybase.jaguar.util;

/**
 * The server's environment as the Java code sees it.
 */
public class JSystem
{
    private static String _localServerName;

    /**
     * A variable of the server's environment: the system property of that
     * name (the launchers set -DJAGUAR), else the process environment.
     */
    public static String getEnv(String name)
    {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }

    /**
     * Names the server whose repository a local (in-process) tool works on. A server that the
     * install's repository does not define is flagged by the system property
     * com.sybase.jaguar.local.NoSuchServer, which local tools check.
     */
    public static void setLocalServerName(String name)
    {
        _localServerName = name;
        if (new java.io.File(System.getProperty("JAGUAR", ".."), "Repository/Server/" + name + ".props").exists())
            System.clearProperty("com.sybase.jaguar.local.NoSuchServer");
        else
            System.setProperty("com.sybase.jaguar.local.NoSuchServer", name);
    }

    public static String getLocalServerName()
    {
        return _localServerName;
    }
}
