/*
 * Adapts a connection object to the servlet request interface, answering header, path, parameter,
 * cookie, locale and certificate queries by delegating to the connection and caching results in
 * fields. Construction runs init, which looks up the HTTP session and a separate security session
 * by the ids the client sent, using distributed lookups when the context is distributable.
 * Parameters are parsed lazily from the query string and, for urlencoded POSTs, from the body read
 * straight off the connection. Once getInputStream or getReader claims the body, the other
 * accessor and body-form parsing are shut out. A static SessionInfo reference, fetched once
 * through an ORB, backs isSecure, the certificate-based principal and the certificate attributes.
 */
package com.sybase.jaguar.servlet;

import FenreTra.NoCertificateException;
import FenreTra.SSLNotEnabledError;
import FenreTra.SSLSessionInfo;
import FenreTra.SessionInfo;
import FenreTra.SessionInfoHelper;
import FenreTra.SessionInfoOperations;
import FenreTra.X509Certificate;
import FenreTra.X509CertificateHelper;

import com.sybase.jaguar.security.JavaX509CertificateImpl;
import com.sybase.jaguar.security.PrincipalImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Principal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import org.omg.CORBA.ORB;

/**
 * Holds per-request state in instance fields; the only static state is the shared SessionInfo
 * reference and its initialisation flag.
 */
class JaguarRequest implements HttpServletRequest {


    private static final String CHARSET = "charset";

    /**
     * Length of the parameter name, used to skip past the name and the one character after it when
     * cutting out the charset value.
     */
    private static final int CHARSETLEN = CHARSET.length();

    protected JagServletContext _ctx;

    private JaguarConnection _conn;

    /**
     * Servlet-set attributes; after getAttributeNames runs it also holds the two certificate
     * entries.
     */
    private Hashtable _attributes = new Hashtable();

    /**
     * Body stream bound to the connection in init; getInputStream returns this same object and
     * getReader wraps it.
     */
    private JaguarInputStream _in = new JaguarInputStream();

    private static final int READER_NONE = 0;

    private static final int READER_BINARY = 1;

    private static final int READER_TEXT = 2;

    /**
     * Records which body accessor was called first; while it is READER_NONE, getPostedData may
     * still consume the body for form parameters.
     */
    private int _readerType = READER_NONE;

    /**
     * Thrown by getInputStream, so the text names the opposite accessor, getReader, as the one
     * already used.
     */
    private static final String GETINPUTSTREAM_STATE_MSG = "getReader() has been called on this same request.";

    private static final String GETREADER_STATE_MSG = "getInputStream() has been called on this same request.";

    /**
     * Null means not parsed yet; setQueryString resets it to null so the next lookup parses again.
     */
    private Hashtable _params;

    private String _postedFormData;

    /**
     * Makes the body read for form data happen at most once, even when setQueryString forces
     * parameters to be parsed again.
     */
    private boolean _postedFormDataRead = false;

    /**
     * When non-null, getServletPath and getPathInfo return the overridden fields instead of the
     * connection's values.
     */
    private String _reqURI;

    private String _servletPath;

    private String _pathInfo;

    private String _queryString;

    private String _reqSessionId; // the session id as sent by the client

    private String _sessionId; // the session id returned by the context

    private JagHttpSession _session;

    /**
     * Guards the check-then-create sequence in getSession so two threads cannot both create a
     * session for this request.
     */
    private Object _sessionLock = new Object();

    private boolean _reqSessionIdValid = false;

    /**
     * Timeout passed to session creation; it stays zero unless setSessionTimeout is called before
     * getSession creates a session.
     */
    private int _sessionTimeout;

    private Cookie[] _reqCookies;

    private Vector _locales;

    private String _characterEncoding;

    private JagSecHttpSession _secSession;

    private String _secSessionId;

    private String _reqSecuritySessionId;

    /**
     * True only when init found a live security session for the id the client sent.
     */
    private boolean _reqSecuritySessionIdValid = false;

    /**
     * Full incoming path; getProtectedResource strips the context path from it, so it must be set
     * before that call.
     */
    protected String _incomingPath;

    /**
     * Cached result of getProtectedResource, including the empty resource built when none is
     * configured.
     */
    protected ProtectedResource _pr;

    private static SessionInfo _ctsSecSi = null;

    /**
     * Read first without locking and set to TRUE only after the lookup has been attempted, so the
     * lookup runs at most once even if it failed.
     */
    private static volatile Boolean _ctsSecSessInit = new Boolean(false);

    /**
     * Per-request cache of the SSL session info taken from the shared SessionInfo.
     */
    private SSLSessionInfo _sslSi;

    /**
     * Set once getAttributeNames has copied the certificate objects into _attributes; after that
     * getAttribute reads the table instead of rebuilding them.
     */
    private boolean _x509AttributesSet = false;

    protected boolean _isStaticWebAppResource = false;

    JaguarRequest(JagServletContext ctx) {
        // With no connection, init finds neither a requested session id nor a security session id.
        init(ctx, null);
    }

    JaguarRequest(JagServletContext ctx, JaguarConnection conn) {
        init(ctx, conn);
    }

    private void init(JagServletContext ctx, JaguarConnection conn) {
        _ctx = ctx;
        _conn = conn;
        // The body stream is bound before anything else reads the connection.
        _in.init(_conn);
        _readerType = READER_NONE;
        _params = null;
        _session = null;
        _sessionId = null;
        _secSessionId = null;
        _reqSessionId = null;
        if (_conn != null) {
            // The id is taken from the connection, whether it arrived in a cookie or in the URL.
            _reqSessionId = _conn.getRequestedSessionId();
        }
        if (_reqSessionId != null) {
            ServletEngine.trace("client sent sessionid=" + _reqSessionId);
            try {
                JagHttpSessionContext sessionCtx = _ctx.getHttpSessionCtx();
                _session = sessionCtx._getSession(_reqSessionId);
                // When the local lookup misses in a distributable context, both sessions are
                // fetched from the HTTP session context with the same id, so the security branch
                // below can skip its own lookup.
                if (_session == null && _ctx.getIsDistributable()) {
                    _session = sessionCtx._getDistributedSession(_reqSessionId, 0);
                    _secSession = (JagSecHttpSession) sessionCtx
                        ._getDistributedSession(_reqSessionId, 1);
                }
                if (_session != null) {
                    ServletEngine.trace("session returned for " + _reqSessionId);
                    // The first request that reaches a session clears its new flag and records
                    // whether this client sends the id by cookie.
                    if (_session.isNew()) {
                        _session.setIsNew(false);
                        boolean cookieFlag = _conn.isRequestedSessionIdFromCookie();
                        _session.setCookiesSupported(cookieFlag);
                    }
                    // Only a found session makes the requested id valid; otherwise _sessionId
                    // stays null and getSession may create a new one.
                    _sessionId = _reqSessionId;
                    _reqSessionIdValid = true;
                }
                else {
                    ServletEngine.trace("no session returned for " + _reqSessionId);
                }
            }
            catch (IllegalStateException ex) {
                ServletEngine.trace("IllegalStateException returned for " + _reqSessionId);
            }
        }
        // if there is no session id returned from peer webserver
        else {
            ServletEngine.trace("No JSESSION ID returned");
        }
        if (_conn != null) {
            _reqSecuritySessionId = _conn.getRequestedSecuritySessionId();
        }
        if (_reqSecuritySessionId != null) {
            StringBuffer sb = null;
            // Trace text is gathered into one buffer and written in a single log call at the end,
            // only when security tracing is on.
            boolean secTrace = _ctx._secTrace;
            if (secTrace) {
                sb = new StringBuffer(500);
                sb.append("\nclient sent S sessionid=" + _reqSecuritySessionId);
            }
            try {
                JagHttpSessionContext sessionCtx = _ctx.getJagSecHttpSessionCtx();
                // The security session context is consulted only when no distributed security
                // session was already found above.
                if (!_ctx.getIsDistributable() || _secSession == null) {
                    if (secTrace)
                        sb.append("\nCalling (JagSecHttpSession)sessionCtx._getSession: " + _reqSecuritySessionId);
                    _secSession = (JagSecHttpSession) sessionCtx._getSession(_reqSecuritySessionId);
                }
                if (_secSession != null) {
                    if (secTrace)
                        sb.append("\nS session returned for " + _reqSecuritySessionId);
                    // Same first-use handling as the HTTP session, but the cookie flag comes from
                    // the security id.
                    if (_secSession.isNew()) {
                        _secSession.setIsNew(false);
                        boolean cookieFlag1 = _conn.isRequestedSecuritySessionIdFromCookie();
                        _secSession.setCookiesSupported(cookieFlag1);
                    }
                    _secSessionId = _reqSecuritySessionId;
                    _reqSecuritySessionIdValid = true;
                }
                else {
                    if (secTrace)
                        sb.append("\nno S session returned for " + _reqSecuritySessionId);
                }
            }
            catch (IllegalStateException ex3) {
                if (secTrace)
                    sb.append("\nIllegalStateException returned for S:" + _reqSecuritySessionId);
            }
            if (secTrace) {
                // The gathered trace lines reach the log only here.
                _ctx.log(sb.toString());
            }
        }
    }

    protected void setSessionTimeout(int timeout) {
        // Affects only sessions that getSession creates after this call.
        _sessionTimeout = timeout;
    }

    /*
     * javax.servlet.ServletRequest methods
     */
    public int getContentLength() {
        ServletEngine.trace("getContentLength()");
        int ret_val;
        ret_val = -1;
        // A missing header or a non-numeric value such as "abc" gives -1, the "unknown length"
        // result getPostedData treats as no body.
        String strVal = _conn.getHeader("Content-Length");
        if (strVal != null) {
            try {
                ret_val = Integer.parseInt(strVal);
            }
            catch (Exception ex) {
                ret_val = -1;
            }
        }
        return ret_val;
    }

    public String getContentType() {
        ServletEngine.trace("getContentType()");
        return _conn.getContentType();
    }

    public String getProtocol() {
        ServletEngine.trace("getProtocol()");
        return _conn.getServerVariable("Protocol");
    }

    public String getScheme() {
        ServletEngine.trace("getScheme()");
        return _conn.getScheme();
    }

    public String getServerName() {
        ServletEngine.trace("getServerName()");
        return _conn.getServerVariable("Server-Name");
    }

    public int getServerPort() {
        ServletEngine.trace("getServerPort()");
        int nRet;
        nRet = -1;
        // Same parsing rule as the content length: missing or unparsable values give -1.
        String strVal = _conn.getServerVariable("Server-Port");
        if (strVal != null) {
            try {
                nRet = Integer.parseInt(strVal);
            }
            catch (Exception ex4) {
                nRet = -1;
            }
        }
        return nRet;
    }

    // --getRemoteAddr----------------------------------------------------------

    public String getRemoteAddr() {
        ServletEngine.trace("getRemoteAddr()");
        return _conn.getServerVariable("Remote-Addr");
    }

    // --getRemoteHost----------------------------------------------------------

    public String getRemoteHost() {
        ServletEngine.trace("getRemoteHost()");
        String remote_addr = _conn.getServerVariable("Remote-Addr");
        String remote_host = null;
        try {
            // A reverse lookup through InetAddress; when the address cannot be resolved the raw
            // address string is returned instead.
            InetAddress host = InetAddress.getByName(remote_addr);
            remote_host = host.getHostName();
        }
        catch (UnknownHostException e) {
            remote_host = remote_addr;
        }
        return (remote_host);
    }

    // --getRealPath------------------------------------------------------------

    public String getRealPath(String virtual) {
        ServletEngine.trace("getRealPath()");
        return _ctx.getRealPath(virtual);
    }

    public ServletInputStream getInputStream() throws IOException {
        ServletEngine.trace("getInputStream()");
        // Repeated calls are allowed and return the same stream; only a prior getReader call is
        // refused.
        if (_readerType == READER_TEXT) {
            throw new IllegalStateException(GETINPUTSTREAM_STATE_MSG);
        }
        _readerType = READER_BINARY;
        return _in;
    }

    // --getParameters----------------------------------------------------------

    public String getParameter(String name) {
        ServletEngine.trace(new StringBuffer().append("getParameter(").append(name).append(")").toString());
        String ret_val = null;
        // The first value wins; for a POST the query string is placed before the body, so "?a=1"
        // with body "a=2" gives "a=1&a=2" and getParameter("a") returns "1".
        String[] vals = getParameterValues(name);
        if (vals != null) {
            ret_val = vals[0];
        }
        return ret_val;
    }

    // --getParameterValues-----------------------------------------------------

    public String[] getParameterValues(String name) {
        ServletEngine.trace(new StringBuffer().append("getParameterValues(").append(name).append(")").toString());
        String[] ret_val = null;
        if (_params == null) {
            // Built on first use; getParameters returns a table in every path, so later calls
            // never parse again unless setQueryString clears it.
            _params = getParameters();
        }
        if (_params != null) {
            ret_val = (String[])_params.get(name);
        }
        return ret_val;
    }

    public Enumeration getParameterNames() {
        ServletEngine.trace("getParameterNames()");
        Enumeration ret_val;
        if (_params == null) {
            _params = getParameters();
        }
        if (_params != null) {
            ret_val = _params.keys();
        } else {
            // No parameters yields an empty enumeration rather than null.
            Hashtable ht = new Hashtable();
            ret_val = ht.keys();
        }
        return ret_val;
    }

    public Object getAttribute(String name) {
        ServletEngine.trace(new StringBuffer().append("getAttribute(").append(name).append(")").toString());
        Object ret_val = null;
        // A null name returns null without touching the table.
        if (name == null) {
            // do nothing
        } else if (name.equals("javax.servlet.request.X509Certificate") ||
                   name.equals("com.sybase.jaguar.servlet.request.X509Certificate")) {
            // Until getAttributeNames fills the table, the certificate objects are rebuilt on each
            // call, with errors logged.
            if (_x509AttributesSet) {
                ret_val = _attributes.get(name);
            } else {
                ret_val = getPeerX509CertObject(name, true);
            }
        } else {
            ret_val = _attributes.get(name);
        }
        return ret_val;
    }

    public Enumeration getAttributeNames() {
        // Runs once; later servlet changes to these two entries through setAttribute or
        // removeAttribute are kept.
        if (!_x509AttributesSet) {
            _x509AttributesSet = true;

            /*
             * Put the Jag 1.0 cert into the attribute table.
             */
            Object oJag10 = getPeerX509CertObject("com.sybase.jaguar.servlet.request.X509Certificate",
                                                  false);
            if (oJag10 != null) {
                _attributes.put("com.sybase.jaguar.servlet.request.X509Certificate", oJag10);
            }

            /*
             * Put the Java 1.2 cert into the attribute table.
             */
            Object oJava12 = getPeerX509CertObject("javax.servlet.request.X509Certificate",
                                                   true);
            if (oJava12 != null) {
                _attributes.put("javax.servlet.request.X509Certificate", oJava12);
            }
        }
        return _attributes.keys();
    }

    public void setAttribute(String name, Object obj) {
        // Setting null removes the entry, since the table cannot hold null values.
        if (obj == null) _attributes.remove(name); else _attributes.put(name, obj);
    }

    public void removeAttribute(String name) {
        _attributes.remove(name);
    }

    // --getLocale--------------------------------------------------------------

    public Locale getLocale() {
        if (_locales == null) {
            // getLocales fills _locales, and readLocales always returns at least one entry, so
            // firstElement has an element to return.
            getLocales();
        }
        return ((Locale)_locales.firstElement());
    }

    // --getLocales-------------------------------------------------------------

    public Enumeration getLocales() {
        if (_locales == null) {
            String locStr = this.getHeader("Accept-Language");
            _locales = readLocales(locStr);
        }
        return _locales.elements();
    }

    /**
     * Parses an Accept-Language value into locales sorted by descending quality; for example
     * "fr;q=0.5, en-US, de;q=0.8" becomes en-us (1.0), de (0.8), fr (0.5), and each name is split
     * at '-' into language and country.
     */
    protected Vector readLocales(String locStr) {
        ServletEngine.trace(new StringBuffer().append("readLocales=").append(locStr).toString());
        if (locStr == null) {
            // A missing header gives a single US locale.
            Vector vec = new Vector(1);
            vec.addElement(Locale.US);
            return vec;
        }
        final double FLOG_EMPTY = -1.0;
        Vector tmpList = new Vector();
        StringTokenizer st = new StringTokenizer(locStr, ",");
        while (st.hasMoreElements()) {
            double qualFactor = FLOG_EMPTY;
            // Tags are lowercased and trimmed before the quality is split off.
            String curLang = ((String)st.nextElement()).toLowerCase().trim();
            ServletEngine.trace(new StringBuffer().append("readLocales.curLang=").append(curLang).toString());
            String qFactor = null;
            int sep = curLang.indexOf(';');
            if (sep == -1) {
                // An entry with no parameters gets the full quality of 1.0.
                qualFactor = 1.0;
            } else {
                qFactor = curLang.substring(sep + 1).trim();
                curLang = curLang.substring(0, sep).trim();
                ServletEngine.trace(new StringBuffer().append("readLocales.curLang=").append(curLang).toString());
                ServletEngine.trace(new StringBuffer().append("readLocales.qFactor=").append(qFactor).toString());
                // Only a parameter of the form "q=value" sets the quality; anything else keeps -1
                // and the entry is dropped below.
                if (qFactor.startsWith("q")) {
                    String fStr = qFactor.substring(1).trim();
                    if (fStr.startsWith("=")) {
                        fStr = fStr.substring(1).trim();
                        try {
                            qualFactor = Double.valueOf(fStr);
                        }
                        catch (NumberFormatException nfe) {
                            qualFactor = FLOG_EMPTY;
                        }
                    }
                }
            }
            // Negative qualities are dropped, but q=0 is kept and sorted last.
            if (qualFactor >= 0.0) {
                ServletEngine.trace(new StringBuffer().append("LocaleEntry(").append(curLang).append(",").append(qualFactor).append(")").toString());
                LocaleEntry curEntry = new LocaleEntry(curLang, qualFactor);
                boolean inserted = false;
                int listLen = tmpList.size();
                for (int i = 0; inserted == false && i < listLen; i++) {
                    // Inserts before the first entry with a strictly lower quality, so entries
                    // with equal quality keep their header order.
                    if (qualFactor > ((LocaleEntry)tmpList.elementAt(i)).qualityFactor) {
                        tmpList.insertElementAt(curEntry, i);
                        inserted = true;
                    }
                }
                if (!inserted) {
                    tmpList.addElement(curEntry);
                }
            }
        }
        Vector vec = null;
        // If every entry was dropped, the result falls back to the US locale, as for a missing
        // header.
        if (tmpList.size() == 0) {
            vec = new Vector(1);
            vec.addElement(Locale.US);
        } else {
            vec = new Vector(tmpList.size());
            String localeName = null;
            String localeCountry = null;
            LocaleEntry le = null;
            for (int i = 0; i < tmpList.size(); i++) {
                le = (LocaleEntry)tmpList.elementAt(i);
                localeName = le.name;
                localeCountry = "";
                // Only the first '-' splits the tag; "zh-hant-tw" gives language "zh" and country
                // "hant-tw".
                int sepIdx = localeName.indexOf("-");
                if (sepIdx > -1) {
                    localeCountry = localeName.substring(sepIdx + 1).trim();
                    localeName = localeName.substring(0, sepIdx).trim();
                }
                vec.addElement(new Locale(localeName, localeCountry));
            }
        }
        return vec;
    }

    // --isSecure---------------------------------------------------------------

    public boolean isSecure() {
        // checks whether the security handshake was done over SSL
        int authStatus = getFenreTraSessionInfo().getAuthenticationStatus();
        // True when either of the two lowest status bits is set.
        if (((authStatus & 1) == 1) ||
            ((authStatus & 2) == 2)) {
            return true;
        }
        return false;
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        if (path == null) {

            throw new IllegalArgumentException("Given path is null");
        }

        // if the given path is not absolute, set it to be absolute
        // using the servlet path

        if (!(path.startsWith("/"))) {
            // A relative path is resolved against the directory of the servlet path: servlet path
            // "/app/show" and path "edit" give "/app/edit".
            String servServletPath = getServletPath(); // not application path
            int lastSlah = servServletPath.lastIndexOf('/');
            path = servServletPath.substring(0, lastSlah) + "/" + path;
        }

        return _ctx.getRequestDispatcher(path);

    }

    /**
     * Replaces the parameter table with one parsed only from the given string, without merging
     * posted data, and returns 1; when parsing fails or yields nothing it returns 0 and leaves
     * _params unchanged.
     */
    protected int setParameters(String queryString) {
        Hashtable params = null;
        try {
            params = HttpUtils.parseQueryString(queryString);
            if (params == null) {
                ServletEngine.trace("HttpUtils.parseQueryString()=null");
            }
        }
        catch (IllegalArgumentException iae) {
            _ctx.log("Unable to parse request parameters.", iae);
        }
        if (params == null) {
            return 0;
        }
        _params = params;
        ServletEngine.trace(new StringBuffer().append("Request:setParameters to: ").append(queryString).toString());
        return 1;
    }

    private Hashtable getParameters() {
        Hashtable tbl = null;
        String queryString = null;
        // A null method gives an empty table with no body read.
        String method = this.getMethod();
        if (method == null) {
            return new Hashtable();
        }
        queryString = this.getQueryString();
        if (method.equals("POST")) {
            // The flag is set before reading, so a failed or skipped read is never retried.
            if (!_postedFormDataRead) {
                _postedFormDataRead = true;
                String ctyp = this.getContentType();
                String scheme = this.getScheme();
                if (ctyp != null && scheme != null) {
                    // The body is read only for http or https and a content type equal to the
                    // urlencoded form type, compared without case but as the whole header value.
                    if ((scheme.equalsIgnoreCase("http") ||
                         scheme.equalsIgnoreCase("https")) &&
                        (ctyp.equalsIgnoreCase("application/x-www-form-urlencoded"))) {
                        _postedFormData = this.getPostedData();
                    }
                }
            }
            if (queryString == null) {
                queryString = _postedFormData;
            } else if (_postedFormData != null) {
                queryString = queryString + "&" + _postedFormData;
            }
        }
        ServletEngine.trace(new StringBuffer().append("queryString=").append(queryString).toString());

        // Every path returns a table, empty on missing or unparsable input, so callers never see
        // null.
        if (queryString == null) {
            tbl = new Hashtable();
        } else {
            try {
                tbl = HttpUtils.parseQueryString(queryString);
                if (tbl == null) {
                    ServletEngine.trace("HttpUtils.parseQueryString()=null");
                    tbl = new Hashtable();
                }
            }
            catch (IllegalArgumentException iae) {
                _ctx.log("Unable to parse request parameters.", iae);
                tbl = new Hashtable();
            }
        }
        return (tbl);
    }

    // --getReader--------------------------------------------------------------

    public BufferedReader getReader() throws IOException {
        ServletEngine.trace("getReader()");
        if (_readerType == READER_BINARY) {
            throw new IllegalStateException(GETREADER_STATE_MSG);
        }
        String enc = getCharacterEncoding();
        // Without a charset in the content type the body is decoded as ISO-8859-1.
        if (enc == null) {
            enc = "ISO-8859-1";
        }
        // The state is set before the reader is built, so an unsupported charset still shuts out
        // getInputStream.
        _readerType = READER_TEXT;
        InputStreamReader isr = new InputStreamReader(_in, enc);
        return (new BufferedReader(isr));
    }

    // --getCharacterEncoding---------------------------------------------------

    public String getCharacterEncoding() {
        ServletEngine.trace("getCharacterEncoding()");
        // A null charset is not remembered, so it is looked up again on every call.
        if (_characterEncoding == null) {
            String contentType = getContentType();
            _characterEncoding = getCharsetFromContentType(contentType);
        }
        return _characterEncoding;
    }

    /*
     * javax.servlet.http.HttpServletRequest methods
     */

    // --getMethod--------------------------------------------------------------

    public String getMethod() {
        ServletEngine.trace("getMethod");
        return _conn.getMethod();
    }

    // --getRequestURI----------------------------------------------------------

    public String getRequestURI() {
        ServletEngine.trace("getRequestURI");
        // An overridden URI takes precedence over the connection's; the query part is cut off, so
        // "/a/b?x=1" becomes "/a/b", and a value beginning with '?' becomes null.
        String uri = (_reqURI == null) ? _conn.getRequestURI() : _reqURI;
        int sep_pos = uri.indexOf('?');
        if (sep_pos == 0) {
            uri = null;
        } else if (sep_pos > 0) {
            uri = uri.substring(0, sep_pos);
        }
        return uri;
    }

    public String getContextPath() {
        return (_conn.getContextPath());
    }

    // --getServletPath---------------------------------------------------------

    public String getServletPath() {
        ServletEngine.trace("getServletPath");
        if (_reqURI == null) {
            // Once a URI is overridden the overridden servlet path is returned even when it is
            // null.
            return _conn.getServletPath();
        }
        return _servletPath;
    }

    // --getPathInfo------------------------------------------------------------

    public String getPathInfo() {
        ServletEngine.trace("getPathInfo");
        if (_reqURI == null) {
            // Follows the same override rule as getServletPath.
            return _conn.getPathInfo();
        }
        return _pathInfo;
    }

    // --getPathTranslated------------------------------------------------------

    public String getPathTranslated() {
        ServletEngine.trace("getPathTranslated");
        String path = getPathInfo();
        if (path != null) {
            // Path info is mapped through the context to a filesystem path; no path info gives
            // null.
            path = _ctx.getRealPath(path);
        }
        return path;
    }

    // --getQueryString---------------------------------------------------------

    public String getQueryString() {
        ServletEngine.trace("getQueryString");
        // A null override falls back to the connection, so setQueryString(null) restores the
        // original query string.
        if (_queryString == null) {
            return _conn.getQueryString();
        }
        return _queryString;
    }

    // --getRemoteUser----------------------------------------------------------

    public String getRemoteUser() {
        String remoteUser = null;
        Principal principal = getUserPrincipal();
        if (principal != null) {
            // The user name is whatever the principal's toString gives.
            remoteUser = principal.toString();
        }
        return remoteUser;
    }

    // --getAuthType------------------------------------------------------------

    public String getAuthType() {
        int authMethod = _ctx.getAuthMethod();
        String authType = null;
        // With a security session, the name comes from the context's auth method; without one only
        // method 4 reports "SSL", and every other case returns null.
        if ((_secSession != null)) {
            authType = Constants.authMethodToString(authMethod);
        }
        else if (authMethod == 4) {
            authType = "SSL";
        }
        return (authType);
    }

    public boolean isUserInRole(String role) {
        // Delegates to the authorizer shared by all contexts, passing this request.
        return (JagServletContext.getAuthorizer().isUserInRole(this, role));
    }

    public java.security.Principal getUserPrincipal() {
        
        Principal principal = null;
        int authMethod = _ctx.getAuthMethod();

        // Methods 1 and 3 take the principal from the security session, null if there is none.
        if ((authMethod == 1) ||
                (authMethod == 3)) {

            if (_secSession != null) {
                principal = _secSession.getPrincipal();
            }
        }

        else if (authMethod == 4) {
            try {
                // Method 4 builds the principal from the subject DN of the peer certificate; any
                // other method returns null.
                String uid =
                    getFenreTraSessionInfo().getSSLSessionInfo().
                        getPeerCertificate().getSubjectDN();
                principal = new PrincipalImpl(uid);
            } catch (FenreTra.SSLNotEnabledError e) {
                if(_ctx._secTrace){
                    Exception se = new Exception("FenreTra.SSLNotEnabledError: " + e.toString());
                    _ctx.log(se, "getUserPrincipal:");
                }
            } catch (NoCertificateException e2) {
                if(_ctx._secTrace){
                    Exception se = new Exception("FenreTra.NoCertificateException:" + e2.toString());
                    _ctx.log(se, "getUserPrincipal:");
                }
            }
        }
        return (principal);

    }

    // --getHeader--------------------------------------------------------------

    public String getHeader(String name) {

        // protect against null pointer exceptions
        if (name == null) {
            // A null name returns null without calling the connection.
            ServletEngine.trace(new StringBuffer().append("getHeader: ").append(name).append(": null").toString());
            return null;
        }

        String val = _conn.getHeader(name);
        ServletEngine.trace(new StringBuffer().append("getHeader: ").append(name).append(": ").append(val).toString());
        return (val);
    }

    // --getHeaders-------------------------------------------------------------

    public Enumeration getHeaders(String name) {
        String[] hdrs = _conn.getHeaders(name);
        Vector vHdrs = null;
        if (hdrs != null) {
            // Values are copied in connection order; inserting at index i on a vector of size i
            // appends.
            vHdrs = new Vector(hdrs.length);
            for (int i = 0; i < hdrs.length; i++) {
                vHdrs.insertElementAt(hdrs[i], i);
            }
        } else {
            // No values gives an empty enumeration, not null.
            vHdrs = new Vector(1);
        }
        return vHdrs.elements();
    }

    public int getIntHeader(String name) {
        ServletEngine.trace("getIntHeader");
        String val = getHeader(name);
        if (val != null) {

            // this could throw an exception - let the
            // caller handle it since that is one way
            // to detect an int header non-existance
            return Integer.parseInt(val);
        }
        return -1;
    }

    public long getDateHeader(String name) {
        ServletEngine.trace("getDateHeader");
        String val = getHeader(name);
        if (val == null) {
            return (-1);
        }
        // Standard HTTP date headers are parsed to seconds by the server's parser and scaled by
        // 1000L in long arithmetic, so 1,000,000,000 seconds becomes 1,000,000,000,000
        // milliseconds without int overflow.
        if (name.equalsIgnoreCase("Date")
            || name.equalsIgnoreCase("Expires")
            || name.equalsIgnoreCase("If-Modified-Since")
            || name.equalsIgnoreCase("If-Range")
            || name.equalsIgnoreCase("If-Unmodified-Since")
            || name.equalsIgnoreCase("Last-Modified")) {
            int secNum = JaguarServer.parseTime(val);
            if (secNum == -1) {
                throw new IllegalArgumentException(new StringBuffer().append("Unable to create Date from the string").append(val).toString());
            }
            return (secNum * 1000L);
        }
        // Any other header is parsed with the default SimpleDateFormat pattern for the default
        // locale; any failure is turned into IllegalArgumentException.
        DateFormat fmt = new SimpleDateFormat();
        long ret_val = 0;
        try {
            java.util.Date dt = fmt.parse(val);
            ret_val = dt.getTime();
        }
        catch (Throwable e) {
            throw new IllegalArgumentException(new StringBuffer().append("Unable to create Date from the string ").append(val).append(" - ").append(e.toString()).toString());
        }
        return (ret_val);
    }

    // --getHeaderNames---------------------------------------------------------

    public Enumeration getHeaderNames() {
        String names = _conn.getHeaderNames();
        if (names == null) {
            return (null);
        }
        // The connection returns every name in one colon-separated string; a StringTokenizer is
        // itself an Enumeration, so "Host:Accept" yields "Host" then "Accept".
        StringTokenizer st = new StringTokenizer(names, ":");
        return ((Enumeration)st);
    }

    // --getPostedData----------------------------------------------------------

    private String getPostedData() {
        // Once a body accessor has been claimed the body belongs to the servlet, so form data is
        // not read.
        if (_readerType != READER_NONE) {
            return null;
        }
        int len = getContentLength();
        ServletEngine.trace("getPostedData() : Content Length = " + len);
        // An unknown length gives no posted data; zero gives an empty string.
        if (len < 0) {
            return null;
        }
        byte[] data = new byte[len];
        _conn.getData(data, 0, len);
        // Bytes are decoded with the platform default charset, not the request's charset.
        return (new String(data));
    }

    // --getCookies-------------------------------------------------------------

    public Cookie[] getCookies() {
        ServletEngine.trace("getCookies");
        if (_reqCookies == null) {
            // Parsed from the raw cookie header only once.
            _reqCookies = JagCookie.createCookiesFromString(_conn.getCookies());
        }
        // The security-session cookie is removed on every call, so servlets never see it; if it
        // was the only cookie the result is null.
        _reqCookies = removeJagSecCookie(_reqCookies);
        return (_reqCookies);
    }

    // --getSession-------------------------------------------------------------

    public HttpSession getSession(boolean create) {
        ServletEngine.trace("getSession");
        synchronized (_sessionLock) {
            if (_session != null) {
                // A session invalidated since the last call is dropped, and a still-valid security
                // session is invalidated with it.
                if (!_session.isValid()) {
                    _session = null;
                    if (_secSession != null) {
                        if (_secSession.isValid()) {
                            _secSession.invalidate();
                            _secSession = null;
                        }
                    }
                }
            }
            // Creation uses the distributed or local factory to match the context;
            // _reqSessionIdValid is left unchanged, so a newly created session does not make the
            // requested id valid.
            if (_session == null && create) {
                ServletEngine.trace("creating new session");
                JagHttpSessionContext sessionCtx = _ctx.getHttpSessionCtx();
                if (_ctx.getIsDistributable())
                    _session = sessionCtx.createDistributedSession(_sessionTimeout);
                else
                    _session = sessionCtx.createSession(_sessionTimeout);

                if (_session != null) {
                    // _sessionId follows the new session so it matches what the context returned.
                    _sessionId = _session.getId();
                }
                ServletEngine.trace(new StringBuffer().append("new session id=").append(_sessionId).toString());
            }
        }
        ServletEngine.trace(new StringBuffer().append("getSession returns session ").append(_session).toString());
        return (_session);
    }

    public HttpSession getSession() {
        return (getSession(true));
    }

    public String getRequestedSessionId() {
        ServletEngine.trace("getRequestedSessionId");
        return (_reqSessionId);
    }

    public boolean isRequestedSessionIdValid() {
        ServletEngine.trace("isRequestedSessionIdValid");
        return (_reqSessionIdValid);
    }

    public boolean isRequestedSessionIdFromCookie() {
        ServletEngine.trace("isRequestedSessionIdFromCookie");
        return (_conn.isRequestedSessionIdFromCookie());
    }

    public boolean isRequestedSessionIdFromURL() {
        return (_conn.isRequestedSessionIdFromUrl());
    }

    public boolean isRequestedSessionIdFromUrl() {
        ServletEngine.trace("isRequestedSessionIdFromUrl");
        // The older method name delegates to the URL-spelled one, so both give the same answer.
        return (isRequestedSessionIdFromURL());
    }

    /**
     * Each setter returns the previous value so a caller can put it back afterwards.
     */
    protected String setRequestURI(String uri) {
        String oldVal = _reqURI;
        _reqURI = uri;
        return oldVal;
    }

    protected String setServletPath(String path) {
        String oldVal = _servletPath;
        _servletPath = path;
        return oldVal;
    }

    protected String setPathInfo(String path) {
        String oldVal = _pathInfo;
        _pathInfo = path;
        return oldVal;
    }

    protected String setQueryString(String str) {
        String oldVal = _queryString;
        _queryString = str;
        // Clearing the table makes the next parameter lookup use the new string; cached posted
        // data is reused, not read again.
        _params = null;
        return (oldVal);
    }

    /**
     * Returns the value of the first parameter whose lowercased name starts with "charset":
     * "text/html; charset=UTF-8" gives "UTF-8", and "text/html; charset=" gives null.
     */
    protected static String getCharsetFromContentType(String contentTypeHeader) {
        ServletEngine.trace(new StringBuffer().append("getCharsetFromContentType=").append(contentTypeHeader).toString());
        String ret_val = null;
        if (contentTypeHeader != null) {
            int sep = contentTypeHeader.indexOf(';');
            if (sep > -1) {
                StringTokenizer params = new StringTokenizer(contentTypeHeader.substring(sep + 1), ";");
                while (params.hasMoreTokens()) {
                    String charsetParam = params.nextToken().trim();
                    ServletEngine.trace(new StringBuffer().append("charsetParam=").append(charsetParam).toString());
                    if (charsetParam.toLowerCase(Locale.ENGLISH).startsWith(CHARSET)) {
                        // Skips the name and one separator character; the value is trimmed but not
                        // unquoted.
                        ret_val = charsetParam.substring(CHARSETLEN + 1).trim();
                        if (ret_val.length() == 0) {
                            ret_val = null;
                        }
                        break;
                    }
                }
            }
        }
        return (ret_val);
    }

    protected boolean authenticate(byte[] puserName, int userNameLen, byte[] tmppass, int passwordLen) {
        return (_conn.authenticate(puserName, userNameLen, tmppass, passwordLen));
    }

    protected JagSecHttpSession getSecuritySession() {
        return _secSession;
    }

    protected boolean isRequestedSecuritySessionIdFromURL() {
        return (_conn.isRequestedSecuritySessionIdFromUrl());
    }

    protected boolean isRequestedSecuritySessionIdFromCookie() {
        return (_conn.isRequestedSecuritySessionIdFromCookie());
    }

    protected boolean isRequestedSecuritySessionIdValid() {
        ServletEngine.trace(new StringBuffer().append("isRequestedSecuritySessionIdValid: ").append(_reqSecuritySessionIdValid).toString());
        return (_reqSecuritySessionIdValid);
    }

    protected String getRequestedJagSecuritySessionId() {
        ServletEngine.trace(new StringBuffer().append("getRequestedJagSecuritySessionId: ").append(_reqSecuritySessionId).toString());
        return (_reqSecuritySessionId);
    }

    protected boolean isAuthenticatedRequest() {
        boolean authReq = _conn.isAuthenticatedRequest();
        ServletEngine.trace(new StringBuffer().append("isAuthenticatedRequest: ").append(authReq).toString());
        return (authReq);
    }

    protected byte[] getUserName() {
        byte[] userName = _conn.getUserName();
        int len = 0;
        if (userName != null) {
            len = userName.length;
        }
        ServletEngine.trace(new StringBuffer().append("getUserName: ").append(len).append(" bytes").toString());
        return (userName);
    }

    protected byte[] getPassword() {
        byte[] password = _conn.getPassword();
        int len = 0;
        if (password != null) {
            len = password.length;
        }
        ServletEngine.trace(new StringBuffer().append("getPassword: ").append(len).append(" bytes").toString());
        return (password);
    }

    protected byte[] getPeerX509Der() {
        byte[] der = _conn.getPeerX509Der();
        int length = (der != null) ? der.length : 0;
        ServletEngine.trace(new StringBuffer().append("getPeerX509Der: ").append(length).append(" bytes").toString());
        return der;
    }

    protected void setSecuritySession(JagSecHttpSession secSession) {
        _secSession = secSession;
        // The id is kept in step with the session and is null when the session is cleared.
        _secSessionId = (secSession != null) ? secSession.getId() : null;
    }

    protected int getMethodId() {

        int id = _conn.getMethodId();
        ServletEngine.trace(new StringBuffer().append("getMethodId: ").append(id).toString());
        return (id);
    }

    protected ProtectedResource getProtectedResource() {
        ProtectedResource pr = null;

        if (_pr != null) {
            if (_ctx._secTrace) {
                String msg = new StringBuffer().append("JagRequest:getPR: found PR:").append(_pr.toString()).toString();
                _ctx.log(msg);
            }
            // The first result, including an empty one, is reused for the rest of the request.
            return _pr;
        }

        // The context path is cut from the front of the incoming path: "/ctx/admin/x" with context
        // "/ctx" gives "/admin/x", which is looked up together with the method id.
        String res = _incomingPath.substring(this.getContextPath().length());
        int method = this.getMethodId();
        pr = _ctx.getProtectedResource(res, method);

        if (pr == null) {

            // An unprotected resource gets an empty ProtectedResource rather than null, so callers
            // can always use the result.
            pr = new ProtectedResource();
            if (_ctx._secTrace) {
                String msg = new StringBuffer().append("JagRequest:getPR: creating empty PR: ").append(pr.toString()).toString();
                _ctx.log(msg);
            }

        }
        else {

            if (_ctx._secTrace) {
                String msg = new StringBuffer().append("JagRequest:getPR: found PR: ").append(pr.toString()).toString();
                _ctx.log(msg);
            }
        }
        _pr = pr;
        return (pr);
    }

    /**
     * Double-checked lazy lookup of the shared SessionInfo; the result, possibly null after a
     * failure, is shared by every request.
     */
    protected static SessionInfo getFenreTraSessionInfo() {

        if (!(_ctsSecSessInit.booleanValue())) {
            synchronized (_ctsSecSessInit) {
                if (!(_ctsSecSessInit.booleanValue())) {

                    String ref =
                        "pseudo://cpp/libjdispatch/FenreTra/SessionInfo";
                    Properties props = new Properties();
                    // The ORB class is chosen through properties before init, so the fixed
                    // reference string above is resolved by that ORB.
                    props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
                    ORB _orb = ORB.init((String [])null, props);

                    try {
                        _ctsSecSi =
                            SessionInfoHelper.narrow(_orb.string_to_object(ref));
                    } catch (Throwable t) {
                        // A failed lookup is only logged; the flag below is still set, so the
                        // lookup is never retried and null is returned from then on.
                        ServletEngine.getServletContext().log("getFenreTraSessionInfo", t);
                    }
                    _ctsSecSessInit = Boolean.TRUE;
                }
            }
        }
        return (_ctsSecSi);
    }

    protected SSLSessionInfo getFenreTraSSLSessionInfo()
        throws SSLNotEnabledError {
        if (_sslSi != null) {
            return _sslSi;
        }
        SessionInfoOperations ssi = getFenreTraSessionInfo();
        // Without shared session info the cache stays null and null is returned;
        // SSLNotEnabledError from the lookup reaches the caller.
        if (ssi == null)
            return _sslSi;
        else {
            _sslSi = ssi.getSSLSessionInfo();
        }
        return _sslSi;
    }

    private Cookie[] removeJagSecCookie(Cookie[] cookies) {
        if (cookies == null) {
            return cookies;
        }
        int count = 0;
        // The first pass counts the cookies to keep, so the common case with no security cookie
        // returns the same array without copying.
        for (int i = 0; i < cookies.length; i++) {
            if (!cookies[i].getName().equals(Constants.getJagSecuritySessionIdInCookie())) {
                count++;
            }
        }
        if (count == cookies.length) {
            return cookies;
        }
        else if (count == 0) {
            // Every cookie was the security cookie, so null is returned instead of an empty array.
            return null;
        }
        Cookie[] rtn = new Cookie[count];
        int rtnIndex = 0;
        for (int i = 0; i < cookies.length; i++) {
            if (!cookies[i].getName().equals(Constants.getJagSecuritySessionIdInCookie())) {
                rtn[rtnIndex] = cookies[i];
                rtnIndex++;
            }
        }
        return rtn;
    }



    private Object getPeerX509CertObject(String name, boolean logErrors) {
        Object obj = null;
        // When the client sent a security session id, neither certificate attribute is produced.
        if (_reqSecuritySessionId != null) {
            return (obj);
        }

        try {
            X509Certificate jXCert =
                getFenreTraSSLSessionInfo().getPeerCertificate();
            double jvmVersion = 0.0;
            // The non-javax name gets the narrowed session certificate itself; the javax name gets
            // a java.security wrapper, which needs a JVM version of 1.2 or higher.
            if (name.equals("com.sybase.jaguar.servlet.request.X509Certificate")) {
                obj = X509CertificateHelper.narrow(jXCert);
            }
            else if ((jvmVersion = ServletEngine.getJVMVersion()) >= 1.2) {
                obj = new JavaX509CertificateImpl(jXCert);
            }
            else if (logErrors) {
                String err = new StringBuffer().append(_ctx.getContextName()).append(":").append("Unable to get attribute '").append(name).append("'. This requires ").append("JDK version 1.2 or higher. Current version is ").append(jvmVersion).toString();
                _ctx.log(err);
            }
        } catch (Exception e) {
            // Failures, including missing SSL or certificate, give null and are logged only when
            // logErrors is true.
            if (logErrors) {
                _ctx.log("getPeerX509CertObject", e);
            }
        }
        return (obj);
    }

    protected String getServletName() {
        return _conn.getServletName();
    }

    protected boolean roleCheck(int keyId, String[] rolesAllowed) {
        return _conn.roleCheck(keyId, rolesAllowed);
    }

    protected void addHttpHeaders(String headers) {
        _conn.addHttpHeaders(headers);
    }

}
