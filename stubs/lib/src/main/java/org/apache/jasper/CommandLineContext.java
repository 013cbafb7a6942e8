package org.apache.jasper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

import org.apache.jasper.compiler.CommandLineCompiler;
import org.apache.jasper.compiler.Compiler;
import org.apache.jasper.compiler.JspReader;
import org.apache.jasper.compiler.ServletWriter;

/**
 * Stand-in for the compile context of the older Jasper API (jagtool's compilejsp): one page, given
 * by its URI under the root directory, compiled into the options' scratch directory. Resources
 * come from the servlet context when there is one, else from the root directory. The class path
 * is the given one followed by the options' one; the class loader is the one set, else this
 * class's.
 */
public class CommandLineContext implements JspCompilationContext
{
    private String _classPath;
    private final String _jspFile;
    private final String _uriBase;
    private final String _uriRoot;
    private boolean _errorPage;
    private final Options _options;
    private final ServletContext _context;
    private ClassLoader _loader;
    private JspReader _reader;
    private ServletWriter _writer;
    private String _contentType;
    private String _servletClassName;
    private String _servletPackageName;
    private String _servletJavaFileName;

    public CommandLineContext(String classPath, String jspFile, String uriBase, String uriRoot, boolean isErrPage,
                              Options options, ServletContext context)
    {
        _classPath = classPath;
        _jspFile = jspFile;
        _uriBase = uriBase == null ? "" : uriBase;
        _uriRoot = uriRoot;
        _errorPage = isErrPage;
        _options = options;
        _context = context;
    }

    public void setClassLoader(ClassLoader loader)
    {
        _loader = loader;
    }

    public ClassLoader getClassLoader()
    {
        return _loader != null ? _loader : getClass().getClassLoader();
    }

    public String getClassPath()
    {
        String more = _options.getClassPath();
        return more == null || more.length() == 0 ? _classPath : _classPath + File.pathSeparator + more;
    }

    /** A tag library's jar joins the class path of the page's compile. */
    public void addJar(String jar) throws IOException
    {
        _classPath = _classPath + File.pathSeparator + jar;
    }

    public JspReader getReader()
    {
        return _reader;
    }

    public void setReader(JspReader reader)
    {
        _reader = reader;
    }

    public ServletWriter getWriter()
    {
        return _writer;
    }

    public void setWriter(ServletWriter writer)
    {
        _writer = writer;
    }

    public boolean isErrorPage()
    {
        return _errorPage;
    }

    public void setErrorPage(boolean errorPage)
    {
        _errorPage = errorPage;
    }

    public String getOutputDir()
    {
        return _options.getScratchDir().toString();
    }

    public String getJspFile()
    {
        return _jspFile;
    }

    public String getServletClassName()
    {
        return _servletClassName;
    }

    public void setServletClassName(String name)
    {
        _servletClassName = name;
    }

    public String getServletPackageName()
    {
        return _servletPackageName;
    }

    public void setServletPackageName(String name)
    {
        _servletPackageName = name;
    }

    public String getFullClassName()
    {
        if (_servletPackageName == null || _servletPackageName.length() == 0)
            return _servletClassName;
        return _servletPackageName + "." + _servletClassName;
    }

    public String getServletJavaFileName()
    {
        return _servletJavaFileName;
    }

    public void setServletJavaFileName(String name)
    {
        _servletJavaFileName = name;
    }

    public boolean keepGenerated()
    {
        return _options.getKeepGenerated();
    }

    public String getContentType()
    {
        return _contentType;
    }

    public void setContentType(String contentType)
    {
        _contentType = contentType;
    }

    public Options getOptions()
    {
        return _options;
    }

    public Compiler createCompiler() throws JasperException
    {
        return new CommandLineCompiler(this);
    }

    /** A URI without a leading slash is relative to the page's directory. */
    public String resolveRelativeUri(String uri)
    {
        return uri.startsWith("/") ? uri : _uriBase + "/" + uri;
    }

    public InputStream getResourceAsStream(String res)
    {
        if (_context != null)
            return _context.getResourceAsStream(res);
        try {
            return new FileInputStream(getRealPath(res));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public String getRealPath(String path)
    {
        if (_context != null)
            return _context.getRealPath(path);
        return new File(_uriRoot, path).getPath();
    }
}
