package org.apache.jasper.servlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/**
 * Stand-in for the servlet context of jagtool's compilejsp: a web application directory, given
 * by its URL, outside a server. It serves the files under that directory and writes its log to
 * the given writer; it has no servlets, dispatchers or other contexts.
 */
public class JagJspCServletContext implements ServletContext
{
    private final PrintWriter _log;
    private final URL _resourceBase;
    private final Hashtable _attributes = new Hashtable();

    public JagJspCServletContext(PrintWriter log, URL resourceBase)
    {
        _log = log;
        _resourceBase = resourceBase;
    }

    public URL getResource(String path) throws MalformedURLException
    {
        if (!path.startsWith("/"))
            throw new MalformedURLException(path);
        return new URL(_resourceBase, path.substring(1));
    }

    public InputStream getResourceAsStream(String path)
    {
        try {
            return getResource(path).openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public String getRealPath(String path)
    {
        if (!_resourceBase.getProtocol().equals("file"))
            return null;
        return new File(_resourceBase.getPath(), path).getPath();
    }

    /**
     * Gives null for every file, so no MIME type is ever known, unlike a server's context, which
     * maps file extensions to types.
     */
    public String getMimeType(String file)
    {
        return null;
    }

    public String getInitParameter(String name)
    {
        return null;
    }

    public Enumeration getInitParameterNames()
    {
        return new Vector().elements();
    }

    public Object getAttribute(String name)
    {
        return _attributes.get(name);
    }

    public Enumeration getAttributeNames()
    {
        return _attributes.keys();
    }

    public void setAttribute(String name, Object value)
    {
        _attributes.put(name, value);
    }

    public void removeAttribute(String name)
    {
        _attributes.remove(name);
    }

    public void log(String msg)
    {
        _log.println(msg);
    }

    public void log(Exception e, String msg)
    {
        log(msg, e);
    }

    public void log(String msg, Throwable t)
    {
        _log.println(msg);
        t.printStackTrace(_log);
    }

    public String getServerInfo()
    {
        return "jagtool compilejsp";
    }

    /**
     * The version is fixed at 2.2 rather than reported by a running server.
     */
    public int getMajorVersion()
    {
        return 2;
    }

    public int getMinorVersion()
    {
        return 2;
    }

    public ServletContext getContext(String uripath)
    {
        return null;
    }

    /**
     * Both dispatcher lookups give null, so nothing compiled here can forward or include through
     * this context.
     */
    public RequestDispatcher getRequestDispatcher(String path)
    {
        return null;
    }

    public RequestDispatcher getNamedDispatcher(String name)
    {
        return null;
    }

    public Servlet getServlet(String name)
    {
        return null;
    }

    public Enumeration getServlets()
    {
        return new Vector().elements();
    }

    public Enumeration getServletNames()
    {
        return new Vector().elements();
    }
}
