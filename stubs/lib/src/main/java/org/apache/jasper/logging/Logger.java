package org.apache.jasper.logging;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Stand-in for the older Jasper's log: the default logger writes the messages up to its
 * verbosity (information, until set) to the default sink (standard error, until set). The served
 * Jasper's messages reach it through Tomcat's Log.
 */
public class Logger
{
    private static final Logger _defaultLogger = new Logger();
    private static Writer _defaultSink = new OutputStreamWriter(System.err);

    private int _verbosity = 3;

    public static void setDefaultSink(Writer sink)
    {
        _defaultSink = sink;
    }

    public static Logger getDefaultLogger()
    {
        return _defaultLogger;
    }

    public void setVerbosityLevel(int level)
    {
        _verbosity = level;
    }

    public void log(String msg, Throwable t, int level)
    {
        if (level > _verbosity) return;
        synchronized (Logger.class) {
            PrintWriter out = new PrintWriter(_defaultSink);
            out.println(msg);
            if (t != null) t.printStackTrace(out);
            out.flush();
        }
    }
}
