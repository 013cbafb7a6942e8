/*
 * Resolves a path or servlet name to either a pooled servlet or a static resource, and then runs
 * that target for a forward or an include. setPath or setName fills _parsedUrlPath, _pool,
 * _jspFile and _resource. service() reads these fields and either serves a file
 * (serveStaticContent, optionally localized by selectLoadI18nPage, then loadStaticPage) or borrows
 * a servlet instance from the pool. forward and include rewrite the request's URI, servlet path,
 * path info, query string or include attributes before calling service, and put the saved values
 * back afterwards. Failures go through doErrorPage, which looks for an error page declared for the
 * exception's class or one of its superclasses.
 */
package com.sybase.jaguar.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.UnavailableException;

import org.apache.jasper.JasperException;

//------------------------
// JagRequestDispatcher
//------------------------
public class JagRequestDispatcher implements RequestDispatcher {

    // These are attributes of JaguarRequest
    private static final String INCLUDE_URI_ATTR = "javax.servlet.include.request_uri";
    private static final String INCLUDE_CTXPATH_ATTR = "javax.servlet.include.context_path";
    private static final String INCLUDE_SERVLETPATH_ATTR = "javax.servlet.include.servlet_path";
    private static final String INCLUDE_PATHINFO_ATTR = "javax.servlet.include.path_info";
    private static final String INCLUDE_QUERYSTRING_ATTR = "javax.servlet.include.query_string";
    /**
     * The two error attributes are set by doErrorPage before it forwards to an error page; a
     * present exception_type attribute also tells doErrorPage not to start another error dispatch.
     */
    private static final String ATTR_EXCEPTIONTYPE = "javax.servlet.error.exception_type";
    private static final String ATTR_ERRORMESSAGE = "javax.servlet.error.message";

    /**
     * Context used to parse paths, find pools, resources, MIME types and error pages, and to write
     * log messages.
     */
    private JagServletContext _ctx;
    private boolean _valid = false;
    private String _name;
    /**
     * The path exactly as passed to setPath, query included; it stays null for name-based
     * dispatchers, and forward and include only rewrite request paths when it is non-null.
     */
    private String _urlpath;
    /**
     * Filled by the context's parseURL in setPath; its queryString is assigned separately, after
     * parsing.
     */
    private JagPathInfo _parsedUrlPath = new JagPathInfo();
    /**
     * Pool that supplies servlet instances; null when the target is a resource or no pool was
     * found, and it is the "jspservlet" pool when the servlet names a JSP file.
     */
    private ServletPool _pool;
    /**
     * Non-null only when the servlet's properties name a non-blank JSP file; service points the
     * request at this file while the JSP servlet runs.
     */
    private String _jspFile;
    /**
     * Set only when the path does not map to a servlet; when non-null, service serves this file
     * instead of a servlet.
     */
    private URL _resource;

    protected JagRequestDispatcher(JagServletContext context) {
        _ctx = context;
    }

    /**
     * The first '?' splits path and query: "/a/b?x=1" gives path "/a/b" and query "x=1", and "/a?"
     * gives path "/a" with no query.
     */
    protected void setPath(String urlpath) {
        try {
            _urlpath = urlpath;
            String urlnoquery = null;
            String qs = null;

            // remove query string from urlpath
            int idx = urlpath.indexOf('?');
            if (idx == -1)
                urlnoquery = urlpath;
            else {
                // With '?' at index 0, as in "?x=1", urlnoquery stays null and the method returns
                // below without resolving anything.
                if (idx > 0)
                    urlnoquery = urlpath.substring(0, idx);
                if (idx + 1 < urlpath.length())
                    qs = urlpath.substring(idx + 1);
            }

            // Returning here leaves both _pool and _resource null, so isValid reports false and
            // service throws.
            if (urlnoquery == null)
                return;

            // parse the URL
            boolean result = _ctx.parseURL(urlnoquery, _parsedUrlPath);
            // Stored after parsing so that forward and include can merge it with the caller's own
            // query string.
            _parsedUrlPath.queryString = qs;

            ServletEngine.trace("setPath:" + _parsedUrlPath);

            if (result) {
                // it maps to a servlet
                _name = _parsedUrlPath.servletName;
                setServletPool(_parsedUrlPath.servletName);
            } else {
                // it maps to a resource
                String resourceNoQuery;
                // A file path produced by the parser is preferred; otherwise the path without its
                // query is looked up as a resource.
                if (_parsedUrlPath.filePath == null)
                    resourceNoQuery = urlnoquery;
                else
                    resourceNoQuery = _parsedUrlPath.filePath;
                _resource = _ctx.getResource(resourceNoQuery);
            }
        } catch (MalformedURLException mue) {
            // A malformed URL leaves the dispatcher without a resource, so it is valid only if a
            // servlet pool was found.
            _resource = null;
        }
    }

    /**
     * Dispatch by servlet name; _urlpath stays null, so forward and include leave the request's
     * paths, query string and include attributes unchanged.
     */
    protected void setName(String name) {
        _name = name;
        setServletPool(name);
    }

    /**
     * Finds the pool for the servlet. When the servlet declares a JSP file, the pool is swapped
     * for "jspservlet" and the file is kept in _jspFile. A blank value such as "  " counts as no
     * JSP file, and a ServletException from the lookup leaves no pool.
     */
    private void setServletPool(String name) {
        try {
            _pool = _ctx.getPool(name);

            // we have the servlet pool
            // check for jsp file extension
            if (_pool == null)
                return;
            _jspFile = _pool.getServletProps().getJspFile();
            if (_jspFile != null && _jspFile.trim().length() == 0)
                _jspFile = null;
            if (_jspFile == null)
                return;

            // it must be a jsp file
            _pool = _ctx.getPool("jspservlet");
        } catch (ServletException se) {
            _pool = null;
        }
    }

    /**
     * A dispatcher is usable when it has either a servlet pool or a resource.
     */
    protected boolean isValid() {
        if (_pool == null && _resource == null)
            return false;
        return true;
    }

    /**
     * With conn null, as service always passes, the file is written through the response here.
     * With a connection, this method only validates the request and, for a localized page, hands
     * the new path and a Content-Language header to the connection.
     */
    protected void serveStaticContent(JaguarConnection conn, ServletRequest req, ServletResponse res) throws IOException {
        JaguarRequest jreq = (JaguarRequest) req;
        JaguarResponse jres = (JaguarResponse) res;
        String filename = _resource.getFile();
        String requestURI = _parsedUrlPath.requestURI;
        File staticFile = new File(filename);

        if (staticFile == null) {
            _ctx.log("serveStaticContent(): file not found: " + staticFile);
            jres.sendError(jres.SC_NOT_FOUND);
            return;
        }

        // A directory gets 403, or a redirect when the trailing slash is missing
        if (staticFile.isDirectory()) {
            if (filename.endsWith("/")) {
                _ctx.log("serveStaticContent(): cannot serve a directory: " + staticFile);
                jres.sendError(jres.SC_FORBIDDEN, requestURI);
            } else
                jres.sendRedirect(staticFile.getName() + "/");
            return;
        }

        // A non-directory path that ends in a separator cannot name a file, so it gets 404.
        if (filename.endsWith("/") || filename.endsWith("\\")) {
            // Send 404 for paths ending in a separator
            jres.sendError(jres.SC_NOT_FOUND, requestURI);
            return;
        }

        boolean loadheader = false;
        boolean conversionNeeded = false;
        if (conn == null) {
            // load the file as a static page
            loadheader = true;
        }

        try {
            // Any exception from this repository lookup stops the request with 500 before the file
            // is examined.
            ServletEngine.getRepository().lookup("Server", ServletEngine.getServerName());
        } catch (Exception e) {
            _ctx.log("serveStaticContent(): internal error while accessing repository");
            jres.sendError(jres.SC_INTERNAL_SERVER_ERROR);
            return;
        }
        boolean i18nFileFound = false;
        boolean acceptLangFlag = ServletEngine.getHttpAcceptLang();
        ServletEngine.trace("serveStaticContent:acceptlang= " + acceptLangFlag);
        // The localized lookup runs only when the server enables Accept-Language handling; a hit
        // has already produced the response, so the default file is skipped below.
        if (acceptLangFlag)
            i18nFileFound = selectLoadI18nPage(jreq, jres, staticFile, filename, requestURI, conn);

        ServletEngine.trace("serveStaticContent:i18nFileFound= " + i18nFileFound);

        if (!i18nFileFound) {
            // Fallback to the unlocalized file, which must exist or the request gets 404.
            if (!staticFile.exists()) {
                _ctx.log("serveStaticContent(): file not found: " + staticFile);
                jres.sendError(jres.SC_NOT_FOUND);
                return;
            } else {
                // only written here when no connection serves the file
                if (loadheader == true)
                    loadStaticPage(jres, staticFile, requestURI);
            }// i18n file not found and file exists

        }// !i8nFileFound
    }

    /* Select Proper Page Based on Accept-Language in Header */
    private boolean selectLoadI18nPage(JaguarRequest req, JaguarResponse res, File staticFile, String filename,
            String urlFileName, JaguarConnection conn) throws IOException {
        // Walks the request's locales in preference order and tries a language directory beside
        // the page. For "/web/docs/index.html", locale en_US tries "/web/docs/en-us/index.html"
        // and locale ja tries "/web/docs/ja/index.html". It returns true once a file is found and
        // used. A filename without '/' gets 404 and false.
        Locale currentLocale;
        int lastIndex = filename.lastIndexOf("/");
        boolean i18nFileFound = false;
        if (lastIndex == -1) {
            res.sendError(res.SC_NOT_FOUND, urlFileName);
            return false;
        }

        String pgDirName1 = filename.substring(0, lastIndex);
        String pageName = filename.substring(lastIndex + 1, filename.length());
        ServletEngine.trace("Getting Locales .....");

        /* Iterate over the list of locales requested by user's browser */
        if (req != null) {
            ServletEngine.trace("Non-null Request .....");
            Enumeration langEnum = req.getLocales();
            ServletEngine.trace("Iterating over Locales .....");
            while (langEnum.hasMoreElements()) {
                ServletEngine.trace("Inside while .....");
                currentLocale = (Locale) langEnum.nextElement();
                // Directory name is the language, plus "-" and the lowercased country when one is
                // present.
                StringBuffer langDir = new StringBuffer(currentLocale.getLanguage());
                String countryLang = currentLocale.getCountry();

                /* Construct directory name like en-us or ja. */
                if (!(countryLang.equals("")))
                    langDir.append("-" + countryLang.toLowerCase());

                /* Get the filename of the page */
                String i18nFileName = new String(pgDirName1 + "/" + langDir.toString() + "/" + pageName);
                File i18nFile = new File(i18nFileName);

                if (i18nFile.exists()) {
                    i18nFileFound = true;

                    // With a connection, the same language directory is inserted into the URL
                    // path: "/docs/index.html" becomes "/docs/en-us/index.html". That path is
                    // passed to the connection instead of writing the file here.
                    if (conn != null) {
                        String slash = "/";
                        // A URL path without '/' has no directory to insert into, so the request
                        // gets 404.
                        int lastSlashIndex = urlFileName.lastIndexOf(slash);
                        if (lastSlashIndex == -1) {
                            res.sendError(res.SC_NOT_FOUND, urlFileName);
                            return false;
                        }

                        String urlFileName1 = urlFileName.substring(0, lastSlashIndex);

                        /* Point the connection at the localized page */
                        String I18nFileName_URL = new String(urlFileName1 + "/" + langDir.toString() + "/" + pageName);

                        conn.setFilePath(I18nFileName_URL);
                        ServletEngine.trace("Calling setFilePath in selectLoadI18nPage method with filePath= " + i18nFileFound);

                        // Locale en_US prints as "en_US", becomes "en-US" and then "en-us", giving
                        // the header line "Content-Language: en-us" with CRLF.
                        String jaguarPageFileEncoding = currentLocale.toString().replace('_', '-');
                        StringBuffer contentHeader = new StringBuffer(50);

                        contentHeader.append("Content-Language: ");
                        contentHeader.append(jaguarPageFileEncoding.toLowerCase());
                        contentHeader.append("\r\n");

                        ServletEngine.trace("selectLoadI18nPage::contentHeader= " + contentHeader.toString());

                        conn.addHttpHeaders(contentHeader.toString());
                    } else {
                        // Without a connection, the localized file is written directly and the
                        // response locale is set to the matching locale.
                        loadStaticPage(res, i18nFile, urlFileName);
                        res.setLocale(currentLocale);
                    }
                    // Stops at the first existing file, so a locale the browser prefers more wins
                    // over later ones.
                    break;
                }
            }// while multiple languages are accepted by Browser
        }
        return i18nFileFound;
    }

    /**
     * Writes status 200, a content type and length, and Last-Modified and Date headers, then the
     * file body. The MIME type comes from the context by file name; an unknown type is sent as
     * text/plain.
     */
    void loadStaticPage(JaguarResponse res, File file, String urlStaticFileName) throws IOException {
        String mimeType = _ctx.getMimeType(file.getName());
        if (mimeType == null) {
            mimeType = "text/plain";
        }

        /* Set the status codes to success */
        res.setStatus(res.SC_OK);
        /* Set content type header line of response message */
        res.setContentType(mimeType);

        /* Get file size in bytes and set the content length appropriately */
        res.setContentLength((int) file.length());

        res.setDateHeader("Last-Modified", file.lastModified());
        res.setDateHeader("Date", System.currentTimeMillis());

        FileInputStream fis = new FileInputStream(file);
        try {
            /* Try to send binary data */
            byte buffer[] = new byte[1024];
            OutputStream out = null;
            int read;
            // Copies the file in chunks of up to 1024 bytes through the binary output stream.
            try {
                out = res.getOutputStream();
                while ((read = fis.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            }

            /* If error reverts to character data */
            catch (IllegalStateException excpt) {
                // getOutputStream is called before the first read, so when it throws
                // IllegalStateException nothing has been read from fis, and the writer copy starts
                // at the beginning of the file.
                char buffer_chars[] = new char[1024];
                PrintWriter pw = res.getWriter();
                // An InputStreamReader without a charset decodes with the platform default charset
                // before writing characters.
                Reader fisr = new InputStreamReader(fis);

                while ((read = fisr.read(buffer_chars)) != -1) {
                    ServletEngine.trace("read()=" + read);

                    pw.write(buffer_chars, 0, read);

                }
                ServletEngine.trace("read()=" + read);
                pw.flush();
            }
        }// try
        catch (FileNotFoundException fnfe) {
            res.sendError(res.SC_NOT_FOUND, urlStaticFileName);
        } finally {
            // The file stream is closed whether the copy succeeds or fails.
            if (fis != null)
                fis.close();
        }
    }

    protected void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        JagServlet servlet = null;

        JaguarRequest jreq = (JaguarRequest) req;
        JaguarResponse jres = (JaguarResponse) res;

        // if the path is a resource
        if (_resource != null) {
            serveStaticContent(null, jreq, jres);
            return;
        }

        // Neither a pool nor a resource was resolved; the message names the path if one was given,
        // or else the servlet name.
        if (_pool == null) {
            String target = _urlpath == null ? _name : _urlpath;
            String msg = "Request dispatcher for " + target + "is invalid.";
            throw new ServletException(msg);
        }

        // get servlet instance from pool
        try {
            ServletEngine.trace("JagRequestDispatcher.service: getInstance");
            // Borrowing an instance may fail because the servlet is unavailable or its class
            // cannot be loaded or created; both cases are logged or described, then offered to
            // doErrorPage.
            servlet = _pool.getInstance();
        } catch (UnavailableException e) {
            // the servlet has been temporarily or permenently removed from
            // service
            String msg;
            // Permanent and temporary unavailability get different messages. The rethrown
            // UnavailableException keeps the same permanence and the same number of seconds.
            if (e.isPermanent()) {
                msg = "Servlet " + _name + ": the servlet has been removed from service: " + e.getMessage();

            } else {
                msg = "Servlet " + _name + ": the servlet has been removed from service " + " for approximately "
                        + e.getUnavailableSeconds() + " seconds: " + e.getMessage();
            }
            _ctx.log(msg, e);

            // servlet is not available
            // see if there is an error page
            if (doErrorPage(jreq, jres, e))
                return;

            // could not find error page, so throw ServletException
            throw e.isPermanent() ? new UnavailableException(msg) : new UnavailableException(msg, e.getUnavailableSeconds());
        } catch (Throwable t) {
            // some ClassNotFound, InstantiationException or
            // IllegalAccessException
            String msg;
            // The message prefix is chosen by exception type, for example "java class not found: "
            // for a ClassNotFoundException, followed by the exception's toString.
            if (t instanceof ClassNotFoundException)
                msg = "java class not found: ";
            else if (t instanceof InstantiationException)
                msg = "unable to instantiate java class: ";
            else if (t instanceof IllegalAccessException)
                msg = "do not have access to java class: ";
            else
                msg = "unchecked exception thrown: ";
            msg += t.toString();

            // servlet is not available
            // see if there is an error page
            if (doErrorPage(jreq, jres, t)) {
                ServletEngine.trace("error page for " + t.toString());
                return;
            }

            // could not find error page, so throw ServletException
            ServletEngine.trace("no error page for " + t.toString());
            // Without an error page, a ServletException from the pool is rethrown unchanged;
            // anything else is wrapped with the message built above.
            if (t instanceof ServletException)
                throw (ServletException) t;

            ServletEngine.trace("throwing ServletException");
            throw new ServletException(msg, t);

        }
        // A pool that hands back no instance ends the dispatch without output or error.
        if (servlet == null)
            return;

        String urlPathSave = null;
        String servletPathSave = null;
        String pathInfoSave = null;
        try {
            // For a JSP-file servlet, the request is pointed at the file. With _jspFile
            // "pages/a.jsp" and context "/app", the request URI becomes "/app/pages/a.jsp" and the
            // servlet path "/pages/a.jsp". The setters return the previous values, which are kept
            // for the finally block.
            if (_jspFile != null) {
                // expand the request for explicit jsp file name
                if (!_jspFile.startsWith("/"))
                    _jspFile = "/" + _jspFile;
                String ctxPath = jreq.getContextPath();
                urlPathSave = jreq.setRequestURI(ctxPath + _jspFile);
                servletPathSave = jreq.setServletPath(_jspFile);
                pathInfoSave = jreq.getPathInfo();
            }

            servlet.service(jreq, jres);
        } catch (ServletException se) {
            boolean errorHandled = false;
            // An UnavailableException thrown by the servlet marks the pool unavailable before the
            // normal error handling.
            if (se instanceof UnavailableException) {
                // servlet has thrown an UnavailableException
                ServletEngine.trace("UnavailableException");
                _pool.makeUnavailable((UnavailableException) se);
            }

            // A JasperException caused by a missing file is sent as 404
            if (se instanceof JasperException) {
                // A JSP compile failure whose root cause is a missing file is answered with 404
                // instead of an error page.
                Throwable ex = se.getRootCause();
                if (ex instanceof FileNotFoundException) {
                    // send 404
                    jres.sendError(jres.SC_NOT_FOUND);
                    errorHandled = true;
                }
            }

            // throw the exception for the calling servlet to handle
            if (!errorHandled && !doErrorPage(jreq, jres, se))
                throw se;

        } catch (IOException ioe) {
            // throw the exception for the calling servlet to handle
            if (!doErrorPage(jreq, jres, ioe))
                throw ioe;
        } catch (Throwable t) {
            // unchecked exception thrown
            String msg = "unchecked exception thrown: " + t.toString();

            // see if there is an error page
            if (doErrorPage(jreq, jres, t))
                return;

            // could not find error page, so throw ServletException
            throw new ServletException(msg, t);
        } finally {
            // The request's paths are restored and the instance goes back to the pool on every
            // exit, including after an exception.
            if (_jspFile != null) {
                jreq.setRequestURI(urlPathSave);
                jreq.setServletPath(servletPathSave);
                jreq.setPathInfo(pathInfoSave);
            }

            // return servlet instance to pool
            if (_pool != null)
                _pool.returnInstance(servlet);
        }
    }

    /**
     * Tries the exception's class and then each superclass in turn, so a FileNotFoundException
     * uses the page for IOException or Exception when none is declared for itself. Returns true
     * only when the forward to the error page completed.
     */
    private boolean doErrorPage(JaguarRequest jreq, JaguarResponse jres, Throwable t) {
        String errorPage = null;
        Class cls = t.getClass();

        // iterate through the inheritance tree
        // looking for an error page declaration
        while (errorPage == null && cls != null) {
            errorPage = _ctx.getErrorPage(cls.getName());
            cls = cls.getSuperclass();
        }

        // see if there is an error page and we are processing the
        // external request; don't do error processing for includes
        // or when already serving an error page
        if (errorPage != null && !(jres instanceof IncludedResponse)
                && jreq.getAttribute(ATTR_EXCEPTIONTYPE) == null) {
            // there is an error page

            RequestDispatcher rq;
            try {
                rq = _ctx.getRequestDispatcher(errorPage);
            } catch (Throwable t1) {
                String msg = "Could not obtain a RequestDispatcher for the error page: " + errorPage;
                _ctx.log(msg, t1);
                // unable to process error page
                return false;
            }

            // add error attributes to jreq
            String oldErrorMessage = null;
            String errorMessage;
            try {
                // An earlier error message is saved and put back after the error page runs, so an
                // outer handler still sees it.
                oldErrorMessage = (String) jreq.getAttribute(ATTR_ERRORMESSAGE);
                jreq.setAttribute(ATTR_EXCEPTIONTYPE, t.getClass().getName());
                errorMessage = t.getMessage();
                // if the error message is null, set it to "null"
                // and log the exception
                if (errorMessage == null) {
                    errorMessage = "null";
                    _ctx.log("exception " + t.toString() + " error message is null");
                    StringWriter sw = new StringWriter();
                    t.printStackTrace(new PrintWriter(sw));
                    _ctx.log(sw.toString());
                }
                jreq.setAttribute(ATTR_ERRORMESSAGE, errorMessage);

                // do it
                rq.forward(jreq, jres);
            } catch (Throwable t1) {
                // A failing error page is logged and reported as unhandled, so the caller rethrows
                // the original exception.
                String msg = "The error page " + errorPage + " threw the " + "following exception.";
                _ctx.log(msg, t1);
                return false;
            } finally {
                // restore the previous error message, if there was one
                if (oldErrorMessage != null)
                    jreq.setAttribute(ATTR_ERRORMESSAGE, oldErrorMessage);
            }
            return true;
        }

        // no error page
        return false;
    }

    public void forward(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        JaguarRequest jreq = (JaguarRequest) req;
        JaguarResponse jres = (JaguarResponse) res;
        String urlPathSave = null;
        String servletPathSave = null;
        String pathInfoSave = null;
        String queryStringSave = null;

        // Buffered output from the caller is discarded before the target writes its response.
        jres.reset();

        if (_urlpath != null) {
            String ctxPath = jreq.getContextPath();
            // The setters return the previous values, which are kept for the finally block; the
            // request URI is the context path plus the target's parsed URI.
            urlPathSave = jreq.setRequestURI(ctxPath + _parsedUrlPath.requestURI);

            servletPathSave = jreq.setServletPath(_parsedUrlPath.servletPath);

            pathInfoSave = jreq.setPathInfo(_parsedUrlPath.pathInfo);

            // if we have a query string, then merge it with the original
            // query string (if present)
            if (_parsedUrlPath.queryString != null) {
                // The target's parameters come first: forwarding to "/b?x=1" from a request with
                // "y=2" gives "x=1&y=2".
                String qs = _parsedUrlPath.queryString;

                queryStringSave = jreq.getQueryString();
                if (queryStringSave != null)
                    qs += "&" + queryStringSave;

                jreq.setQueryString(qs);
            }
        }

        try {
            // The response is closed after the target finishes, so the caller cannot add output
            // once the forward has completed.
            service(jreq, jres);

            // close the response writer
            jres.getRealResponse().closeResponse();

        } finally {
            // Paths are restored even when service throws; the query string is restored only if
            // forward replaced it.
            if (_urlpath != null) {
                jreq.setRequestURI(urlPathSave);
                jreq.setServletPath(servletPathSave);
                jreq.setPathInfo(pathInfoSave);
                // restore this only if it's set.
                if (_parsedUrlPath.queryString != null) {
                    jreq.setQueryString(queryStringSave);
                }
            }
        }
    }

    /**
     * Saves the current include attributes, which are set when this include is nested in another,
     * then clears them. When the dispatcher has a path, the target's own parts are set. After the
     * target runs, the query string and the saved attributes are put back.
     */
    public void include(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        JaguarRequest jreq = (JaguarRequest) req;
        JaguarResponse jres = (JaguarResponse) res;
        String oldqs = null;
        JagPathInfo attrSave = getIncludeAttrs(jreq);

        // clear any existing INCLUDE attrs in the request
        clearIncludeAttrs(jreq);

        try {
            ServletEngine.trace("name=" + _name);
            ServletEngine.trace("urlpath=" + _urlpath);

            // A name-based include sets no include attributes, so the included servlet sees none,
            // because the outer ones were cleared above.
            if (_urlpath != null) {
                // make INCLUDE attribte assignments

                if (_parsedUrlPath.queryString != null) {
                    ServletEngine.trace("requestURI=" + _parsedUrlPath.requestURI);
                    ServletEngine.trace("contextPath=" + _parsedUrlPath.contextPath);
                    ServletEngine.trace("servletPath=" + _parsedUrlPath.servletPath);
                    ServletEngine.trace("pathInfo=" + _parsedUrlPath.pathInfo);
                    ServletEngine.trace("queryString=" + _parsedUrlPath.queryString);

                    // concat _parsedUrlPath's qs with any qs from the original
                    // request
                    String qs = _parsedUrlPath.queryString;

                    oldqs = jreq.getQueryString();
                    if (oldqs != null)
                        qs += "&" + oldqs;

                    jreq.setQueryString(qs);
                }

                // assign attributes
                setIncludeAttrs(jreq, _parsedUrlPath);
            }

            ServletEngine.trace("calling service");
            // The target gets an IncludedResponse wrapping the real response, which also makes
            // doErrorPage skip error pages inside the include.
            service(jreq, new IncludedResponse(jres.getRealResponse()));
            ServletEngine.trace("after include");
            ServletEngine.trace("_urlpath=" + _urlpath);
            if (_urlpath != null) {
                ServletEngine.trace("_parsedUrlPath=" + _parsedUrlPath);
                if (_parsedUrlPath.queryString != null) {
                    ServletEngine.trace("queryString=" + _parsedUrlPath.queryString);
                    jreq.setQueryString(oldqs);
                }
                clearIncludeAttrs(jreq);
            }

            // Because setIncludeAttrs skips null values, clearing first keeps attributes that the
            // outer request lacked absent after restoring.
            setIncludeAttrs(jreq, attrSave);
        } catch (ServletException se) {
            // The same query string and attribute restoration runs before a ServletException is
            // rethrown.
            ServletEngine.trace("exception clause");
            ServletEngine.trace("_urlpath=" + _urlpath);
            if (_urlpath != null) {
                ServletEngine.trace("_parsedUrlPath=" + _parsedUrlPath);
                if (_parsedUrlPath.queryString != null) {
                    ServletEngine.trace("queryString=" + _parsedUrlPath.queryString);
                    jreq.setQueryString(oldqs);
                }
                clearIncludeAttrs(jreq);
            }
            setIncludeAttrs(jreq, attrSave);
            throw se;
        } catch (IOException ioe) {
            // The same query string and attribute restoration runs before an IOException is
            // rethrown.
            ServletEngine.trace("exception clause");
            ServletEngine.trace("_urlpath=" + _urlpath);
            if (_urlpath != null) {
                ServletEngine.trace("_parsedUrlPath=" + _parsedUrlPath);
                if (_parsedUrlPath.queryString != null) {
                    ServletEngine.trace("queryString=" + _parsedUrlPath.queryString);
                    jreq.setQueryString(oldqs);
                }
                clearIncludeAttrs(jreq);
            }
            setIncludeAttrs(jreq, attrSave);
            throw ioe;
        }
    }

    /**
     * Snapshot of the five include attributes; any that are absent are kept as null.
     */
    private JagPathInfo getIncludeAttrs(JaguarRequest jreq) {
        JagPathInfo attrSave = new JagPathInfo();
        attrSave.requestURI = (String) jreq.getAttribute(INCLUDE_URI_ATTR);
        attrSave.contextPath = (String) jreq.getAttribute(INCLUDE_CTXPATH_ATTR);
        attrSave.servletPath = (String) jreq.getAttribute(INCLUDE_SERVLETPATH_ATTR);
        attrSave.pathInfo = (String) jreq.getAttribute(INCLUDE_PATHINFO_ATTR);
        attrSave.queryString = (String) jreq.getAttribute(INCLUDE_QUERYSTRING_ATTR);
        return attrSave;
    }

    private void clearIncludeAttrs(JaguarRequest jreq) {
        jreq.removeAttribute(INCLUDE_URI_ATTR);
        jreq.removeAttribute(INCLUDE_CTXPATH_ATTR);
        jreq.removeAttribute(INCLUDE_SERVLETPATH_ATTR);
        jreq.removeAttribute(INCLUDE_PATHINFO_ATTR);
        jreq.removeAttribute(INCLUDE_QUERYSTRING_ATTR);
    }

    /**
     * Callers clear the attributes first, so an old value is not left behind where the new path
     * part is null.
     */
    private void setIncludeAttrs(JaguarRequest jreq, JagPathInfo pi) {
        // only values that are not null are assigned
        if (pi.requestURI != null)
            jreq.setAttribute(INCLUDE_URI_ATTR, pi.requestURI);
        if (pi.contextPath != null)
            jreq.setAttribute(INCLUDE_CTXPATH_ATTR, pi.contextPath);
        if (pi.servletPath != null)
            jreq.setAttribute(INCLUDE_SERVLETPATH_ATTR, pi.servletPath);
        if (pi.pathInfo != null)
            jreq.setAttribute(INCLUDE_PATHINFO_ATTR, pi.pathInfo);
        if (pi.queryString != null)
            jreq.setAttribute(INCLUDE_QUERYSTRING_ATTR, pi.queryString);
    }

}
