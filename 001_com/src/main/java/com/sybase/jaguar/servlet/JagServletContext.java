/*
 * Implements the servlet context for one web application, or for the server's default servlet area
 * when the name is empty. init reads repository properties through readProperties into mapping
 * tables, then registers servlets, creates the work directory and class loader, and loads security
 * constraints and naming properties; only a complete pass sets _initialized, which getPool checks
 * before building any ServletPool. Requests are resolved by parseURL and parsePath against
 * _mappings, aliases and welcome files, and security checks go through getProtectedResource, which
 * needs the matcher and constraints built by loadSecurityConstraints. refreshPools tears down the
 * pools and repeats the init sequence under _createPoolLock, the same lock that guards pool
 * creation.
 */
package com.sybase.jaguar.servlet;

import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.server.ClassLoaderSetter;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.util.JSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;

/**
 * The Jaguar implementation of ServletContext
 *
 */
public class JagServletContext implements ServletContext {

    /**
     * Standard servlet attribute name under which createWorkingDirectory publishes the File of
     * this context's work directory.
     */
    static final protected String ATTR_WORKDIR = "javax.servlet.context.tempdir";

    /**
     * Seeded into _welcomeFiles at the start of readProperties and dropped as soon as a
     * welcome-file-list property replaces the list.
     */
    private static final String        DEFAULT_WELCOMEFILE          = "index.html";
    /**
     *  The name of this context.
     */
    private String                     _name;
    private String                     _serverInfo;
    private ServletClassLoader         _classLoader;
    /**
     * The default context uses the server document root, a web application a directory under the
     * JAGUAR environment path; getResource appends request paths directly to it.
     */
    private String                     _contextRoot;     // server-specific path, using '/' seperator
    /**
     * Canonical platform form of _contextRoot; when canonicalisation fails it is the root with '/'
     * turned back into the platform separator.
     */
    private String                     _canonicalCtxRoot;
    /**
     * Root plus a trailing separator, so the containment check in getResource accepts only real
     * descendants: a sibling such as .../app2 does not start with .../app/.
     */
    private String                     _canonicalCtxRootWithSlash;
    /**
     * Starts as / or /name and may be replaced by the context-path property; it is normalised to
     * one leading slash and no trailing slash, e.g. app/ becomes /app.
     */
    private String                     _contextPath;     // context-specific path
    /**
     * Context init parameters, name to value; a parameter without a value is stored as the empty
     * string, so getInitParameter can tell defined names from undefined ones.
     */
    private Hashtable                  _contextParams        = new Hashtable();
    /**
     * Extension without its dot mapped to a MIME type; getMimeType consults it before the
     * server-wide table.
     */
    private Hashtable                  _mimeMappings         = new Hashtable();
    /**
     * Error code as a decimal string to error page location; getErrorPage(int) converts the code,
     * e.g. 404 to "404", before the lookup.
     */
    private Hashtable                  _errorCodeMappings    = new Hashtable();
    /**
     * Exception type name to error page location, matched by exact string equality in
     * getErrorPage(String).
     */
    private Hashtable                  _exceptionTypeMappings= new Hashtable();
    private Vector                     _welcomeFiles         = new Vector();
    private JagHttpSessionContext      _sessionCtx;
    /**
     * Servlet name to ServletProps for every servlet read from the repository plus the implicit
     * jspservlet; outside the default context a pool can be made only for these names.
     */
    private Hashtable                  _registeredServlets   = new Hashtable();
    /**
     * Servlet name to its live ServletPool; entries are added under _createPoolLock and removed
     * once a pool has been destroyed.
     */
    private Hashtable                  _loadedServlets       = new Hashtable();
    /**
     * Serialises pool creation, refresh and shutdown, so no two threads build a pool for the same
     * servlet and pools are not torn down while another thread builds one.
     */
    private Object                     _createPoolLock       = new Object();
    /**
     * StartServletEntry objects kept in start order by addToStartList and consumed from the head
     * by startWebAppServlets; all access is synchronised on the Vector itself.
     */
    private Vector                     _startList            = new Vector();
    /**
     * Shared class list from the java.classes property; createClassLoader merges it into the class
     * list given to the ServletClassLoader.
     */
    private String                     _classes;
    private Hashtable                  _attributes           = new Hashtable();
    /**
     * URI prefixes that name a servlet directly in the default context, /servlet/ unless an
     * aliases property replaces them; null in web applications, where parsePath never reads it.
     */
    private String[]                   _aliases;
    private Vector                     _extensions           = new Vector();
    private Vector                     _extensionsTarget     = new Vector();
    /**
     * True only for the default context, where getPool lets any unregistered name be loaded as a
     * class name.
     */
    private boolean                    _classnameReq         = false;
    private int                        _initTimeout;
    /**
     * Read through getDestroyWaitTime; the 5 holds unless a destroy-wait-time property sets
     * another value.
     */
    private int                        _destroyWaitTime      = 5;
    /**
     * Session timeout in seconds; -1 when no session-config is given, otherwise the configured
     * minutes times 60.
     */
    private int                        _sessionTimeout       = -1;
    private boolean                    _isDistributable      = false;
    private boolean                    _isWorkDirPersistent  = false;
    private File                       _workDir;

    private Hashtable                  _mappings             = new Hashtable();

    /**
     * Filled by loadNamingProps: env-entry names map to typed values, ejb-ref and resource-ref
     * names to Vectors; stays null for the default context.
     */
    private Hashtable                  _namingProps;
    /**
     * Taglib URI to its location, read from taglib properties and returned by getTagLibLocation.
     */
    private Hashtable                  _taglibMap            = new Hashtable();
    /**
     * Security constraints; assigned only after the pattern matcher is initialised and nulled on
     * failure or refresh, so getProtectedResource then treats the context as unprotected.
     */
    private SecurityConstraint[]       _sc;

    /**
     * Holds the URL patterns of all web resources; null for the default context and whenever
     * constraint loading did not complete.
     */
    private URLPatternMatcher          _patternMatcher;

    /**
     * Login method code from authMethodToInt: 1 for BASIC or DIGEST, 3 for FORM, 4 for
     * CLIENT-CERT, 0 when none or unsupported.
     */
    private int                        _authMethod;
    private String                     _realmName;
    /**
     * For FORM login, the context-relative login page; fixFormLoginPages later replaces it with
     * the redirect target produced by JagTransportEnforcer.
     */
    private String                     _formLoginPage;
    private String                     _formErrorPage;

    private boolean                    _keepgenerated        = false;

    protected boolean                  _secTrace             = false;

    /**
     * One enforcer shared by every context, handed out by getTransportEnforcer.
     */
    private static JagTransportEnforcer _jte                 = new JagTransportEnforcer();
    /**
     * Cache from lower-cased request path to its ProtectedResource, holding nullProtectedResource
     * for paths that matched no constraint; replaced by an empty table on refresh.
     */
    private Hashtable                  _allProtectedResource = new Hashtable();
    /**
     * Placeholder stored in the cache for unprotected paths, because a Hashtable cannot hold null
     * values.
     */
    static ProtectedResource           nullProtectedResource = new ProtectedResource();
    /**
     * JSP file name to its CompilingJSP entry; toCompileJsp and setJspCompiled synchronise on this
     * table itself.
     */
    public Hashtable                   _compilingJSPs        = new Hashtable();

    /**
     * Each element is a String[1][2] holding a logical role name and its Jaguar role, searched in
     * order by getJaguarRole.
     */
    private Vector                     _logical2JagRoleMapping;

    /**
     * Set only at the end of a complete init or refresh; getPool refuses to create pools while it
     * is false.
     */
    boolean                            _initialized          = false;

    /**
     * Property being processed, so the catch in init can name it in the log; cleared when a
     * loading pass completes.
     */
    private String                     _offendingProperty;

    protected String _application;
    /**
     * Servlets installed in the default context, wrapped in leading and trailing commas so
     * loadAllServletProperties can test membership with ",name,": ",a,ab," contains ",ab," while a
     * search for ",b," fails.
     */
    private String _servlets;

    /**
     * Named context; the name selects the repository resources read by init and the directory used
     * as context root.
     */
    JagServletContext(String contextName) {
        _name = contextName;
    }

    /**
     * Default context: the empty name makes init use the server document root, the /servlet/ alias
     * and class-name loading.
     */
    JagServletContext() {
        _name = "";
    }

    /**
     *  Initialize the ServletContext.
     *
     *  @param repository The Jaguar repository.
     *  @param props The Property array, extracted out from the repository, that is needed for this context.
     */
    protected void init(Repository repository, Property[] props) {

        _serverInfo = JaguarServer.getServerInfo();
        _sessionCtx = new JagHttpSessionContext();

        // An empty name gives the root path /, any other name /name, e.g. shop gives /shop.
        if (_name.equals("")) {
            _contextPath = "/";
        }
        else {
            // Set the default context path in case it is not provided later
            _contextPath = "/" + _name;
        }

        try {
            // Fixes _contextRoot and its canonical forms first, since getResource and
            // getWelcomeFile resolve every path against them.
            setContextRoot();

            /*
             *  Set up default values.  Loop through the list,
             *  so that you don't need to worry about
             *  the order of the items.
             */
            readProperties(repository, props);

            // Check that the context path is unique

            if (!_name.equals("")) {
                // Checked only after readProperties, because the context-path property may have
                // replaced _contextPath; the default context is exempt.
                String conflictingName = ServletEngine.getContextPathConflict(_contextPath, this);
                if (conflictingName != null) {
                    log("ERROR: Web Application " + _name +
                        ": context path " + _contextPath +
                        " conflict with web application " +
                        conflictingName +
                        ". Web Application initialization failed." +
                        " Please select a unique context path to fix this problem.");
                    // Returning here leaves _initialized false, so every later getPool call throws
                    // instead of serving requests.
                    return;
                }
            }


            // Servlets are registered before createClassLoader because the loader's class list is
            // gathered from _registeredServlets.
            loadAllServletProperties(repository);

            createWorkingDirectory();

            createClassLoader();

            // Runs after readProperties because it uses _secTrace, _authMethod and the form pages
            // read there; an unmapped role makes it throw LookupError.
            loadSecurityConstraints(repository);

            loadNamingProps(props);

            // Initialization was successful
            _initialized = true;
        }
        catch (Throwable t) {
            // Ensure _patternMatcher is NULL to signify that it is not initialized.
            _patternMatcher = null;
            // if patternmatcher is not initialized then the rest of the security stuff is useless
            _sc = null;
            // Any failure above, including the LookupError readProperties raises for a bad
            // property, ends here with _initialized still false.
            log("error while reading properties for:'" + _name +
                (_offendingProperty != null ? ", possible error in property:" + _offendingProperty : "") +
                "'. Error:" + t.toString(),
                t);
        }
    }

    private void setContextRoot() {

        // The default context serves from the server document root; a web application lives under
        // the JAGUAR environment directory in Repository/WebApplication/<name>.
        if (_name.equals(""))
            _contextRoot = JaguarServer.getDocumentRoot();
        else
            _contextRoot = JSystem.getEnv("JAGUAR") + File.separatorChar +
                           "Repository" + File.separatorChar +
                           "WebApplication" + File.separatorChar +
                           _name;

        // Platform separators become '/', so the root can be joined directly with request paths
        // such as /index.html.
        _contextRoot = _contextRoot.replace(File.separatorChar, '/');

        ServletEngine.trace(_name + ": context root=" + _contextRoot);

        File dir = new File(_contextRoot);

        try {
            _canonicalCtxRoot = dir.getCanonicalPath();
        }
        catch(IOException e) {
            // The fallback keeps a usable root for the containment check in getResource even when
            // canonicalisation fails.
            _canonicalCtxRoot = _contextRoot.replace('/', File.separatorChar);
        }

        _canonicalCtxRootWithSlash = _canonicalCtxRoot + File.separator;

        ServletEngine.trace(_name + ": canonical context root=" + _canonicalCtxRoot);
        ServletEngine.trace(_name + ": canonical context root with slash=" + _canonicalCtxRootWithSlash);

    }

    /**
     *  Set servlet context instance variables from
     *  properties read from the respository.
     *
     */
    protected void readProperties(Repository repository, Property[] props)
                throws LookupError {

        ServletEngine.trace("JagServletContext.readProperties(" + _name + ")");

        // The empty name marks the default context, which also accepts the server.servlet property
        // names besides the webapplication ones.
        boolean isDefaultCtx = _name.equals("");

        // Set up defaults
        if (isDefaultCtx) {
            // The default alias lets /servlet/<name> run a servlet by name; an aliases property
            // replaces the whole array.
            _aliases = new String[1];
            _aliases[0] = "/servlet/";

            // Classname is required in property name for default servlets
            _classnameReq = true;
        }
        else {
            // Aliases not valid for WebApplicaition
            _aliases = null;

            // The application is needed by loadSecurityRoleMapping before the main loop runs.
            _application = null;
            for (int i = 0; i < props.length; i++) {
                if (props[i].name.equals("com.sybase.jaguar.webapplication.application") &&
                    props[i].value != null && props[i].value.length() > 0) {
                    _application = props[i].value;
                }
            }

            loadSecurityRoleMapping(repository, props);
        }

        // Add the default welcome file.
        _welcomeFiles.addElement(DEFAULT_WELCOMEFILE);

        // Validate each property
        String warning = null;
        // Non-empty text here aborts the pass with a LookupError after the current property, while
        // warning is only logged.
        String erroneousConfig = "";

        for (int i = 0; i < props.length; i++) {

            ServletEngine.trace(i + ":" + props[i].name + "=" + props[i].value);

            // Ignore empty values
            if (props[i].value == null ||
                props[i].value.length() == 0) {
                continue;
            }

            // Set the context values
            String prop = props[i].name;

            // Recorded before parsing, so an exception thrown while handling this property is
            // reported against it by init.
            _offendingProperty = prop + "=" + props[i].value;

            if (isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.aliases")) {
                String aliases = props[i].value;

                // Comma separated and trimmed, e.g. "/servlet/, /run/" gives two aliases; a value
                // made only of commas yields no tokens and leaves the /servlet/ default in place.
                StringTokenizer st = new StringTokenizer(aliases, ",");
                int totalNum = st.countTokens();
                if (totalNum > 0)
                    _aliases = new String[totalNum];

                for (int n = 0; n < totalNum; n++) {
                    _aliases[n] = st.nextToken().trim();

                    ServletEngine.trace("Alias " + n + ":" + _aliases[n]);
                }
            }
            else if (isDefaultCtx &&
                prop.startsWith("com.sybase.jaguar.server.servlet.extension.")) {
                // Map extensions to servlets

                String ext = "*." +
                             prop.substring("com.sybase.jaguar.server.servlet.extension.".length());

                String value = props[i].value;

                ServletEngine.trace("extension=" + ext + "/" + value);

                _mappings.put(ext, value);
            }
            else if (!isDefaultCtx && prop.equals("com.sybase.jaguar.webapplication.application")) {
                _application = props[i].value;
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.init-timeout") ||
                isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.init-timeout")) {
                // The current value is passed to stringToInt as its fallback argument.
                _initTimeout = ServletEngine.stringToInt(props[i].value, _initTimeout);
                ServletEngine.trace("initTimeout=" + _initTimeout);
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.destroy-wait-time") ||
                     isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.destroy-wait-time")) {
                _destroyWaitTime = ServletEngine.stringToInt(props[i].value, _destroyWaitTime);
                ServletEngine.trace("destroyWaitTime=" + _destroyWaitTime);
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.session-config") ||
                     isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.session-config")) {
                if (props[i].value != null && props[i].value.length() > 0) {
                    ServletEngine.trace("session-config=" + props[i].value);
                    // Props.convert yields a table whose keys are Properties sets, one per
                    // session-config entry; each entry overwrites the timeout.
                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {
                        Properties p = (Properties) e.nextElement();
                        String sessionTimeoutStr = p.getProperty("session-timeout");
                        ServletEngine.trace("sessionTimeout=" + sessionTimeoutStr);
                        // The minutes are converted right after parsing, e.g. 30 becomes 1800
                        // seconds.
                        _sessionTimeout = ServletEngine.stringToInt(sessionTimeoutStr, _sessionTimeout);
                        // Convert timeout from minutes to seconds
                        _sessionTimeout = _sessionTimeout * 60;
                    }
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.distributable")) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                _isDistributable = Boolean.valueOf(props[i].value).booleanValue();
                ServletEngine.trace("distributable = " + _isDistributable);
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.context-param") ||
                     isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.context-param")) {
                ServletEngine.trace("context-param=" + props[i].value);

                Hashtable ht = Props.convert(props[i].value);
                Enumeration e = ht.keys();
                while (e.hasMoreElements()) {
                    Properties p = (Properties) e.nextElement();
                    // Entries without a name are dropped, and a missing value becomes the empty
                    // string.
                    String name = p.getProperty("name");
                    // Skip this value if necessary values are missing
                    if (name == null || name.length() == 0) {
                        continue;
                    }

                    String value = p.getProperty("value");
                    if (value == null) {
                        value = "";
                    }

                    ServletEngine.trace(name + "=" + value);
                    _contextParams.put(name, value);
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.mime-mapping") ||
                isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.mime-mapping")) {
                // If no value, ignore this tag.
                ServletEngine.trace("mime-mapping=" + props[i].value);

                if (props[i].value != null && props[i].value.length() > 0) {
                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {
                        Properties p = (Properties) e.nextElement();

                        // Extensions are stored without a dot, matching what getMimeType extracts;
                        // one such as .pdf is rejected with a warning while the remaining entries
                        // are still read.
                        String ext = p.getProperty("extension");

                        // check if extension name does not contain a '.' character
                        if(ext.indexOf(".") != -1) {
                            warning = ": invalid extension name \"" + ext +
                                         "\", the extension name in property " + prop +
                                         " should not have a '.'" +
                                         " -- ignore this mapping.";

                            continue;
                        }

                        String type = p.getProperty("mime-type");

                        ServletEngine.trace(ext + "=" + type);

                        _mimeMappings.put(ext, type);
                    }
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.error-page")) {
                ServletEngine.trace("error-page=" + props[i].value);

                if (props[i].value != null && props[i].value.length() > 0) {
                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {
                        Properties p = (Properties) e.nextElement();

                        // An entry with an error-code goes to the code table, otherwise one with
                        // an exception-type goes to the type table; an entry carrying both is
                        // filed only by code.
                        String errCode = p.getProperty("error-code");
                        String location = p.getProperty("location");
                        String excTypeStr = p.getProperty("exception-type");

                        if (errCode != null) {
                            _errorCodeMappings.put(errCode, location);
                            ServletEngine.trace(errCode + "=" + location);
                        }
                        else if (excTypeStr != null) {
                            _exceptionTypeMappings.put(excTypeStr, location);
                            ServletEngine.trace(excTypeStr + "=" + location);
                        }
                    }
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.servlet-mapping") ||
                isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.servlet-mapping")) {
                ServletEngine.trace("servlet mapping =" + props[i].value);

                if (props[i].value != null && props[i].value.length() > 0) {
                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {
                        Properties p = (Properties) e.nextElement();

                        String servletName = p.getProperty("servlet-name");
                        String urlPattern = p.getProperty("url-pattern");

                        // Skip this value if necessary values are missing
                        if (servletName == null || servletName.length() <= 0 ||
                            urlPattern == null || urlPattern.length() <= 0) {
                            continue;
                        }

                        if (urlPattern.startsWith("/") &&
                            urlPattern.endsWith("/*")) {
                            ServletEngine.trace("prefix mapping: " +
                                urlPattern +
                                " to servlet " +
                                servletName);
                        }
                        else if (urlPattern.startsWith("*.")) {
                            ServletEngine.trace("extension mapping: " +
                                urlPattern +
                                " to servlet " +
                                servletName);
                        }
                        else if (urlPattern.equals("/")) {
                            ServletEngine.trace("default mapping: " +
                                urlPattern +
                                " to servlet " +
                                servletName);
                        }
                        else {
                            ServletEngine.trace("exact mapping: " +
                                urlPattern +
                                " to servlet " +
                                servletName);
                            if (!urlPattern.startsWith("/"))
                                urlPattern = "/" + urlPattern;
                        }

                        // A later mapping for the same pattern replaces the earlier servlet.
                        _mappings.put(urlPattern, servletName);
                    }
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.welcome-file-list") ||
                isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlet.welcome-file-list")) {
                // Reset the welcome file list
                _welcomeFiles.removeAllElements();

                // The list is replaced rather than extended, so index.html stays only if listed;
                // members are trimmed and their case is kept.
                listToVector(props[i].value, _welcomeFiles, false);

                // debugging
                for (int n = 0; n < _welcomeFiles.size(); n++) {
                    ServletEngine.trace("welcomefile:" + _welcomeFiles.elementAt(n));
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.context-path")) {
                // Normalised to one leading slash with trailing slashes stripped: app/ becomes
                // /app, and / or // becomes /.
                String s = props[i].value;

                // Make sure the context path starts with a '/' character.

                if (!s.startsWith("/")) {
                    s = "/" + s;
                }

                // Remove trailing '/' characters
                for (int n = s.length(); n > 1 && s.endsWith("/"); n--, s = s.substring(0, n)) ;

                if (s.startsWith("/")) {
                    _contextPath = s;
                }
                else {
                    erroneousConfig =
                        ": invalid context path given for " +
                        " repository property: com.sybase.jaguar.webapplication.context-path: "
                        + props[i].value;
                }

                // Check that the given context path is unique.
                String conflictingName = ServletEngine.getContextPathConflict(_contextPath, this);
                // On a clash the web application falls back to /name; init repeats the conflict
                // check after the whole pass and fails if /name clashes as well.
                if (conflictingName != null) {
                    log("WARNING: Web Application " + _name +
                        ": context path "+ props[i].value +
                        " was used by web application " +
                        conflictingName +
                        " - will use web application's name "+ _name +
                        " as the context path ");

                    _contextPath = "/" + _name;
                }

                ServletEngine.trace("contextPath:" + _contextPath);
            }
            else if ( prop.equals("com.sybase.jaguar.webapplication.login-config")) {
                // Only the first entry of the login-config table is read.
                if (props[i].value != null && props[i].value.length() > 0) {
                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    Properties p = (Properties) e.nextElement();

                    if (p != null) {
                        String authMethodStr = p.getProperty("auth-method");

                        if (authMethodStr == null
                            || authMethodStr.equals("")) {
                            // continue moves straight to the next property, so the warning and
                            // error checks at the end of this iteration are not run for it.
                            continue;
                        }

                        // BASIC and DIGEST both give 1 and require a realm name, FORM gives 3 and
                        // requires both pages.
                        _authMethod = authMethodToInt(authMethodStr);

                        // 1 = BASIC
                        if (_authMethod == 1) {
                            _realmName =
                                p.getProperty("realm-name");
                            if (_realmName == null) {
                                warning = "Realm name is missing!";
                            }

                        }
                        // 3 = FORM
                        else if (_authMethod == 3) {
                            String formLoginConfig = p.getProperty("form-login-config");

                            // The nested form-login-config value is converted again, and its first
                            // entry supplies the login and error page paths.
                            Hashtable loginConfigVals = (Properties) Props.convert(formLoginConfig).keys().nextElement();

                            if (loginConfigVals != null) {
                                _formLoginPage = (String)loginConfigVals.get("form-login-page");
                                _formErrorPage = (String)loginConfigVals.get("form-error-page");
                            }

                            if (_formLoginPage == null) {
                                erroneousConfig += "Form login page missing!";
                            } else if (!_formLoginPage.startsWith("/") ) {
                                // Pages get a leading slash, e.g. login.jsp becomes /login.jsp, so
                                // fixFormLoginPages can put the context path in front of them.
                                _formLoginPage = "/"+_formLoginPage;
                            }
                            if (_formErrorPage == null) {
                                erroneousConfig += "Form Error page missing!";
                            } else if (!_formErrorPage.startsWith("/") ) {
                                _formErrorPage = "/"+_formErrorPage;
                            }
                        }
                        else if (_authMethod == 0 ) {
                            // An unknown method name makes this property fatal through the
                            // LookupError thrown at the end of the iteration.
                            erroneousConfig = "Unsupported authentication scheme:'"+ authMethodStr + "'";
                        }
                    }
                    // Wraps the collected message with the property value so the log shows which
                    // login-config failed.
                    if (erroneousConfig != null && !erroneousConfig.equals("")) {
                        erroneousConfig = "incorrect value for: " +
                            "com.sybase.jaguar.webapplication.login-config " +
                            "value: "+ props[i].value + ":" +
                            erroneousConfig;
                    }
                }
                else {
                    warning = "missing value for:com.sybase.jaguar.webapplication.login-config";
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.sectrace")) {
                _secTrace = Boolean.valueOf(props[i].value).booleanValue();
                log("webapplication:" + _name + ", sectrace=" + _secTrace);
            }
            else if (isDefaultCtx &&
                        prop.equals("com.sybase.jaguar.server.servlet.java.classes") ||
                     prop.equals("com.sybase.jaguar.webapplication.java.classes")) {
                _classes = props[i].value;
                ServletEngine.trace("classes:" + _classes);
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.taglib")) {
                ServletEngine.trace("tag-lib=" + props[i].value);

                if (props[i].value != null && props[i].value.length() > 0) {

                    Hashtable ht = Props.convert(props[i].value);

                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {
                        Properties p = (Properties) e.nextElement();

                        String taglibUri = p.getProperty("taglib-uri");
                        String taglibLocation = p.getProperty("taglib-location");

                        if (taglibUri == null || taglibUri.length() == 0 ||
                            taglibLocation == null || taglibLocation.length() == 0) {

                            log("Missing value when processing property com.sybase.jaguar.webapplication.taglib=" +
                                props[i].value +
                                " for Web Application " + _name);
                            continue;
                        }

                        _taglibMap.put(taglibUri, taglibLocation);

                        ServletEngine.trace(_name +
                            ": taglib uri=" + taglibUri +
                            ", location=" + taglibLocation);
                    }
                }
            }
            else if (prop.equals("com.sybase.jaguar.webapplication.keepgenerated")) {
                ServletEngine.trace("_keepgenerated=" + props[i].value);
                _keepgenerated = Boolean.valueOf(props[i].value).booleanValue();
            }
            else if (isDefaultCtx && prop.equals("com.sybase.jaguar.server.servlets")) {
                ServletEngine.trace("servlets=" + props[i].value);
                _servlets =  "," + props[i].value + ",";
            }

            // A warning is logged once and cleared, so it is not repeated for the next property.
            if (warning != null) {
                log(_name + ":" + warning);
                warning = null;
            }

            // Stops the pass at the first erroneous property; init catches the LookupError and
            // stays uninitialised, while refreshPools rethrows it as a ServletException.
            if (erroneousConfig != null && !erroneousConfig.equals("")) {
                throw new LookupError(_name + ":" + erroneousConfig);
            }
        }

        // No more offending properties so clear value
        _offendingProperty = null;

    }

    /**
     * Save the servlet on the start list.
     */
    protected void addToStartList(String name, ServletProps servletProps) {

        // A rank below zero means none was given; such a servlet is still queued at rank 0 when
        // its load-at-startup flag is set, and otherwise not queued at all.
        int priority = servletProps.getLoadAtStartupRank();

        // A servlet marked for load at startup without a rank
        // gets priority 0
        if (priority < 0 && servletProps.getLoadAtStartup()) {
            priority = 0;
        }

        if (priority >= 0) {
            synchronized(_startList) {
                ServletEngine.trace("Adding to start list: " + name);

                // Save on the start list
                StartServletEntry entry = new StartServletEntry(name, priority, 0);

                // Rank 0 goes to the tail. A positive rank is inserted before the first entry that
                // is rank 0 or has a larger rank, so [3,5,0] plus 4 gives [3,4,5,0], and a second
                // 5 lands after the first 5, keeping arrival order among equals.
                if (priority == 0) {
                    _startList.addElement(entry);
                }
                else {
                    /*
                     * Insert this entry in the appropriate place
                     */
                    boolean addedSevlet = false;
                    int size = _startList.size();
                    for (int i=0; !addedSevlet && i<size; i++) {
                        StartServletEntry e = (StartServletEntry) _startList.elementAt(i);
                        if (e._priority == 0 || priority < e._priority) {
                            // This servlet is started sooner than this entry in the list
                            _startList.insertElementAt(entry, i);
                            addedSevlet = true;
                        }
                    }

                    if (!addedSevlet) {
                        _startList.addElement(entry);
                    }
                }
            }
        }
        else {
            ServletEngine.trace("Not added to start list: " + name);
        }
    }

    /**
     *  Load properties for a specific servlet.
     */
    protected void loadServletProperties(Repository repository, String servletName) {

        Property[] props = null;

        try {
            String resource;
            // The repository resource is the bare servlet name in the default context and
            // <context>/<servlet> in a web application.
            if (_name.equals(""))
                resource = servletName;
            else
                resource = _name + "/" + servletName;

            ServletEngine.trace("loadServletProperties:lookup(" + resource + ")");

            props = repository.lookup("Servlet", resource);

            // Create a ServletProps instance for these props and add to pools
            ServletProps servletProps = new ServletProps(props, this);
            // Registration replaces any earlier ServletProps of that name; whether the servlet is
            // also queued for startup depends on its load-at-startup settings.
            _registeredServlets.put(servletName, servletProps);
            addToStartList(servletName, servletProps);

        }
        catch (LookupError le) {
            // A servlet whose properties fail to read is logged and left unregistered, so outside
            // the default context getPool rejects it later.
            log(le, servletName + ": unable to read servlet properties.");
        }
        catch (ServletException ex) {
            log(ex, servletName + ": unable to read servlet properties.");
        }
    }

    /**
     * If the JsPServlet is not installed by the administrator, install it
     */
    protected void createJSPServlet() {
        // Check for JspServlet
        if (_registeredServlets.get("jspservlet") == null) {
            // Registered only when the repository supplied no jspservlet, so an installed
            // definition takes precedence; parsePath sends every unmapped .jsp path to this name.
            ServletEngine.trace(_name + ": Creating jspservlet definition");
            ServletProps servletProps = new ServletProps("org.apache.jasper.runtime.JspServlet", this);
            _registeredServlets.put("jspservlet", servletProps);
            addToStartList("jspservlet", servletProps);
        }
    }

    /**
     *  Get all servlet properties from the repository.
     */
    protected void loadAllServletProperties(Repository repository) {

        try {
            ServletEngine.trace("Calling Repository.items(Servlet)");
            // Each row names one servlet in column 1; the context name is passed as the parent to
            // list under.
            String[][] servlets = repository.items("Servlet", _name);

            ServletEngine.trace("Received " + servlets.length + " servlet names");

            boolean isDefaultContext = _name.equals("");
            for (int i = 0; i < servlets.length; i++) {
                ServletEngine.trace("Servlet=" + servlets[i][1]);

                // The default context loads only servlets listed in the servlets property; with no
                // such property it loads none from the repository.
                if (isDefaultContext) {
                    // For the default context, servlets must be in the server
                    // installable servlets list.
                    if (_servlets == null ||
                        _servlets.indexOf("," + servlets[i][1] + ",") == -1) {
                        ServletEngine.trace("Servlet " + servlets[i][1] +
                                            ": not installed");
                        continue;
                    }
                }

                loadServletProperties(repository, servlets[i][1]);
                printStartList();
            }
        }
        catch (LookupError le) {
            log(le, _name + ": unable to get list of servlets.");
        }

        // Runs even when the listing fails, so _registeredServlets holds at least jspservlet
        // whenever createClassLoader runs after this method.
        createJSPServlet();
    }

    /**
     * Start servlets defined by this context.
     */
    protected int startServlets() {

        ServletEngine.trace(_name + ": startServlets()");

        // Return if no servlets to start
        if (_startList.isEmpty()) {
            // With nothing queued no thread is spawned and 0 is returned.
            return 0;
        }

         // Start the servlets in a servlet thread
        ServletEngine.trace(_name + ": Spawn thread to start servlets.");
        int rc = 0;
        try {
            // Starting happens on a thread the server spawns for this context name; a non-zero
            // code is logged and returned, and an exception gives -1.
            rc = JaguarServer.spawnStartServlet(_name);
            ServletEngine.trace(_name + ": spawnStartServlet() returned:" + rc);
        }
        catch (Throwable t) {
            log(_name + ": Unable to spawn thread to start servlets.", t);
            return -1;
        }

        if (rc != 0) {
            log(_name + ": Unable to spawn thread to start servlets.");
        }

        return rc;
    }

    /**
     * Start all servlets for this web application.
     */
    protected int startWebAppServlets() {

        ServletEngine.trace(_name + ": startServlets()");

        String servletName = null;

        // Loop until all of the servlets are started
        boolean start = true;
        // Takes one entry per pass under the list lock and starts it outside the lock, so a slow
        // servlet does not block addToStartList; the loop ends once the list is empty.
        while (start) {
            ServletEngine.trace(_name + ": starting servlets ..." );

            // Get next servlet
            synchronized(_startList) {
                if (_startList.size() <= 0) {
                    start = false;
                    continue;
                }

                StartServletEntry ssEntry;
                ssEntry = (StartServletEntry) _startList.firstElement();
                servletName = ssEntry._name;
                _startList.removeElementAt(0);
            }

            ServletEngine.trace(_name + ": starting servlet:" + servletName);

            int rc = 0;

            // Pass on whatever servletStart() return code.
            try {
                // Non-blocking start; -2 is taken as still starting and not logged, while other
                // negative codes and any exception are logged and the loop goes on with the next
                // servlet.
                rc = startServlet(servletName, false);
                ServletEngine.trace(_name + ": startServlet() returned:" + rc);

                if (rc < 0 && rc != -2) { // rc = -2 means the servlet is starting up
                    log(_name + ": Unable to start servlet " + servletName + ".");
                }
            }
            catch (Throwable t) {
                log(_name + ": Unable to start servlet " + servletName +
                    ": " + t.toString(), t);
            }

        } // End while loop

        ServletEngine.trace(_name + ": No more servlets to start");

        // Returns 0 regardless of individual servlets; their failures appear only in the log.
        return 0;
    }

    /**
     *  Get the servlet pool, creating one if necessary.
     */
    protected ServletPool getPool(String servletName) throws ServletException {

        // Return an exception if this context was not initialized successfully.
        if (_initialized == false) {
            // Checked before any lookup so that no pool is built from the partial tables of a
            // failed init or refresh.
            throw new ServletException(_name + ": did not initialize " +
                                       "completely. See log file for more details.");
        }

        // Get the pool from the loaded servlets.
        ServletPool pool = (ServletPool) _loadedServlets.get(servletName);

        // The fast path reads the Hashtable without the lock; the lookup is repeated inside the
        // lock so two racing threads end up sharing one pool.
        if (pool == null) {
            // Multiple threads can be calling this method at the same
            // time. So lock the creation of the pool.
            synchronized(_createPoolLock) {
                // Another thread may have made the pool while this one waited for the lock.
                pool = (ServletPool) _loadedServlets.get(servletName);
                if (pool != null) return pool;
                ServletEngine.trace(_name + ": no pool for " + servletName);

                // Create a new pool for this servlet name
                ServletProps servletProps = null;
                // Registered servlets use their repository properties; in the default context an
                // unknown name is treated as a class name and gets new ServletProps built from it.
                if (_registeredServlets.containsKey(servletName)) {
                    servletProps = (ServletProps) _registeredServlets.get(servletName);
                }
                else {
                    // Unregistered servlets can only be run by class name
                    if (!_classnameReq) {
                        throw new ServletException(_name + ": servlet "
                                                   + servletName
                                                   + " is not installed in the server.");
                    }

                    servletProps = new ServletProps(servletName, this);
                }
                pool = new ServletPool(servletName, servletProps, this);
                _loadedServlets.put(servletName, pool);
            }
        }
        return pool;
    }

    /**
    *   Refresh a specific servlets pool.
    */
    private int refreshPool(String servletName, boolean block) throws ServletException {

        ServletEngine.trace("refreshing pool " + servletName + ":" + block);

        // Multiple threads can be calling this method at the same
        // time. So lock the creation of the pool.
        synchronized(_createPoolLock) {
            ServletPool pool = (ServletPool) _loadedServlets.get(servletName);
            // The pool is made unavailable before destroy so new requests fail with the
            // UnavailableException; codes 0 and -3 count as destroyed, anything else re-enables
            // the pool and returns -4 with the old properties kept.
            if (pool != null) {
                // Set availability to false, then destroy the servlet
                pool.shutdown(new UnavailableException("Service temporarily unavailable"));
                int rc = pool.destroy(block);
                if (rc == 0 || rc == -3) {
                    // Servlet was destroyed, remove it from the list of loaded servlets.
                    ServletEngine.trace("Removing pool " + servletName);
                    _loadedServlets.remove(servletName);
                }
                else {
                    // Servlet could not be destroyed
                    ServletEngine.trace("re-enabling pool " + servletName + ":" + rc);

                    // Re-enable this servlet
                    pool.makeAvailable();
                    return -4;
                }
            }

            // Reload the servlet properties. The previous ServletProps instance
            // (if any) has been removed at this point from the loaded servlets
            // hashtable, so we are creating a new ServletProps instance.
            try {
                // Lookup/add registering servlet properties.
                _registeredServlets.remove(servletName);
                // The old props were removed first, so a failed lookup leaves the servlet
                // unregistered rather than stale; the next getPool builds a fresh pool from the
                // new props.
                loadServletProperties(ServletEngine.getRepository(), servletName);
            }
            catch (Throwable t) {
                log(servletName + ": unable to read servlet properties.", t);
            }
        }

        return 0;
    }

    /**
    *   Refresh the pools for all servlets defined by this context.
    */
    private boolean refreshPools(boolean block) throws ServletException {

        // Shutdown all servlets
        boolean shutdown = true;
        // The whole refresh holds _createPoolLock, so pool creation in getPool waits until the
        // tables have been rebuilt.
        synchronized(_createPoolLock) {
        Enumeration e = _loadedServlets.elements();
        while (e.hasMoreElements()) {
            ServletPool pool = (ServletPool) e.nextElement();
            // Set availability to false, then destroy the servlet
            pool.shutdown(new UnavailableException("Service temporarily unavailable"));
            // A pool that cannot be destroyed is made available again, and the refresh then
            // returns false before any table is cleared.
            int rc = pool.destroy(block);
            if (rc != 0 && rc != -3) {
                pool.makeAvailable();
                shutdown = false;
            }
        }

        if (!shutdown) {

            // All servlets were not required to be taken down.
            ServletEngine.trace("refreshPools: one or more servlets could " +
                                "not be destroyed");
            return false;
        }

        // All servlets were shutdown, remove them from the list of loaded servlets.
        _loadedServlets.clear();

        try {
            // Cleared first, so a failure or early return below leaves the context refusing pool
            // creation.
            _initialized = false;
            _registeredServlets.clear();

            // Reset security related variables
            _sc = null;
            _patternMatcher = null;

            _authMethod = 0;
            _realmName = null;
            _formLoginPage = null;
            _formErrorPage = null;
            _secTrace = false;
            _allProtectedResource = new Hashtable();

            ServletEngine.refreshRoles();

            // Repopulate the properties.
            _mappings.clear();
            // These tables are emptied because readProperties only adds to them; without the
            // clear, mappings removed from the repository would survive the refresh.
            _mimeMappings.clear();
            _contextParams.clear();
            _errorCodeMappings.clear();
            _exceptionTypeMappings.clear();
            _welcomeFiles.removeAllElements();

            Repository r = ServletEngine.getRepository();
            Property[] props = null;

            props = ServletEngine.getWebApplicationProps(r, _name);
            readProperties(r, props);
            // Check for conflicting context path
            if (!_name.equals("")) {
                String conflictingName = ServletEngine.getContextPathConflict(_contextPath, this);
                if (conflictingName != null) {
                    log("ERROR: Web Application " + _name +
                        ": context path " + _contextPath +
                        " conflict with web application " +
                        conflictingName +
                        ". Web Application initialization failed." +
                        " Please select a unique context path to fix this problem.");
                    // Returns false without throwing, leaving _initialized false until a later
                    // refresh succeeds.
                    return false;
                }
            }

            loadAllServletProperties(r);
            createClassLoader();
            loadSecurityConstraints(r);
            loadNamingProps(props);

            // Initialization was successful
            _initialized = true;
        }
        catch (Exception ex) {
            _initialized = false;
            String msg = "Unable to read servlet properties " +
                         "while refreshing servlets.";
            log(ex, msg);
            // Any reload failure is logged and rethrown, so refreshServlet passes it on to its
            // caller.
            throw new ServletException(msg);
        }
        }

        return true;
    }

    /**
     *   Shutdown all servlets defined by this context.
     */
    protected boolean shutdownPools(int timeout) {

        boolean block;
        // Shutdown all servlets
        boolean shutdown = true;
        synchronized(_createPoolLock) {
        // block starts false and, once some pool's destroy wait time fits within timeout, stays
        // true for every later pool in the enumeration.
        block = false;
        Enumeration e = _loadedServlets.elements();
        while (e.hasMoreElements()) {
            ServletPool pool = (ServletPool) e.nextElement();
            // Set availability to false, then shutdown the servlet
            pool.shutdown(new UnavailableException("Service unavailable"));

            // If timeout is more than this pool's
            // timeout, then block
            if (timeout >= pool.getDestroyWaitTime()) {
                block = true;
            }
            // Destroyed pools (0 or -3) are removed; any other code makes the result false, and
            // that pool stays loaded but unavailable.
            int rc = pool.destroy(block);
            if (rc != 0 && rc != -3) {
                // Servlet could not be shutdown
                shutdown = false;
            }
            else {
                // Servlet was shutdown. Remove it from
                // the list of loaded servlets.
                ServletEngine.trace("Removing pool for "
                                    + pool.getServletName());
                _loadedServlets.remove(pool.getServletName());
            }
        }
        return shutdown;
        }
    }

    /**
     * Start a servlet
     */
    protected int startServlet(
                String name,
                boolean block)
                throws ServletException,
                       UnavailableException,
                       IllegalAccessException,
                       InstantiationException,
                       ClassNotFoundException {

        ServletEngine.trace(_name + ": startServlet=" + name + ":" + block);

        // Get the pool
        ServletPool pool = getPool(name);

        // If this servlet has a jsp file set,
        // we need to do a dummy request to the jsp
        // file to make sure the servlet is actually
        // compiled and made ready to use by the servlet
        // engine.
        String jspFile = pool.getServletProps().getJspFile();
        // A jsp-file made only of spaces counts as none.
        if (jspFile != null && jspFile.trim().length() == 0) {
            jspFile = null;
        }

        if (jspFile != null) {
            // Precompiles through an internal request, e.g. context /shop and file x.jsp give
            // /shop/x.jsp?jsp_precompile=true; the value of that result is returned and the pool
            // is not started.
            return ServletEngine.service(_contextPath + "/" +
                                         jspFile +
                                         "?jsp_precompile=true").value();
        }

        // Start the servlet
        int rc = pool.start(block);

        return rc;
    }

    /**
     * Stop a servlet
     */
    protected int stopServlet(
                String name,
                boolean destroyCalledByServlet,
                boolean block)
                throws ServletException {

        ServletEngine.trace("stopServlet=" + _name + "/" + name + ":" + block);

        // Get the pool
        ServletPool pool = getPool(name);

        // Stop the servlet
        int rc = pool.destroy(block);

        return rc;
    }

    /**
     * Refresh a servlet
     */
    protected int refreshServlet(String name, boolean block)
                                throws ServletException {

        // Returns 0 on success; failure is reported only through the ServletException.
        int rc = 0;

        ServletEngine.trace("refreshServlet=" + _name + "/" + name + ":" + block);

        // Refresh all servlets defined by this web application,
        // even if name is not null.
        if (refreshPools(block) == false) {
            throw new ServletException("One or more servlets" +
                                       " could not be refreshed.");
        }

        return rc;
    }

    /**
     *  Get the context where the given URL path is located at.
     */
    public ServletContext getContext(String path) {

        // Only absolute paths pass; the empty string is allowed and resolved like any other path.
        if (path == null) {
            throw new NullPointerException("Given path is null");
        }
        else if (!path.equals("") && !path.startsWith("/")) {
            String s = "Given path " +
                       path +
                       " is not absolute.";
            throw new IllegalArgumentException(s);
        }

        // The context path is taken from the URL; an unknown one yields the default context rather
        // than null.
        String contextPath = ServletEngine.determineContextPath(path);
        ServletContext ctx = null;

        try {
            ctx = ServletEngine.getServletContextByPath(contextPath);
        }
        catch(ServletException e) {
            // If no match, then just use the default context.
            ctx = ServletEngine.getServletContext();
        }

        return ctx;
    }

    /**
     * Together with getMinorVersion this reports Servlet API version 2.2.
     */
    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 2;
    }

    /**
     *  Get a file URL for the given path within the context root.
     */
    public URL getResource(String path) throws MalformedURLException {

        ServletEngine.trace("getResource(" + path + ")");

        // Empty, /-rooted or separator-rooted paths are accepted because the path is appended
        // directly to _contextRoot.
        if (path == null) {
            throw new NullPointerException("Given path is null");
        }
        else if (!path.equals("") &&
                !path.startsWith(File.separator) &&
                !path.startsWith("/")) {
            String s = "Given path " +
                       path +
                       " is not absolute to the base of this context.";
            throw new IllegalArgumentException(s);
        }

        boolean windows = false;
        String contextPath = null;
        String workingPath = null;
        String osname = null;

        // On Windows the containment check below compares lower-cased paths, because that file
        // system ignores letter case.
        if ((osname = System.getProperty("os.name")) != null) {
            windows = osname.startsWith("Windows");
            contextPath = _contextPath;
            contextPath.toLowerCase();
            path.toLowerCase();
        }

        int kind = 0; // could be Dir or File
        int slash = -1;
        int dot = path.indexOf('.');

        slash = path.indexOf('/', 1);
        if (slash == -1 && !File.separator.equals("/")) {
            slash = path.indexOf(File.separator, 1);
        }

        if (slash > 0) {
            kind = 0; // It's a directory
        }
        else if (dot > 0) {
            kind = 1;
        }
        else {
            kind = 0;
        }

        // Example: root /j/Repository/WebApplication/shop and path /img/a.gif give
        // /j/Repository/WebApplication/shop/img/a.gif.
        String fullPath = _contextRoot + path;

        ServletEngine.trace("getResource(): full path=" + fullPath);

        String canonicalPath = null;

        // Get the full path

        try {
            File f = new File(fullPath);
            // Canonicalisation resolves . and .. segments, so the check below sees where the path
            // really lands.
            canonicalPath = f.getCanonicalPath();
        }
        catch(IOException e) {
            log("getResource():" +
                " unable to determine the exact path of " +
                path + ": " +
                e.getMessage(),
                e);

            return null;
        }

        ServletEngine.trace("getResource(): canonicalPath=" + canonicalPath);

        // Ensure that the canonical path is in the servlet context's root directory

        String p1 = null;
        String p2 = null;
        String p3 = null;

        if (windows) {
            p1 = canonicalPath.toLowerCase();
            p2 = _canonicalCtxRootWithSlash.toLowerCase();
            p3 = _canonicalCtxRoot.toLowerCase();
        }
        else {
            p1 = canonicalPath;
            p2 = _canonicalCtxRootWithSlash;
            p3 = _canonicalCtxRoot;
        }

        // Paths that resolve outside the root are refused: /../other/x becomes
        // .../WebApplication/other/x, which neither starts with the root plus separator nor equals
        // the root, so null is returned. The root itself, from path /, passes.
        if (!p1.startsWith(p2) && !p1.equals(p3)) {
            log("getResource(): path outside of ServletContext root: " +
                path);
            return null;
        }

        // The URL carries the non-canonical full path; getRealPath hands back this same string
        // through getFile.
        ServletEngine.trace("Creating URL for " + fullPath);

        // Note: only file is used in URL. The other parts are not needed.
        return new URL("file", "localhost", -1, fullPath);
    }

    /**
     *  Open an input stream on the resource at the given path.
     */
    public InputStream getResourceAsStream(String path) {

        InputStream in = null;

        try {
            // A null URL from getResource, including for paths outside the root, gives a null
            // stream; failures while resolving or opening are logged and also give null.
            URL url = this.getResource(path);

            if (url != null) {
                // Open an URL connection.
                URLConnection conn = url.openConnection();

                if (conn != null) {
                    conn.connect();
                    in = conn.getInputStream();
                }
            }
        }
        catch(Throwable e) {
            // Just log any errors
            log("getResourceAsStream: Unable to get " +
                "InputStream for " + path,
                e);
        }

        return in;
    }

    /**
     *  Get a request dispatcher for the given context-relative path.
     */
    public RequestDispatcher getRequestDispatcher(String path) {

        // Only context-relative paths starting with / are accepted; a dispatcher that reports
        // itself invalid yields null rather than an exception.
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("Request dispatcher paths "+
            "must begin with /:"+ path);
        }

        JagRequestDispatcher d = new JagRequestDispatcher(this);

        d.setPath(path);

        if (d.isValid()) {
            return (RequestDispatcher) d;
        }
        else {
            return null;
        }
    }

    /**
     *  Get a request dispatcher for the given servlet name.
     */
    public RequestDispatcher getNamedDispatcher(String name) {

        // A null name is an error, while an unknown name yields null through isValid.
        if (name == null) {
            throw new IllegalArgumentException("Request dispatcher name cannot be null");
        }

        JagRequestDispatcher rd = new JagRequestDispatcher(this);
        rd.setName(name);

        if (rd.isValid()) {
            return (RequestDispatcher) rd;
        }
        else {
            return null;
        }
    }

    /**
     *  Deprecated.
     */
    public Servlet getServlet(String name) throws ServletException {
        // These deprecated lookups expose no servlet instances: null here, empty enumerations
        // below.
        return null;
    }

    /**
     *  Deprecated.
     */
    public Enumeration getServlets() {
        return new Hashtable().elements();
    }

    /**
     *  Deprecated.
     */
    public Enumeration getServletNames() {
        return new Hashtable().keys();
    }

    /**
     *  Log the given message into a log file.
     */
    public void log(String msg) {
        // All three log methods end up here, writing to the server error log.
        JaguarServer.logError(msg, true);
    }

    /**
     *  Log the given message and exception into a log file.
     */
    public void log(Exception exception, String msg) {
        log(msg, (Throwable) exception);
    }

    /**
     *  Log the given message and throwable into a log file.
     */
    public void log(String message, Throwable throwable) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // The stack trace is rendered into memory and logged as a second entry after the message.
        throwable.printStackTrace(new PrintWriter(bo, true));
        JaguarServer.logError(message, true);
        JaguarServer.logError(bo.toString(), true);
    }

    /**
     *  Get the file system path for the given context-relative path.
     */
    public String getRealPath(String path) {
        String fullPath = null;

        try {
            if (path != null) {
                // The full file path inside the root, or null for a null path, a path outside the
                // root or any exception.
                URL u = this.getResource(path);

                if (u != null) {
                    fullPath = u.getFile();
                }
            }
        }
        catch(Exception e) {}

        return fullPath;
    }

    /**
     *  Get the appropriate mime type for the given resource.
     *
     *  <pre>
     *  From Servlet 2.2 Specs:
     *  8.2 - The returned mime type uses the following lookup process:
     *        - If the context-specific mime-mappings section contains a mapping
     *          that matches the given extension, return that mime type.
     *        - Else if the server wide list of extensions (file.type, etc.) 
     *          contains a mapping for this extension, use that.
     *        - Else return null.
     *
     *  According to the spec, porting a Servlet 2.0 context to 2.2 should be OK.
     *  </pre>
     */
    public String getMimeType(String requestURI) {
        String type = null;

        if (requestURI == null) {
            return null;
        }

        // Find the '#' position character within the URI
        int p = requestURI.lastIndexOf('#');

        // Example: /a/b.HTML#top loses its fragment and yields extension html; a URI that starts
        // with '#', has no dot or ends in a dot has no type.
        if (p == 0) {
            return null; // URI starts with '#' so no mime type needed
        }

        // Discard the fragment info
        if (p != -1) {
            requestURI = requestURI.substring(0, p);
        }

        int dot = requestURI.lastIndexOf('.');
        if (dot == -1 || dot == requestURI.length() - 1) {
            return null;
        }

        String extension = requestURI.substring(dot+1).toLowerCase();

        ServletEngine.trace("Extension is " + extension);

        // First look in the context extensions for a match

        type = (String)_mimeMappings.get(extension);

        // Context mappings win; the server table is asked with the fragment-free URI only when the
        // context has none for this extension.
        if (type == null) {
            // Get the mime type from the Jaguar server for the given extension
            ServletEngine.trace("Using server mime types");
            type = JaguarServer.getMimeType(requestURI);
        }

        ServletEngine.trace("mime type is " + type);
        return type;
    }

    /**
     *  Get the Jaguar server information in implementation dependent form.
     */
    public String getServerInfo() {
        return _serverInfo;
    }

    /**
     *  Get the parameter value that matches the given name.
     */
    public String getInitParameter(String name) {
        // Null for names never defined; defined names without a value give the empty string.
        return (String)_contextParams.get(name);
    }

    /**
     *  Get the parameter names defined for this context.
     */
    public Enumeration getInitParameterNames() {
        return _contextParams.keys();
    }

    /**
     *  Get attribute object that matches the given name.
     */
    public Object getAttribute(String name) {
        return _attributes.get(name);
    }

    /**
     *  Get all attribute object names defined for this context.
     */
    public Enumeration getAttributeNames() {
        return _attributes.keys();
    }

    /**
     *  Set an attribute value for the given name.
     */
    public void setAttribute(String name, Object object) {
        _attributes.put(name, object);
    }

    /**
     *  Remove an attribute value from this context.
     */
    public void removeAttribute(String name) {
        _attributes.remove(name);
    }

    protected JagHttpSessionContext getHttpSessionCtx() {
        return _sessionCtx;
    }

    private void createWorkingDirectory() {
/* Creates the following structure, deleting any plain files in the way:

jaguar\work\<servername>\Servlet\WebApp-<web app name>

*/
        File f = null;

        // Each level of JAGUAR/work/<server>/Servlet/WebApp-<name> that exists as a plain file is
        // removed so a directory can take its place, then mkdirs creates whatever is missing; any
        // failure is logged and leaves _workDir null and the attribute unset.
        try {

// Create jaguar\work\<servername>
            String jaguarDir = JSystem.getEnv("JAGUAR");
            String serverName =  ServletEngine.getServerName();

            String workPath = jaguarDir + File.separator +                    //jaguar
                              "work" + File.separator +             //work
                              serverName;               // servername

            f = new File(workPath);

            if (f != null && f.exists() && (!f.isDirectory())) {
                ServletEngine.trace(workPath + ": is not directory, delete it.");

                if (!f.delete()) {
                    log("Unable to create the working directory for the web application " +
                        _name + ": unable to delete the file: " + workPath);
                    return;
                }
            }

// Create jaguar\work\<servername>\Servlet
            String servletPath = workPath +  // jaguar\work\<servername>
                                 File.separator +    // \
                                 "Servlet"; // Servlet

            File servletFile = new File(servletPath);

            if (servletFile != null && servletFile.exists() && (!servletFile.isDirectory())) {
                ServletEngine.trace(servletPath + ": is not directory, delete it.");

                if (!servletFile.delete()) {
                    log("Unable to create the working directory for the web application " +
                        _name + ": unable to delete the file: " + servletPath);
                    return;
                }
            }

// Create jaguar\work\<servername>\Servlet\WebApp-<web app name>

            String dirPath = servletPath +  // jaguar\work\<servername>
                             File.separator +     // \
                             "WebApp-" + // WebApp-
                             _name;      // <web app name>

            f = new File(dirPath);

            if (f != null && f.exists() && (!f.isDirectory())) {
                ServletEngine.trace(dirPath + ": is not directory");

                if (!f.delete()) {
                    log("Unable to create the working directory for the web application " +
                        _name + ": unable to delete the file: " + dirPath);
                    return;
                }
            }

            // An existing directory is reused as it is; its contents are left untouched.
            if (f != null && !f.exists()) {
                ServletEngine.trace("create directory: " + dirPath);

                if (!f.mkdirs()) {
                    log("Unable to create the working directory for the web application " +
                        _name + ": " + dirPath);
                    return;
                }

                ServletEngine.trace("created directory: " + dirPath);
            }

            // Kept as a field and also published under the standard temp-dir attribute so servlets
            // can find it through getAttribute.
            _workDir = f;

            // Store the working directory as a servlet context attribute
            setAttribute(ATTR_WORKDIR, f);
        }
        catch (SecurityException se) {
            log(se,
                "Unable to create the working directory for the web application " +
                _name);
        }
    }

    /**
     * Depth-first delete: subdirectories are emptied before they, the other entries and finally
     * the directory itself are deleted; per-file failures are traced and skipped, and a null
     * listing, as for a non-directory, returns at once.
     */
    private void clearDir(File dir) {
        ServletEngine.trace("clearDir: " + dir.getPath());

        try {
            String[] flist = dir.list();
            if (flist == null) {
                ServletEngine.trace("clearDir: null file list");
                return;
            }

            for (int i = 0; i < flist.length; i++) {
                File f = new File(dir, flist[i]);

                if (f.isDirectory()) {
                    clearDir(f);
                }

                try {
                    ServletEngine.trace("clearDir: delete :" + f.getPath());
                    f.delete();
                }
                catch(Exception e) {
                    ServletEngine.trace("clearDir(): unable to delete file: " +
                        f.getPath() + ": " + e);
                }
            }

            try {
                ServletEngine.trace("clearDir: delete dir:" + dir.getPath());
                dir.delete();
            }
            catch(Exception e) {
                ServletEngine.trace("clearDir(): unable to delete directory: " +
                    dir.getPath() + ": " + e);
            }
        }
        catch(SecurityException e) {
            ServletEngine.trace("clearDir(): unable to clear directory: " +
                        dir.getPath() + ": " + e);
        }
    }

    private void createClassLoader() {

        // Gathers every distinct servlet class name and every name from the per-servlet and shared
        // class lists into one comma list for the ServletClassLoader; the JspServlet class is left
        // out.
        StringBuffer classList;
        String delimiter = ",";

        classList = new StringBuffer();

        // Get the full class list
        Enumeration e = _registeredServlets.elements();

        // A hashtable is used to eliminate duplicates.
        Hashtable classHT = new Hashtable();

        boolean first = true;
        while (e.hasMoreElements()) {
            // Add servlet class, followed by properties class, if any
            ServletProps servletProps = (ServletProps) e.nextElement();

            String className = servletProps.getClassName();
            String classes = servletProps.getClasses();

            // The shared _classes list is merged into the first servlet's list only, which
            // suffices because names from all servlets end up in one deduplicated list.
            if (first) {
                // Add on the common list of classes
                if (_classes != null && _classes.length() > 0) {
                    if (classes != null && classes.length() > 0) {
                        classes += "," + _classes;
                    }
                    else
                        classes = _classes;
                }

                first = false;
            }

            if (className != null &&
                !className.equals("org.apache.jasper.runtime.JspServlet")) {
                if (classHT.get(className) == null) {
                    ServletEngine.trace("Add to class list:" + className);
                    classList.append(className + delimiter);
                    classHT.put(className, className);
                }
                else {
                    ServletEngine.trace("Already in class list:" + className);
                }
            }

            // Spaces act as commas: "a b,c" becomes ",a,b,c,", each slice between two commas is a
            // name and empty slices from doubled delimiters are skipped, so servlet class S with
            // these classes gives "S,a,b,c,".
            if (classes != null && classes.length() > 0) {
                // Convert ' ' delimiters to defined delimiter
                classes = classes.replace(' ', delimiter.charAt(0));

                // Surround the classes list with delimiter characters.
                String list = delimiter + classes + delimiter;

                int start = 0;
                int end = 0;
                while (start < list.length() &&
                    (end = list.indexOf(delimiter.charAt(0), start)) >= 0) {

                    // Get the class name
                    String listedClass = list.substring(start, end);

                    start = end + 1;

                    if (listedClass.length() == 0) {
                        continue;
                    }

                    // Check if class is already in the list
                    if (classHT.get(listedClass) == null) {
                        ServletEngine.trace("Add to class list:" + listedClass);
                        classList.append(listedClass + delimiter);
                        classHT.put(listedClass, listedClass);
                    }
                    else {
                        ServletEngine.trace("Already in class list:" + listedClass);
                    }
                }
            }
        }

        String list = classList.toString();

        ServletEngine.trace(_name + ":classlist=" + list);
        _classLoader = new ServletClassLoader(this, list);

        // The thread's context class loader is set only on JVM 1.2 or later.
        if (ServletEngine.getJVMVersion() >= 1.2) {
            ClassLoaderSetter.setThreadClassLoader(_classLoader);
        }
    }

    /*
     * Parse the Request URI within this ServletContext
     */
    protected boolean parseURL(String requestURI, JagPathInfo pathInfo) {

        // A path with no mapping is retried once as its welcome file; pathInfo.filePath keeps that
        // file path, or null when there is none, for the caller.
        boolean foundMatch = parsePath(requestURI, pathInfo);

        if (foundMatch) {
            return foundMatch;
        }

        ServletEngine.trace("Search for welcome file: " +  requestURI);

        pathInfo.filePath = getWelcomeFile(requestURI);

        if (pathInfo.filePath != null) {
            foundMatch = parsePath(pathInfo.filePath, pathInfo);
        }

        ServletEngine.trace("parseURL:" + pathInfo.filePath);

        return foundMatch;
    }

    /*
     * Get the welcome file.
     */
    protected String getWelcomeFile(String requestURI) {

        URL resourceURL = null;
        try {
            // Only an existing directory whose URI ends with / gets a welcome file; /docs/ with
            // docs/index.html present gives /docs/index.html, while /docs without the slash gives
            // null.
            resourceURL = this.getResource(requestURI);
        }
        catch (MalformedURLException e) {
            return null;
        }

        if (resourceURL == null) {
            return null;
        }

        File resFile = new File(resourceURL.getFile());

        ServletEngine.trace("getWelcomeFile("+ requestURI + ")=" + resFile);

        if (resFile == null || !resFile.exists() || !resFile.isDirectory()) {
            ServletEngine.trace("getWelcomeFile("+ requestURI + "):not a directory");
            return null;
        }
        else {

            if (!requestURI.endsWith("/"))  {
                ServletEngine.trace("getWelcomeFile("+ requestURI + "):no end slash");
                return null;
            }

            // Welcome files are tried in list order, and the first that exists as a plain file
            // wins.
            Enumeration e = _welcomeFiles.elements();
            while (e.hasMoreElements()) {
                String welcomeFile = (String)e.nextElement();

                if (welcomeFile.charAt(0) == '/') {
                    // for the java.io.File solution below
                    welcomeFile = welcomeFile.substring(1);
                }

                File wFile = new File(resFile, welcomeFile);
                ServletEngine.trace("check getWelcomeFile("+ requestURI + ")=" + wFile);

                if (wFile == null || !wFile.exists() || wFile.isDirectory()) {
                    continue;
                }

                ServletEngine.trace("found welcomeFile:" + requestURI + welcomeFile);
                String newURL = requestURI + welcomeFile;
                return newURL;
            }

            ServletEngine.trace("no welcome files");
            return null;
        }
    }

    /**
     *  Convert a list of comma delimited values into a a vector list.
     */
    protected void listToVector(String list, Vector v, boolean lowerCase) {

        // Commas split the list and StringTokenizer skips empty fields, so "a.html,,b.jsp" gives
        // two members; each is trimmed and optionally lower-cased.
        StringTokenizer st = new StringTokenizer(list, ",");

        while (st.hasMoreTokens()) {

            String member = st.nextToken().trim();

            if (lowerCase) {
                member = member.toLowerCase();
            }

            v.addElement(member);
        }
    }

    /**
     *   Return the servlet initialization timeout.
     */
    protected int getInitTimeout() {
        return _initTimeout;
    }

    /**
     *   Return the servlet destroy wait time.
     */
    protected int getDestroyWaitTime() {
        return _destroyWaitTime;
    }

    /**
     *   Return the session timeout in seconds.
     */
    protected int getSessionTimeout() {
        return _sessionTimeout;
    }

    /**
     *   Return the error-page for the given error-code.
     */
    protected String getErrorPage(int errorCode) {
        Object o = _errorCodeMappings.get(String.valueOf(errorCode));

        return (String) o;
    }

    /**
     *   Return the error-page for the given exception-type.
     */
    protected String getErrorPage(String excType) {
        Object o = _exceptionTypeMappings.get(excType);

        return (String) o;
    }

     /**
      *   Return the context path.
      */
     protected String getContextPath() {
        return _contextPath;
     }

     /**
      *   Return the context name.
      */
     protected String getContextName() {
        return _name;
     }

     /**
      *   Return the distributable property.
      */
     protected boolean getIsDistributable() {
        return _isDistributable;
     }

     /**
      *   Return the context root.
      */
     protected String getContextRoot() {
        return _contextRoot;
     }

     /**
      *   Return the ServletClassLoader instance created for
      *   this servlet context.
      */
     protected ClassLoader getClassLoader() {
         return _classLoader;
     }

     /**
      *  Print the start list to trace.
      */
     private void printStartList() {
         ServletEngine.trace("+++++++++ Start List ++++++++++");

         Enumeration e = _startList.elements();
         while (e.hasMoreElements()) {
             StartServletEntry entry = (StartServletEntry) e.nextElement();

             ServletEngine.trace(entry._name + ":" +
                 entry._priority + ":" +
                 entry._rev_number);
         }

         ServletEngine.trace("+++++++++++++++++++++++++++++++");
     }


    /*
     *  Parse the context-specific path to lookup a matching servlet.
     *
     * result will contain:
     * - the servlet name to invoke if a match is found
     * - the servlet's path for servlet info
     * - any extra path info for servlet info
     *
     *  Return true if match is found.
     */
    protected boolean parsePath(String ctxURI, JagPathInfo result) {

        boolean foundMatch = false;
        String servletPath = null;
        String pathInfo = null;
        String servletName = null;

        ServletEngine.trace("Incoming path = " + ctxURI);
        ServletEngine.trace(_mappings.toString());

        // Result fields are reset first, so a failed match never leaves values from an earlier
        // call behind.
        result.requestURI = ctxURI;
        result.servletName = null;
        result.servletPath = null;
        result.pathInfo = null;

        // Return if this is the resolution of a file
        if (ctxURI == null || ctxURI.length() == 0) {
            ServletEngine.trace("parsePath(): empty path");
            return false;
        }

        // Check for exact match
        ServletEngine.trace("parsePath(): check exact match");
        // Exact match: the whole context-relative path is a key, e.g. /report mapped directly
        // gives servlet path /report and no path info.
        servletName = (String) _mappings.get(ctxURI);
        if (servletName != null) {
            foundMatch = true;
            servletPath = ctxURI;
            pathInfo = null;
        }

        // Check for prefix match
        if (!foundMatch) {
            ServletEngine.trace("Check for prefix match.");

            String path = ctxURI;
            if (!path.endsWith("/") &&
                 path.lastIndexOf(".") == -1) {
                // Path is a directory. So use it as a check.
                path += "/";
            }

            int last = path.lastIndexOf("/");
            while (last != 0) {
                path = path.substring(0, last);
                String key = path + "/*";
                servletName = (String) _mappings.get(key);
                if (servletName != null) {
                    foundMatch = true;
                    servletPath = path;

                    // A match on the full path itself, where the cut lies at or past its end, has
                    // no path info.
                    if (last >= ctxURI.length()) {
                        pathInfo = null;
                    }
                    else {
                        pathInfo = ctxURI.substring(last);
                    }

                    break;
                }

                last = path.lastIndexOf("/");
            }
        }

        boolean isDefaultCtx = _name.equals("");

        // Check for extension match
        if (!foundMatch) {
            ServletEngine.trace("Check for extension match.");

            // If path has an extension, look for a match
            int pos = ctxURI.lastIndexOf(".");
            // The key is * plus the text from the last dot, e.g. /a/b.x.jsp is tried as *.jsp.
            if (pos != -1) {
                String ext = ctxURI.substring(pos);
                String key = "*" + ext;
                servletName = (String) _mappings.get(key);
                if (servletName != null) {
                    foundMatch = true;
                    servletPath = ctxURI;
                    pathInfo = null;
                }
            }
        }

        // For JSP files, ensure to call jspservlet engine.
        // This is for JSPs including JSPs for which there is no welcome file
        // and JSPs for which mapping is not set explicitly in the web.xml file
        if (!foundMatch) {
            ServletEngine.trace("Check for implicit jsp match.");
            // Unmapped .jsp paths go to jspservlet, which createJSPServlet registers when the
            // repository has none; the test is case-sensitive, so .JSP does not match here.
            if (ctxURI.endsWith(".jsp")) {
                foundMatch = true;
                servletName = "jspservlet";
                servletPath = ctxURI;
                pathInfo = null;
            }
        }

        // Check for alias match
        int i = 0;
        // _aliases is null outside the default context; isDefaultCtx is tested before its length,
        // so it is never dereferenced there.
        while (!foundMatch && isDefaultCtx && i < _aliases.length) {
            ServletEngine.trace("Checking servlet aliases.");

            // Skip '/', '/servlet' or empty alias
            if (_aliases[i] == null || _aliases[i].length() < 3) {
                ServletEngine.trace("Skipping alias: " + _aliases[i]);
                i++;
                continue;
            }

            ServletEngine.trace("Check for alias:" + _aliases[i]);

            int pos = 0;
            // With alias /servlet/, /servlet/Hello/extra gives servlet Hello, servlet path
            // /servlet/Hello and path info /extra, while /servlet/Hello alone keeps the whole URI
            // as servlet path; a URI equal to the alias matches no alias.
            if (ctxURI.startsWith(_aliases[i])) {
                servletName = ctxURI.substring(_aliases[i].length());

                if (servletName.length() == 0) {
                    servletName = null;
                }
                else {
                    foundMatch = true;
                    pos = servletName.indexOf('/');

                    if (pos == -1) {
                        servletPath = ctxURI;
                        pathInfo = null;
                    }
                    else {
                        pathInfo = servletName.substring(pos);
                        servletName = servletName.substring(0, pos);
                        servletPath = _aliases[i] + servletName;
                    }
                }
            }
            i++;
        }

        // Check for default servlet
        if (!foundMatch && isDefaultCtx) {
            ServletEngine.trace("Look for default servlet");

            // If were still not matched, then see if default servlet exists
            servletName = (String)_mappings.get("/");
            if (servletName != null) {
                foundMatch = true;
                servletPath = ctxURI;
                pathInfo = null;
            }
        }

        // Save off the results into the JagPathInfo instance
        if (foundMatch) {
            ServletEngine.trace("Servlet Name = " + servletName +
                " Servlet Path = " + servletPath +
                " Path Info = " + pathInfo);

            result.servletName = servletName;
            result.servletPath = servletPath;
            result.pathInfo = pathInfo;
        }
        else {
            ServletEngine.trace("Match not found:" + ctxURI);
        }

        return foundMatch;
    }

    /*
     * Return the JagHttpSessionCtx for JagSecurity.
     */
    protected JagHttpSessionContext getJagSecHttpSessionCtx() {
        return ServletEngine.getJagSecHttpContext();
    }

    /**
     *  load namingProps
     */
    private void loadNamingProps(Property[] props) throws LookupError {
        // Web applications read names with the webapplication prefix; getNamingProps reuses the
        // same parser with the component prefix.
        loadNamingProps(props, "com.sybase.jaguar.webapplication.");
    }

    /**
     * The naming properties of a component, from its env-entry, ejb-ref and resource-ref
     * properties as a web application's are read; null for no component ("").
     */
    public static Hashtable getNamingProps(String component, Property[] props) throws LookupError {
        // The table comes from a temporary context; because loadNamingProps returns early for an
        // empty name, _namingProps stays unset in that case.
        JagServletContext ctx = new JagServletContext(component);
        ctx.loadNamingProps(props, "com.sybase.jaguar.component.");
        return ctx._namingProps;
    }

    /**
     *  load namingProps from the properties of kind (its prefix)
     */
    private void loadNamingProps(Property[] props, String kind) throws LookupError {

        if (_name.equals("")) {
            return;
        }

        // A new table on every call, so entries from before a refresh do not survive it.
        _namingProps = new Hashtable();

        for (int i=0; i<props.length; i++) {
            // env-entry
            if (props[i].name.equals(kind + "env-entry")) {
                // Ignore empty values
                if (props[i].value != null &&
                    props[i].value.length() > 0) {
                    _offendingProperty = props[i].name;

                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {

                        Properties p = (Properties) e.nextElement();

                        String name = p.getProperty("env-entry-name");
                        String type = p.getProperty("env-entry-type");
                        String value = p.getProperty("env-entry-value");

                        try {
                            Object obj = null;
                            // The type is matched by substring in the order listed and the value
                            // parsed by that wrapper's String constructor, e.g. java.lang.Integer
                            // with 42 gives Integer 42; an unknown type is kept as a String with a
                            // warning, and a value a numeric constructor rejects ends the load
                            // with a LookupError.
                            if (type.indexOf("java.lang.String") != -1) {
                                obj = value;
                            }
                            else if (type.indexOf("java.lang.Integer") != -1) {
                                obj = new Integer(value);
                            }
                            else if (type.indexOf("java.lang.Double") != -1) {
                                obj = new Double(value);
                            }
                            else if (type.indexOf("java.lang.Byte") != -1) {
                                obj = new Byte(value);
                            }
                            else if (type.indexOf("java.lang.Short") != -1) {
                                obj = new Short(value);
                            }
                            else if (type.indexOf("java.lang.Long") != -1) {
                                obj = new Long(value);
                            }
                            else if (type.indexOf("java.lang.Boolean") != -1) {
                                obj = new Boolean(value);
                            }
                            else if (type.indexOf("java.lang.Float") != -1) {
                                obj = new Float(value);
                            }
                            else {
                                log("Warning: Invalid type: " + type +
                                    ", for property: " + name + ". Assumming String");
                                obj = value;
                            }
                            _namingProps.put(name, obj);
                        }
                        catch (Exception ex) {
                            log("Error: while retrieving property: " + name +
                                ", value: " + value +
                                ", of type:" + type);
                            throw new LookupError(ex.toString());
                        }
                    }
                }
            }
            // ejb-ref
            else if (props[i].name.equals(kind + "ejb-ref")) {
                // Ignore empty values
                if (props[i].value != null &&
                    props[i].value.length() > 0) {
                    _offendingProperty = props[i].name;

                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {

                        Properties p = (Properties) e.nextElement();

                        String name = p.getProperty("ejb-ref-name");
                        String jagLink = p.getProperty("jaguar-link");

                        // Stored as a two-element Vector: the marker EjbReference, then the
                        // jaguar-link target, which may be null.
                        Vector vect = new Vector(2);
                        vect.setSize(2);
                        vect.setElementAt("EjbReference", 0);
                        vect.setElementAt(jagLink, 1);
                        _namingProps.put(name, vect);
                    }
                }
            }
            // resource-ref
            else if (props[i].name.equals(kind + "resource-ref")) {
                // Ignore empty values
                if (props[i].value != null &&
                    props[i].value.length() > 0) {
                    _offendingProperty = props[i].name;

                    Hashtable ht = Props.convert(props[i].value);
                    Enumeration e = ht.keys();
                    while (e.hasMoreElements()) {

                        Properties p = (Properties) e.nextElement();

                        String name = p.getProperty("res-ref-name");
                        String auth = p.getProperty("res-auth");
                        String resLink = p.getProperty("res-link");
                        String value = p.getProperty("res-type");

                        // Without res-link the reference name itself is the link; the entry is a
                        // three-element Vector of res-type, link and res-auth, the last slot left
                        // null when no auth is given.
                        if (resLink == null) {
                            resLink = name;
                        }

                        Vector vect = new Vector(3);
                        vect.setSize(3);
                        vect.setElementAt(value, 0);
                        vect.setElementAt(resLink, 1);

                        if (auth != null) {
                            vect.setElementAt(auth, 2);
                        }
                        _namingProps.put(name, vect);
                    }
                }
            }
        }

        // No more offending properties so clear value
        _offendingProperty = null;
    }

    public Hashtable getNamingProps() {

        return _namingProps;
    }

    /**
     * Get the URL patterns-Roles mapping for a servlet context
     */
    private void loadSecurityConstraints(Repository rep)
        throws LookupError {

        String repositItemName = "WebApplication/SecurityConstraint";
        SecurityConstraint[] jagSCs = null;

        String webAppName = _name;

        // Reset first, so the default context, or a repository reporting no constraints, leaves
        // getProtectedResource returning null.
        _patternMatcher = null;

        if (webAppName == null ||
            webAppName.equals("/") ||
            webAppName.equals("")) {
            // Only interest in WebApplication
            return;
        }

        // Get the SecurityConstraint names for the given web
        // application name
        String[][] jagSCNames = null;

        // Column 2 of each row holds the constraint's repository name, used for the lookups below.
        jagSCNames = rep.items(repositItemName,
                               webAppName);

        // If no hits
        if (jagSCNames == null) {
            return;
        }

        int i = jagSCNames.length; // I get the number of SecurityConstraints
        jagSCs = new SecurityConstraint[i];

        _patternMatcher = new URLPatternMatcher();

        if (_secTrace) {
            log(_name + ": Number of Security Constraints: " + i);
        }

        // Going downwards, getting each SecurityConstraint object one by one
        for (int scIndex = --i; scIndex >= 0; scIndex--) {

            if (_secTrace) {
                log(_name + ": Performing lookup("+ repositItemName +
                    "," + jagSCNames[scIndex][2] + ")");
            }

            _offendingProperty = jagSCNames[scIndex][2];

            Property[] jagSCProp = rep.lookup(repositItemName,
                                              jagSCNames[scIndex][2]);

            if (_secTrace)
                log(_name + ": jagSCProp.length: " + jagSCProp.length);

            // Converted into attribute name to value text; each recognised attribute is itself a
            // Props-encoded value converted again below.
            Hashtable jagscAttrHt = Props.convert(jagSCProp);

            String transportGuarantee = null;
            String[] roleNames = null;

            WebResource[] wRes = null;

            for (Enumeration e = jagscAttrHt.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                String value = (String) jagscAttrHt.get(key);

                if (_secTrace) {
                    log(_name + ": Security Constraint: " + key + " " + value);
                }

                if (key.equals("user-data-constraint") &&
                    value != null) {
                    Hashtable hash = Props.convert(value);

                    // When several entries are present, the last one enumerated sets the transport
                    // guarantee.
                    for (Enumeration e1 = hash.keys(); e1.hasMoreElements(); ) {
                        Properties p = (Properties) e1.nextElement();
                        transportGuarantee = (String) p.get("transport-guarantee");
                    }  // END for Enumeration e1
                }  // END if ...
                else if (key.equals("auth-constraint") &&
                         value != null) {
                    Hashtable hash = Props.convert(value);
                    for (Enumeration e1 = hash.keys(); e1.hasMoreElements(); ) {
                        Properties p = (Properties) e1.nextElement();
                        String roleStr = (String) p.get("name");
                        Hashtable roleHt = null;
                        int totalNum = 0;
                        // Role names are the keys of the nested table: counted first to size the
                        // array, then written from its end backwards, skipping empty names; each
                        // further entry replaces roleNames.
                        if (roleStr != null &&
                            !roleStr.equals("")) {
                            roleHt = Props.convert(roleStr);
                        }

                        // Count the number of role names
                        if (roleHt != null) {
                            for (Enumeration e2 = roleHt.keys(); e2.hasMoreElements(); ) {
                                String roleName = (String) e2.nextElement();

                                if (roleName == null ||
                                    roleName.equals("")) {
                                    continue;
                                }
                                totalNum++;
                            } // END for Enumeration e2
                        } // END if roleHt != null

                        // Collect the role names
                        if (totalNum > 0) {
                            roleNames = new String[totalNum];
                            int j = totalNum;
                            for (Enumeration e2 = roleHt.keys(); e2.hasMoreElements(); ) {
                                String roleName = (String) e2.nextElement();

                                if (roleName == null ||
                                    roleName.equals("")) {
                                    continue;
                                }
                                roleNames[--j] = roleName;
                            } // END for Enumeration e2
                        } // END if
                    } // END for Enumeration e1
                }  // End else if ...
                else if (key.equals("web-res-list") &&
                         value != null) {
                    int totalNum = 0;

                    Hashtable hash = Props.convert(value);

                    for (Enumeration e1 = hash.keys(); e1.hasMoreElements(); ) {
                        String wrCollName = (String) e1.nextElement();

                        totalNum++;
                    } // END for Enumeration e1
                    if (totalNum > 0) {
                        wRes = new WebResource[totalNum];

                        int j = totalNum;

                        for (Enumeration e1 = hash.keys(); e1.hasMoreElements(); ) {
                            String wrCollName = (String) e1.nextElement();

                            String wrs = webAppName + "/" + wrCollName;

                            // Resource names are prefixed with the web application name;
                            // loadWebResource also registers each URL pattern with the matcher,
                            // which must already exist at this point.
                            wRes[--j] = loadWebResource(wrs, rep);
                        } // END for Enumeration e1
                    }
                }  // End else if ...
            } // END for Enumeration e

            // Switch from Application/Web Application to Jaguar roles
            String[] newRoles = switchToJaguarRoles(roleNames);
            // Logical role names are swapped for Jaguar roles here; an unmapped role throws and
            // aborts the whole load.
            jagSCs[scIndex] = new SecurityConstraint(wRes, newRoles, transportGuarantee);
        } // END for scIndex

        // Initialize the pattern matcher
        _patternMatcher.initialize();

        // Set the security constraints only after initializing the pattern matcher
        _sc = jagSCs;
        // fixFormLoginPages runs last because it looks up the login pages through
        // getProtectedResource, which returns null until both _sc and the initialised matcher are
        // in place.
        if (_secTrace)
            log("WebApp: " + _name + "Done loading SecurityConstraints: " +
                " patterns:\n" + _patternMatcher.printPatterns());

        // No more offending property
        _offendingProperty = null;

        // Adjust the form login and error pages to their protection
        fixFormLoginPages();
    }

    /*
     * Load the web resource for the security constraints
     */
    private WebResource loadWebResource(String wrName,
                                        Repository rep)
                                        throws LookupError {

        if (_secTrace)
            log(_name + ": lookup WebResource: " + wrName);

        // To store WebResources and SecurityConstraints respectively
        Property[] wrProp = rep.lookup("WebApplication/WebResource",
                                     wrName);

        String httpMethod = null;
        String urlPattern = null;
        // If a property appears more than once, the last http-method and url-pattern values are
        // the ones kept.
        for (int n = 0; n < wrProp.length; n++) {
            if (wrProp[n].name.equals("http-method"))
                httpMethod = wrProp[n].value;
            else if (wrProp[n].name.equals("url-pattern"))
                urlPattern = wrProp[n].value;
        }

        // WebResource
        String[] urlPatterns = null;
        String totalURLPatterns = urlPattern;
        int totalNum = 0;

        if (totalURLPatterns != null) {
            _offendingProperty = "url-pattern=" + totalURLPatterns;

            Hashtable hash = Props.convert(totalURLPatterns);

            // Count the number of URL pattern string
            for (Enumeration e = hash.keys(); e.hasMoreElements(); ) {
                String pattern = (String) e.nextElement();

                if (pattern == null)
                    continue;

                totalNum++;
            }

            if (totalNum > 0) {
                urlPatterns = new String[totalNum];

                int i = totalNum;

                for (Enumeration e = hash.keys(); e.hasMoreElements(); ) {
                    String pattern = (String) e.nextElement();

                    if (pattern == null)
                        continue;

                    pattern = pattern.toLowerCase();
                    urlPatterns[--i] = pattern;

                    _patternMatcher.setURLPattern(pattern);

                } // END for Enumeration e
            } // END if totalNum
        } // END if

        // Get the HTTP methods
        String[] htmlStrings = null;
        String body = httpMethod;
        if (body != null) {
            _offendingProperty = "http-method=" + body;

            // HTTP method names are kept as given; without an http-method property htmlStrings
            // stays null.
            Hashtable hash = Props.convert(body);
            totalNum = 0;

            // Count the number of HTTP methods
            for (Enumeration e = hash.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();

                if (key == null)
                    continue;

                totalNum++;
            }

            if (totalNum > 0) {
                htmlStrings = new String[totalNum];

                int k = totalNum;

                for (Enumeration e = hash.keys(); e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();

                    if (key == null)
                        continue;

                    htmlStrings[--k] = key;
                }
            } // END if totalNum
        } // END if

        if (_secTrace)
            log(_name + ": Creating WebResource: " + wrName);

        WebResource wr = new WebResource(wrName, urlPatterns, htmlStrings);

        return wr;
    }

    // start of web container public APIs

    protected String bestPattern(String ctxURI) {
        String pattern;
        // Asks the matcher built by loadSecurityConstraints for the best pattern for the path.
        pattern = _patternMatcher.findURLPatternMatch(ctxURI);
        return pattern;
    }

    protected ProtectedResource getProtectedResource(String ctxURI,
                                                     int httpLevel) {
        // Narrows a match to the given HTTP method level: a resource without a WebResource, or
        // whose WebResource does not apply to that method, comes back as null.
        ProtectedResource pResource = getProtectedResource(ctxURI);
        if (pResource != null) {
            WebResource wr = pResource.getWebResource();
            if (wr != null) {
                boolean applicable = wr.isWebResourceApplicable(httpLevel);
                if (!applicable) {
                    pResource = null;
                    if (_secTrace)
                        log("getProtectedResource: wr not applicable: http method: " +
                            HTTPMethods.toString(httpLevel));
                }
            }
            else {
                pResource = null;
                if (_secTrace)
                    log("getProtectedResource: wr is null!!!");
            }
        }

        return pResource;
    }

    protected ProtectedResource getProtectedResource(String ctxURI) {
        ProtectedResource pResource = null;
        // With no matcher or no constraints nothing is protected.
        if (_patternMatcher == null || _sc == null) {
            return pResource;
        }

        String fixedPattern = null;

        // The path is lower-cased, so both the cache and the matcher ignore letter case.
        ctxURI = ctxURI.toLowerCase();

        StringBuffer sb = null;

        if (_secTrace) {
            sb = new StringBuffer();
            sb.append("getProtectedResource(").append(ctxURI).append(")\n");
        }

        // A cache hit returns whatever was stored, including nullProtectedResource for a path
        // already found unprotected.
        pResource = (ProtectedResource) _allProtectedResource.get(ctxURI);

        if (pResource != null) {
            if (_secTrace) {
                sb.append("getProtectedResource: from local HT").append(
                    pResource.toStringRep()).append("\n");
                log(sb.toString());
            }
            return pResource;
        }
        // WebResource - convert to lower case
        fixedPattern = _patternMatcher.findURLPatternMatch(ctxURI.toLowerCase());
        if (_secTrace)
            sb.append("getProtectedResource: path: " + ctxURI +
                      ", fixedPattern: " + fixedPattern);
        if (fixedPattern != null) {
            // The first constraint in array order that lists the best-matching pattern wins.
            for (int i = 0; i < _sc.length; i++) {
                pResource = _sc[i].isURLPatternPresent(fixedPattern);
                if (pResource != null) {
                    break;
                }
            }
            // end of the pattern != null case
        }
        if (pResource != null) {
            if (_secTrace) {
                sb.append("\nFound ProtectedResource");
                log(sb.toString());
            }
            _allProtectedResource.put(ctxURI.toLowerCase(), pResource);
        }
        else {
            // set a null protected resource as val:
            if (_secTrace) {
                sb.append("Putting null Protected Resource");
                log(sb.toString());

            }
            // just set the nullProtectedResource
            _allProtectedResource.put(ctxURI.toLowerCase(), nullProtectedResource);
        }

        return pResource;
    }

    protected int getAuthMethod() {
        return _authMethod;
    }

    protected String getRealmName() {
        return _realmName;
    }

    protected String getFormLoginPage() {
        return _formLoginPage;
    }

    protected String getFormErrorPage() {
        return _formErrorPage;
    }

    // End of WebContainer public APIs

    protected static JagTransportEnforcer getTransportEnforcer() {
        return _jte;
    }

    /*
     * Map an auth-method name to 1 (BASIC), 3 (FORM), 4 (CLIENT-CERT)
     * or 0 (unsupported).
     */
    private int authMethodToInt(String authenStr) {

        // Names must match exactly in upper case, so basic gives 0, which readProperties reports
        // as unsupported.
        if (authenStr.equals("BASIC")) {
            return 1;
        }
        else if (authenStr.equals("DIGEST")) {
            // DIGEST is handled as BASIC
            return 1;
        }
        else if (authenStr.equals("FORM")) {
            return 3;
        }
        else if (authenStr.equals("CLIENT-CERT")) {
            return 4;
        }

        return 0;
    }

    /**
     * Rewrite the form login and error pages into redirect targets
     * that honour their transport protection.
     */

    protected void fixFormLoginPages()
        throws LookupError {

        // Applies only to FORM login, code 3.
        if (getAuthMethod() != 3) {
            return;
        }

        if (_formLoginPage != null && !_formLoginPage.equals("")) {

            if (_formErrorPage != null && !_formErrorPage.equals("")) {

                // The login page is looked up first with method level 4, then with level 1;
                // redirectTo rewrites the context-qualified path, e.g. /shop plus /login.jsp,
                // according to the resource found or null.
                ProtectedResource pResource = null;

                // If you need Auth and Login pages to protected, they'll be
                // redirected to SSL ports else, they will be redirected to
                // non-SSL ports.
                pResource = getProtectedResource(_formLoginPage, 4);

                if (pResource == null)
                    pResource =
                        getProtectedResource(_formLoginPage, 1);

                _formLoginPage =
                    JagTransportEnforcer.redirectTo
                    (pResource, this, _contextPath + _formLoginPage, true);

                if (_formErrorPage == null)
                    return;

                pResource =
                    getProtectedResource(_formErrorPage, 1);

                _formErrorPage =
                    JagTransportEnforcer.redirectTo
                    (pResource, this, _contextPath + _formErrorPage, false);

                log("After fixing FormLogin pages: " + "Login: " +
                    _formLoginPage + ", FormErrorPage: " + _formErrorPage);
            }
            else
                throw new LookupError("Form login error page missing");
        }
        else
            throw new LookupError("Form login page missing");
    }

    protected ServletProps getServletProps(String name) {
        return (ServletProps) _registeredServlets.get(name);
    }

    /**
     * Gets the security-roles and maps the logical to a Jaguar Role
     */
    protected void loadSecurityRoleMapping(Repository rep,
                                         Property[] props)
        throws LookupError {

        // Rebuilt from scratch on each call; stays null when the web application declares no
        // security-role properties.
        _logical2JagRoleMapping = null;

        Hashtable applicationRoleappHT = null;
        // Collect the application's security roles if this Web Application belongs to one
        if (_application != null) {
            String applicationsecrole =
                "com.sybase.jaguar.application.security-role.";

            // Maps each suffix after the application security-role prefix to its Jaguar role,
            // skipping blank names or values.
            applicationRoleappHT = new Hashtable();

            // Get the application properties from the repository
            Property[] appProps = rep.lookup("Application", _application);


            for (int i = 0; i < appProps.length; i++) {
                String propertyName = appProps[i].name;
                if (propertyName.startsWith(applicationsecrole)) {
                    _offendingProperty = propertyName + "=" + appProps[i].value;
                    String rolename =
                        propertyName.substring(applicationsecrole.length());

                    String jagRole = appProps[i].value;

                    if (jagRole != null && !jagRole.equals("") &&
                        rolename != null && !rolename.equals("")) {
                        applicationRoleappHT.put(new String(rolename),
                                                 new String(jagRole));
                    }
                }
            }
        }

        String securityRole = "com.sybase.jaguar.webapplication.security-role.";

        String[][] rn2jagrole = null;

        for (int i = 0; i < props.length; i++) {
            String propertyName = props[i].name;
            rn2jagrole = new String[1][2];

            if (propertyName.startsWith(securityRole)) {

                _offendingProperty = propertyName + "=" + props[i].value;

                // Example: webapplication.security-role.admin=WebAdmin gives the pair
                // admin/WebAdmin, and if the application maps admin to AppAdmin the pair becomes
                // admin/AppAdmin; a pair whose role value is null throws LookupError.
                rn2jagrole[0][0] =
                    propertyName.substring(securityRole.length());
                rn2jagrole[0][1] = props[i].value;

                if (applicationRoleappHT != null) {
                    // check if the rolenames match and a jaguar role is
                    // found, switch to that jaguar role, else dont
                    String jaguarRole =
                        (String) applicationRoleappHT.get(rn2jagrole[0][0]);
                    if (jaguarRole != null)
                        rn2jagrole[0][1] = jaguarRole;
                }

                if (rn2jagrole[0][0] == null || rn2jagrole[0][1] == null) {
                    String str = _name + " invalid value '" +
                                 props[i].value +
                                 "' for property: '" +
                                 propertyName;
                    throw new LookupError(str);
                }
                log(_name + " " + rn2jagrole[0][0] + " " + rn2jagrole[0][1]);

                if (_logical2JagRoleMapping == null)
                    _logical2JagRoleMapping = new Vector();

                _logical2JagRoleMapping.addElement(rn2jagrole);
            }
        }
    }

    /**
     * Get the corresponding Jaguar role for a specific Application role
     *
     * @param key String - the non-mapped Application role
     * @return String - the Jaguar role corresponding to the given
     *                   Application role, NULL if no matching Jaguar
     *                   role exists
     */
    protected String getJaguarRole(String key) {
        String jagRole = null;
        if (_secTrace) {
            log(_name + ":getJaguarRole: " + key);
        }

        // Linear search; the first pair whose logical name equals the key wins, so a repeated role
        // keeps its earliest mapping.
        if (_logical2JagRoleMapping != null && key != null) {
            for (int i = 0; i < _logical2JagRoleMapping.size(); i++) {
                String[][] rn2jagrolestr = null;

                rn2jagrolestr = (String[][]) _logical2JagRoleMapping.elementAt(i);
                if (_secTrace) {
                    log(_name + ": getJaguarRole: " +
                        rn2jagrolestr[0][0] + " " + rn2jagrolestr[0][1]);
                }

                if (rn2jagrolestr[0][0].equals(key)) {
                    jagRole = rn2jagrolestr[0][1];
                    break;
                }
            }
        }

        return jagRole;
    }

    protected String[] switchToJaguarRoles(String[] rolesList)
        throws LookupError {

        if (rolesList == null)
            return null;

        Vector jagRoleList = new Vector();

        // Every role must map or LookupError is thrown; duplicates collapse in first-seen order,
        // e.g. a and b both mapped to R1 give [R1], and an empty list yields null.
        for (int i = 0; i < rolesList.length; i++) {
            String role = rolesList[i];

            String jagRole = getJaguarRole(role);
            if (jagRole == null) {
                throw new LookupError(_name +
                                      ": Mapping of Application/Web Application to " +
                                      "Jaguar Roles required.\n" +
                                      "No mapping found for " +
                                      "'" + role + "'");

            }

            // Prevent duplicates
            if (!jagRoleList.contains(jagRole)) {
                jagRoleList.addElement(jagRole);
            }
        }

        if (jagRoleList == null)
            return null;

        int numRoles = jagRoleList.size();

        String[] jRolesA = null;

        if (numRoles > 0) {
            jRolesA = new String[numRoles];

            while (--numRoles >= 0) {
                jRolesA[numRoles] = (String) jagRoleList.elementAt(numRoles);
            }
        }

        return jRolesA;
    }

    protected boolean isInitialized() {
        return _initialized;
    }

    protected static JagAuthorization getAuthorizer() {
        return ServletEngine.getAuthorizer();
    }

    public boolean toCompileJsp(String jspFile) {

        CompilingJSP cJsp = null;
        // Creation happens under the table lock, so all threads asking about one file share a
        // single CompilingJSP; toCompile is called after the lock is released and decides the
        // outcome.
        synchronized (_compilingJSPs) {
            ServletEngine.trace("WEBAPPCTX: toCompileJsp");
            cJsp = (CompilingJSP)_compilingJSPs.get(jspFile);
            if (cJsp == null) {
                // first one to see to compile just initialize the cJsp
                //  and let the next threads wait
                ServletEngine.trace("WEBAPPCTX: new CompilingJsp");
                cJsp = new CompilingJSP(jspFile);
                _compilingJSPs.put(jspFile, cJsp);
            }
        }
        return cJsp.toCompile();
    }
    // called only by the compiler thread
    public void setJspCompiled(String jspFile) {
        CompilingJSP cJsp;
        synchronized (_compilingJSPs) {
            // The entry is fetched under the lock, and doneCompiling is called after the lock is
            // released.
            cJsp = (CompilingJSP)_compilingJSPs.get(jspFile);
            ServletEngine.trace("WEBAPPCTX: done compiled");
        }
        cJsp.doneCompiling();
    }

    public String getTagLibLocation(String taglibUri) {
        String lib = (String) _taglibMap.get(taglibUri);
        return lib;
    }

    public boolean keepGenerated() {
        return _keepgenerated;
    }
}
