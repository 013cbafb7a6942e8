package com.sybase.jaguar.management;

/**
 * Debug trace in three levels; a message is printed when its level is at
 * most the level set by the system property com.sybase.jaguar.debug (0: none).
 */
public class JIDebug
{
    private static final int _level = Integer.getInteger("com.sybase.jaguar.debug", 0).intValue();

    public static void logmsgL1(String msg)
    {
        log(1, msg);
    }

    public static void logmsgL2(String msg)
    {
        log(2, msg);
    }

    public static void logmsgL3(String msg)
    {
        log(3, msg);
    }

    private static void log(int level, String msg)
    {
        if (level <= _level)
        {
            System.out.println(msg);
        }
    }
}
