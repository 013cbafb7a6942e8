/*
 * Compiles JSP pages into Java sources and classes by driving Jasper's command-line compiler,
 * while also serving as the Options object that the compiler queries for its settings. The caller
 * must call init first and then run. run picks a source root (a named web application under the
 * install root, or an explicit URI root) and a scratch output directory, and builds the servlet
 * context. It then passes either the listed JSP files or every .jsp file found under the canonical
 * root to compileJSP, one at a time. Messages go to the shared output stream, and verbose-only
 * messages pass through logMessage.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.ConnectionContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.servlet.ServletProps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.jasper.CommandLineContext;
import org.apache.jasper.JasperException;
import org.apache.jasper.Options;
import org.apache.jasper.compiler.CommandLineCompiler;
import org.apache.jasper.compiler.TldLocationsCache;
import org.apache.jasper.logging.Logger;
import org.apache.jasper.servlet.JagJspCServletContext;

public class CompileJspCommand implements Options {
    static Class compileJspCommandClass;
    /**
     * Every localized message in this command comes from this resource manager, which is keyed on
     * this class and loaded once by classForName when the class initializes.
     */
    private static JTResourceManager _resources = new JTResourceManager((compileJspCommandClass != null) ? compileJspCommandClass : (compileJspCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.CompileJspCommand")));
    private String _webappProp = null;
    private String _jspdirProp = null;
    private String _urirootProp = null;
    private String _outputdirProp = null;
    /**
     * When this list is non-empty, run compiles only these files; when it is empty, run walks the
     * whole root. It must be non-null by the time run is called.
     */
    private Vector _jspfilesProp = null;
    private boolean _verboseProp = false;
    private boolean _debugProp = false;
    /**
     * run replaces this with the absolute output directory before any compile, and Jasper reads it
     * through getScratchDir.
     */
    private File _scratchDir = null;
    private boolean _keepProp = true;
    private boolean _forceProp = true;
    private String _classPrefixProp = null;
    private String _serverNameProp = null;
    /**
     * run sets this canonical source root, and recursiveCompile uses it both as the prefix filter
     * and as the base that is stripped from each file path.
     */
    private String _canonicalRoot = null;
    TldLocationsCache _tldLocationsCache = null;
    String _resourceBase = null;
    String _classPath = null;
    PrintStream _outputStream = null;
    ConfigurableClassLoader _classLoader = null;
    JagJspCServletContext _context = null;

    /**
     * Compiles one page, given as a root-relative URI, against baseuri. Every failure is caught
     * and logged here, so one bad page never stops the rest of a batch, and the finally block
     * prints a divider after each page whether or not it succeeded.
     */
    private void compileJSP(String uri, String baseuri) {
        CommandLineCompiler compiler;
        String logmsg;
        uri = uri.replace(File.separatorChar, '/');
        try {
            logmsg = _resources.getString("logJspCompile", new String[]{uri});
            println(logmsg);
            String suri = null;
            // The directory part of the URI, for example "/a/b.jsp" gives "/a". "/b.jsp" has its
            // slash at index 0, so the directory stays null.
            int doti = uri.lastIndexOf("/");
            if (doti > 0) {
                suri = uri.substring(0, doti);
            }
            // The compile context is given the JVM's own class path, the page URI, its directory
            // and the base, with this object as the options source.
            CommandLineContext clctxt = new CommandLineContext(System.getProperty("java.class.path"), uri, suri, baseuri, false, this, _context);
            compiler = new CommandLineCompiler(clctxt);
            // A caller-supplied loader, if there is one, replaces the context's default loader for
            // resolving classes that pages reference.
            if (_classLoader != null) {
                clctxt.setClassLoader(_classLoader);
            }
            compiler.commandlinecompile();
        } catch (JasperException ex) {
            logmsg = new StringBuffer(String.valueOf(uri)).append(" - ").append(ex.getMessage()).toString();
            logError(logmsg);
        } catch (FileNotFoundException e) {
            logError(_resources.getString("fileNotExists", new String[]{e.getMessage()}));
        } catch (Exception e2) {
            logmsg = new StringBuffer(String.valueOf(uri)).append(" - ").append(e2.getMessage()).toString();
            logError(logmsg);
            e2.printStackTrace(_outputStream);
        } finally {
            println("------------------------------------------------------------");
        }
    }

    public String getClassPath() {
        return _classPath;
    }

    /**
     * An explicit prefix takes priority, then the web application name, and otherwise "" for a
     * plain URI root.
     */
    public String getClassPrefix() {
        if (_classPrefixProp != null) {
            return _classPrefixProp;
        }
        if (_webappProp != null) {
            return _webappProp;
        }
        return "";
    }

    public boolean getCompileWithDebugInfo() {
        return _debugProp;
    }

    public String getDescription() {
        return _resources.getString("compilejspDesc");
    }

    public String getExtraClassPath() {
        return "";
    }

    public boolean getForceCompile() {
        return _forceProp;
    }

    public String getIeClassId() {
        return "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93";
    }

    public String getJavaEncoding() {
        return "UTF-8";
    }

    public String getJspCompilerPath() {
        return null;
    }

    public Class getJspCompilerPlugin() {
        return null;
    }

    public String getJspCompilerRuntimeLib() {
        return null;
    }

    public boolean getKeepGenerated() {
        return _keepProp;
    }

    public boolean getLargeFile() {
        return false;
    }

    public boolean getMappedFile() {
        return false;
    }

    public String getName() {
        return _resources.getString("compilejspName");
    }

    public File getScratchDir() {
        return _scratchDir;
    }

    public boolean getSendErrorToClient() {
        return true;
    }

    /**
     * Builds the cache from the servlet context on the first call and returns the same instance
     * afterwards. The two messages only appear in verbose mode.
     */
    public TldLocationsCache getTldLocationsCache() {
        logMessage(_resources.getString("logTagLibraryLookup", new String[]{_webappProp}));
        if ((_webappProp == null) && (_urirootProp != null)) {
            logMessage(_resources.getString("noWebAppSpecified"));
        }
        if (_tldLocationsCache == null) {
            _tldLocationsCache = new TldLocationsCache(_context);
        }
        return _tldLocationsCache;
    }

    public String getUsage() {
        return _resources.getString("compilejspUsage");
    }

    /**
     * Stores the command settings. Each Boolean argument is unboxed here, so none of them may be
     * null, and outs must be set before any println call.
     */
    public void init(PrintStream outs, String webapp, String jspdir, String uriroot, String outputdir, Vector jspfiles, Boolean verboseProp,
                     Boolean debugProp, File scratchDir, Boolean keepProp, Boolean forceProp, String classPrefixProp,
                     String serverNameProp, String classPath, ConfigurableClassLoader classLoader) {
        _outputStream = outs;
        _webappProp = webapp;
        _jspdirProp = jspdir;
        _urirootProp = uriroot;
        _outputdirProp = outputdir;
        _jspfilesProp = jspfiles;
        _verboseProp = verboseProp.booleanValue();
        _debugProp = debugProp.booleanValue();
        _scratchDir = scratchDir;
        _keepProp = keepProp.booleanValue();
        _forceProp = forceProp.booleanValue();
        _classPrefixProp = classPrefixProp;
        _serverNameProp = serverNameProp;
        _classPath = classPath;
        _classLoader = classLoader;
    }

    private void logError(String msg) {
        println(_resources.getString("compilejspError", new String[]{msg}));
    }

    private void logMessage(String msg) {
        if (_verboseProp) {
            println(msg);
        }
    }

    public void println() {
        _outputStream.println();
    }

    public void println(String line) {
        _outputStream.println(line);
    }

    /**
     * Depth-first walk that compiles every .jsp file under dir. A directory that cannot be listed
     * returns immediately, and files whose canonical path lies outside the root are skipped.
     */
    private void recursiveCompile(File dir) {
        String[] subdirs = dir.list();
        if (subdirs == null) {
            return;
        }
        for (int i = 0; i < subdirs.length; i++) {
            File f = new File(dir, subdirs[i]);
            if (f.isDirectory()) {
                // Only descends into subdirectories that resolve deeper inside the root, which
                // stops a link back to the root or to an ancestor from looping forever.
                if (isNestedSubdir(dir, f)) {
                    recursiveCompile(f);
                }
            } else if (subdirs[i].endsWith(".jsp")) {
                String cpath = null;
                try {
                    cpath = f.getCanonicalPath();
                } catch (IOException ex) {
                }
                // For example, with root "/w" the file "/w/a/x.jsp" passes the "/w/" prefix check
                // and is compiled as "/a/x.jsp". A canonical path that failed with an IOException
                // stays null and is skipped.
                if (cpath != null && cpath.length() > 0 && cpath.startsWith(withSeparator(_canonicalRoot))) {
                    cpath = cpath.substring(_canonicalRoot.length());
                    compileJSP(cpath, _canonicalRoot);
                }
            }
        }
    }

    /**
     * True when sub resolves to a directory inside the root that is not dir itself or one of its
     * ancestors.
     */
    private boolean isNestedSubdir(File dir, File sub) {
        try {
            String d = withSeparator(dir.getCanonicalPath());
            String s = withSeparator(sub.getCanonicalPath());
            // With dir "/w/a/", a sub that resolves to "/w/" is rejected because d starts with it,
            // while "/w/a/b/" is accepted.
            return s.startsWith(withSeparator(_canonicalRoot)) && !s.equals(withSeparator(_canonicalRoot)) && !d.startsWith(s);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Appending the separator keeps prefix tests on whole path components, so "/w" does not match
     * "/web".
     */
    private static String withSeparator(String p) {
        return p.endsWith(File.separator) ? p : p + File.separator;
    }

    /**
     * Resolves the source root and the scratch directory, checks both, builds the servlet context
     * and then compiles. Each configuration error is logged and ends the run early without an
     * exception.
     */
    public void run()
            throws Exception {
        String root = System.getProperty("JAGUAR");
        String path = ".";
        String scratch = ".";
        char separatorChar = File.separatorChar;
        Logger.setDefaultSink(new OutputStreamWriter(_outputStream));
        // Outside verbose mode, Jasper's default logger is set to level 2, and its sink is the
        // same stream used for this command's output.
        if (!_verboseProp) {
            Logger.getDefaultLogger().setVerbosityLevel(2);
        }
        // With no server name, a default is used. A server name supplied without a web application
        // is rejected, because the server name only feeds the web application's work path.
        if (_serverNameProp == null) {
            _serverNameProp = "Jaguar";
        } else if (_webappProp == null) {
            logError(_resources.getString("noWebAppForServerName"));
            return;
        }
        if (_webappProp != null) {
            if (root == null) {
                logError(_resources.getString("jaguarNotSet"));
                return;
            }
            // The web application source sits at <root>/Repository/WebApplication/<webapp>, and
            // its output goes to <root>/work/<server>/Servlet/WebApp-<webapp>.
            path = new StringBuffer(String.valueOf(root)).append(separatorChar).append("Repository").append(separatorChar).append(
                    "WebApplication").append(separatorChar).append(_webappProp).toString();
            _resourceBase = path;
            scratch = new StringBuffer(String.valueOf(root)).append(separatorChar).append("work").append(separatorChar).append(_serverNameProp).append(
                    separatorChar).append("Servlet").append(separatorChar).append("WebApp-").append(_webappProp).toString();
        } else if (_urirootProp != null) {
            path = _urirootProp;
            _resourceBase = path;
        }
        // An explicit output directory replaces whichever scratch path was chosen above, including
        // the default ".".
        if (_outputdirProp != null) {
            scratch = _outputdirProp;
        }
        File df = new File(path);
        df = new File(df.getAbsolutePath());
        if (!df.exists()) {
            logError(_resources.getString("directoryNotExists", new String[]{path}));
            return;
        }
        if (!df.isDirectory()) {
            logError(_resources.getString("mustBeDirectory", new String[]{path}));
            return;
        }
        _canonicalRoot = df.getCanonicalPath();
        df = new File(scratch);
        df = new File(df.getAbsolutePath());
        _scratchDir = df;
        // A missing output directory is created. The isDirectory check below then catches both a
        // failed mkdirs and an existing path that is a plain file.
        if (!df.exists()) {
            df.mkdirs();
        }
        if (!df.isDirectory()) {
            logError(_resources.getString("mustBeDirectory", new String[]{df.getAbsolutePath()}));
            return;
        }
        try {
            if ((_webappProp != null) || (_urirootProp != null)) {
                // The context URL is the resource base with backslashes turned into slashes and a
                // trailing slash added, for example "C:\r\x" gives "file:C:/r/x/". A malformed URL
                // is logged and the run continues with no context.
                _context = new JagJspCServletContext(new PrintWriter(_outputStream, true),
                        new URL(new StringBuffer("file:").append(_resourceBase.replace('\\', '/')).append("/").toString()));
            }
        } catch (MalformedURLException ex) {
            logError(new StringBuffer("**").append(ex).toString());
        }
        logMessage(_resources.getString("logJspFilePath", new String[]{path}));
        logMessage(_resources.getString("logJspOutputDir", new String[]{scratch}));
        if (!_jspfilesProp.isEmpty()) {
            Enumeration files = _jspfilesProp.elements();
            while (files.hasMoreElements()) {
                String jsp = (String) files.nextElement();
                // Each listed file is made root-relative: "x.jsp" and "\x.jsp" both become
                // "/x.jsp". Listed files are compiled against the uncanonicalized path.
                if (!jsp.startsWith("/")) {
                    if (jsp.startsWith("\\")) {
                        jsp = new StringBuffer("/").append(jsp.substring(1)).toString();
                    } else {
                        jsp = new StringBuffer("/").append(jsp).toString();
                    }
                }
                compileJSP(jsp, path);
            }
        } else {
            logMessage(_resources.getString("logJspRecursive"));
            recursiveCompile(new File(_canonicalRoot));
        }
    }

    public boolean supportsLocalExecution() {
        return true;
    }

    static  {
        // When the class initializes, it enables the J2EE 1.3 servlet mode if the feature manager
        // reports a version of at least 13000.
        ServletProps.setJ2EE13Enabled(ConnectionContext.getFeatureManager().getJ2EEVersion() >= 13000);
    }

    /**
     * Turns a missing class into a NoClassDefFoundError so that it can be used inside a static
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
