package org.apache.tomcat.util.log;

import org.apache.jasper.logging.Logger;

/**
 * Stand-in for the log of Tomcat's utilities, which the JSP engine writes to and which the served
 * tomcat-util jar lacks: a named log that hands its messages on to Jasper's default logger.
 */
public class Log
{
    public static final int FATAL = Integer.MIN_VALUE;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFORMATION = 3;
    public static final int DEBUG = 4;

    private final String _name;

    private Log(String name)
    {
        _name = name;
    }

    public static Log getLog(String channel, String prefix)
    {
        return new Log(prefix != null ? prefix : channel);
    }

    public static Log getLog(String channel, Object owner)
    {
        return new Log(owner instanceof String ? (String)owner : owner.getClass().getName());
    }

    public int getLevel()
    {
        return WARNING;
    }

    public void log(String msg)
    {
        log(msg, null, INFORMATION);
    }

    public void log(String msg, int level)
    {
        log(msg, null, level);
    }

    public void log(String msg, Throwable t)
    {
        log(msg, t, ERROR);
    }

    public void log(String msg, Throwable t, int level)
    {
        Logger.getDefaultLogger().log(_name + ": " + msg, t, level);
    }
}
