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
     * Names the server whose repository a local (in-process) tool works on.
     */
    public static void setLocalServerName(String name)
    {
        _localServerName = name;
    }

    public static String getLocalServerName()
    {
        return _localServerName;
    }
}
