package com.sybase.jaguar.servlet;

import com.sybase.CORBA.ObjectRef;
import com.sybase.jaguar.system.HttpSession;
import com.sybase.jaguar.system.HttpSessionHome;
import com.sybase.jaguar.system.HttpSessionHomeHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpUtils;

/// Implementation of the HTTP servlet response.
/// Its facade, _jagres, is the object handed to servlets.
class ResponseImpl
{
    private static Hashtable _localeToCharsetMap; 

    static {
	_localeToCharsetMap = new Hashtable();
	_localeToCharsetMap.put( "ar", "ISO-8859-6" );
	_localeToCharsetMap.put( "be", "ISO-8859-5" );
	_localeToCharsetMap.put( "bg", "ISO-8859-5" );
	_localeToCharsetMap.put( "ca", "ISO-8859-1" );
	_localeToCharsetMap.put( "cs", "ISO-8859-2" );
	_localeToCharsetMap.put( "da", "ISO-8859-1" );
	_localeToCharsetMap.put( "de", "ISO-8859-1" );
	_localeToCharsetMap.put( "el", "ISO-8859-7" );
	_localeToCharsetMap.put( "en", "ISO-8859-1" );
	_localeToCharsetMap.put( "es", "ISO-8859-1" );
	_localeToCharsetMap.put( "et", "ISO-8859-1" );
	_localeToCharsetMap.put( "fi", "ISO-8859-1" );
	_localeToCharsetMap.put( "fr", "ISO-8859-1" );
	_localeToCharsetMap.put( "hr", "ISO-8859-2" );
	_localeToCharsetMap.put( "hu", "ISO-8859-2" );
	_localeToCharsetMap.put( "is", "ISO-8859-1" );
	_localeToCharsetMap.put( "it", "ISO-8859-1" );
	_localeToCharsetMap.put( "iw", "ISO-8859-8" );
	_localeToCharsetMap.put( "ja", "Shift_JIS" );
	_localeToCharsetMap.put( "ko", "EUC-KR" );
	_localeToCharsetMap.put( "lt", "ISO-8859-2" );
	_localeToCharsetMap.put( "lv", "ISO-8859-2" );
	_localeToCharsetMap.put( "mk", "ISO-8859-5" );
	_localeToCharsetMap.put( "nl", "ISO-8859-1" );
	_localeToCharsetMap.put( "no", "ISO-8859-1" );
	_localeToCharsetMap.put( "pl", "ISO-8859-2" );
	_localeToCharsetMap.put( "pt", "ISO-8859-1" );
	_localeToCharsetMap.put( "ro", "ISO-8859-2" );
	_localeToCharsetMap.put( "ru", "ISO-8859-5" );
	_localeToCharsetMap.put( "sh", "ISO-8859-5" );
	_localeToCharsetMap.put( "sk", "ISO-8859-2" );
	_localeToCharsetMap.put( "sl", "ISO-8859-2" );
	_localeToCharsetMap.put( "sq", "ISO-8859-2" );
	_localeToCharsetMap.put( "sr", "ISO-8859-5" );
	_localeToCharsetMap.put( "sv", "ISO-8859-1" );
	_localeToCharsetMap.put( "tr", "ISO-8859-9" );
	_localeToCharsetMap.put( "uk", "ISO-8859-5" );
	_localeToCharsetMap.put( "zh", "GB2312" );
	_localeToCharsetMap.put( "zh_TW", "Big5" );
    }

    // FAILOVER: the next three attributes are required to have failover
    private String               _compName = "Jaguar/HttpSession";
    private HttpSessionHome      _compHome;
    private HttpSession          _comp;

    // servlet interface facade
    private JaguarResponse 	_jagres;
    // context to store error page in
    private JagServletContext 	_ctx;
    // jagconn is the Jaguar internal 
    // protocol for communicating with the web server
    private JaguarConnection 	_conn;
    private JaguarRequest 	_req;
    // status and statusMessage
    private int 		_status;
    private String 		_statusMessage;  // If NULL, send no message
    // Output stream and flush conditions
    private JaguarOutputStream 	_out;
    // Writer
    private boolean            	_writerRetrieved;
    private PrintWriter        	_writer;
    // Stream
    private boolean            	_streamRetrieved;

    private Hashtable           _headers;
    private boolean            	_committed;
    private boolean 		_closed;

    private Locale              _responseLocale;

    ResponseImpl( JagServletContext ctx, JaguarConnection conn, JaguarRequest req )
    {
	_status 	   = 200;
	_writerRetrieved   = false;
	_streamRetrieved   = false;
	_committed  	   = false;
	_closed 	   = false;
	_headers 	   = new Hashtable();

	_out 		   = new JaguarOutputStream();// Output Stream
	_ctx 	           = ctx;
	_conn		   = conn;
	_req 	           = req;
	_out.init( _conn, this );

	// jagres is the servlet interface functionality facade
	this._jagres        = new JaguarResponse( this );
	setContentType("text/plain");
    }
    /// Writes out and closes the response, logs the request and,
    /// for distributable applications, saves the session state.
    protected void closeResponse() throws IOException
    {
	ServletEngine.trace("ResponseImpl.closeResponse");
	if ( !_closed )
	    {
		// closed once only
		flushBuffer();
		writeOut();
		_out.writeOut();
		_closed = true;
		_out.close();
		_conn.finish();
		_conn.logRequest(_out.count(), _status);

		// FAILOVER save the state of the session bean if the application
		// is distributable
		if ((_ctx).getIsDistributable())
		    {
			JagHttpSession session = (JagHttpSession)_req.getSession(false);
			JagSecHttpSession securitySession = _req.getSecuritySession();
			String id;
			if ((session != null) && session.isValid()) {
			    id = session.getId();
			    try
				{
				    _compHome = HttpSessionHomeHelper.narrow((ObjectRef)_ctx.getHttpSessionCtx().getEJBSession().lookup(_compName));
				    _comp = _compHome.findByPrimaryKey(id);
				    if (_comp != null)
					_comp.setSessionState(SessionHelper.SessionToProps(session, securitySession));
				    else
					ServletEngine.trace("FAILOVER: lookup failed for sessionid "+id);
				}
			    catch (Exception e)
				{
				    ServletEngine.trace("FAILOVER: Exception caught while trying to set the session state on the bean");
				    ((JagServletContext)_ctx).log("FAILOVER: get session state", e);
				}
			    ServletEngine.trace("FAILOVER : Saved the state for bean with id "+id);
			}
		    }
	    }
    }
    /// commit the response if it hasn't been done already 
     protected void commitResponse() throws IOException
    {
	ServletEngine.trace("ResponseImpl.commitResponse");
	if ( _committed )
	    return;

	if ( _statusMessage != null ) {
	    // This error state is handled differently.
	    String msg = _statusMessage;
	    _statusMessage = null;  // Unset so that it will write out and commit.
	    sendError( _status, msg );
	    return;
	}
	_committed = true;
    }
    
    /// Writes the status code and headers to the connection.
    protected void writeOut()
    {
	ServletEngine.trace("Response.writeOut()");
	setJaguarHeaders();

	StringBuffer buffer = new StringBuffer();
	
	// Write headers
	Enumeration keys = _headers.keys();
	while( keys.hasMoreElements() )
	    {
		String key = (String)keys.nextElement();
		Vector v = (Vector)_headers.get(key);
		for ( int i=0; i<v.size(); i++ )
		    {
			String val = (String)v.elementAt(i);
			buffer.append(key + ":" + val + "\r\n");
		    }
	    }
	// Write the extra carriage return
	buffer.append("\r\n");
	byte[] headers = buffer.toString().getBytes();

	// An error page keeps the status of its error (the forward to it resets the response)
	String error = (String)_req.getAttribute("javax.servlet.error.status_code");
	if (error != null)
	    _status = Integer.parseInt(error);
	else if (_req.getAttribute("javax.servlet.error.exception_type") != null)
	    _status = 500;
	_conn.setStatusCode(_status);
	
	ServletEngine.trace( buffer.toString() );
	_conn.writeHeaders( null, 0, 0, headers, 0, headers.length);
	_committed = true; 
    } 
    
    private void setJaguarHeaders()
    {
	// Server
	setHeader("Server", _ctx.getServerInfo() );

	// Check Connection State
	String requestConnection = _req.getHeader("Connection");
	String ver = _req.getProtocol();
	boolean close = false;
	boolean keepAlive = false;
	boolean http11 = false;

	if ( requestConnection != null )
	    {
		close = requestConnection.equalsIgnoreCase("Close");
		keepAlive = requestConnection.equalsIgnoreCase("Keep-Alive");
	    }
	if ( ver != null )
	    {
		http11 = ver.equalsIgnoreCase("HTTP/1.1");
		ServletEngine.trace( "HTTP_VERSION: " + ver );
	    }
	if ( close )
	    {
		setHeader("Connection", "Close");
		ServletEngine.trace("Set HEADER: Connection: Close");
	    }
	else if ( keepAlive || http11 )
	    {
		setHeader("Connection", "Keep-Alive");
		ServletEngine.trace("Set HEADER: Connection: Keep-Alive");
	    }
	else
	    {
		setHeader("Connection", "Close");
		ServletEngine.trace("Set HEADER: Connection: Close");
	    }
	// Set Content-Length for proper persistence.
	// Don't set it if the header was set directly.
	if ( ( _out.count() > 0) && ( !containsHeader("Content-Length") ) )
	    {
		setContentLength( _out.count() );
	    }

	// Send the session ID in a cookie if using cookies.
	setSessionId();
    }

    private void setSessionId()
    {
	// The servlet session id and the Jaguar security session id are set separately
	setServletSessionId();
	setJagSecuritySessionId();
    }

    private void setServletSessionId()
    {
	JagHttpSession session = (JagHttpSession)_req.getSession(false);
	String requestSessionIdStr = _req.getRequestedSessionId();	
	ServletEngine.trace("request session id=" + requestSessionIdStr);
	String ctxPath = _req.getContextPath();
	if (session != null)
	    {
		try
		    {
			String sessionIdStr = session.getId();
			ServletEngine.trace("session id=" + sessionIdStr);
			if (session.isNew() ||
			    (requestSessionIdStr != null && !sessionIdStr.equals(requestSessionIdStr) &&
			     _req.isRequestedSessionIdFromCookie()))
			    {
				// Only session cookie is added for a newly created session
				ServletEngine.trace("send cookie=" + sessionIdStr);
				Cookie cookie = new Cookie(Constants.getJ2EESessionIdInCookie(), sessionIdStr);
				cookie.setComment("Jaguar Server Servlet Session Id");
				cookie.setVersion(0);
				cookie.setPath(ctxPath);
				_addCookie(cookie);
			    }
		    }
		catch (IllegalStateException ise)
		    {
		    }
	    }
	else if ((requestSessionIdStr != null) &&
		 !_req.isRequestedSessionIdValid() &&
		 _req.isRequestedSessionIdFromCookie())
	    {
		// The session is invalid: a max age of 0
		// tells the client to delete the cookie
		ServletEngine.trace("Invalidating session " + requestSessionIdStr);
		Cookie cookie = new Cookie(Constants.getJ2EESessionIdInCookie(), requestSessionIdStr);
		cookie.setComment("Jaguar Server Servlet Session Id");
		cookie.setVersion(0);
		cookie.setMaxAge(0);
		cookie.setPath(ctxPath);
		_addCookie(cookie);
	    }
    }

    /**
     * Sets the length of the content body in the response.  Equivalent to
     * setIntHeader ( "Content-Length", length).
     */
    public void setContentLength(int length)
    {
	ServletEngine.trace("setContentLength");
	setIntHeader( "Content-Length", length );
	_out.setContentLength( length );
    }

    /**
     * Sets the content type of the response.  Equivalent to setHeader (
     * "Content-Type", type ).
     */
    public void setContentType(String type)
    {
	ServletEngine.trace("setContentType=" + type);
       setHeader( "Content-Type", type );
    }
    
    /**
     * Provides the output stream for binary data 
     * (content type application/octet-stream, etc.).
     */
    public ServletOutputStream getOutputStream() throws IOException
    {
	ServletEngine.trace("getOutputStream");
	if ( _writerRetrieved )
	    throw new IllegalStateException(
		"getWriter() has already been called.\n");
	_streamRetrieved = true;
	return _out;
    }
    
    /**
     * Provides the writer for character data 
     * (content type text/html, text/plain, etc.).
     */
    public PrintWriter getWriter() throws IOException
    {
	ServletEngine.trace("getWriter");
	if ( _streamRetrieved )
	    throw new IllegalStateException(
		"getOutputStream() has already been called.\n");

	if ( !_writerRetrieved )
	    {
		// Setup the Writer
		String enc = getCharacterEncoding();
		if (enc == null)
		    {
			_writer = new PrintWriter(new OutputStreamWriter(_out), true);
		    }
		else
		    {
			try
			    {
				_writer = new PrintWriter(new OutputStreamWriter(_out,
										 enc),
							  true);
			    }
			catch (UnsupportedEncodingException uee)
			    {
				_writer = new PrintWriter(new OutputStreamWriter(_out), true);
				_ctx.log("Unsuported encoding: " + enc , uee);
			    }
		    }    
	    }

	_writerRetrieved = true;
	return _writer;
    }
    
    /**
     * Retrieves the character encoding from the Content-Type header.  The 
     * default value is iso-8859-1.
     */
    public String getCharacterEncoding() {
	ServletEngine.trace("getCharacterEncoding");
	String content_type = (String)getHeader("Content-Type");
	String charset = JaguarRequest.getCharsetFromContentType(content_type);
	if (charset == null)
	    charset = "iso-8859-1";
	return charset;
    }
    
    /**
     * Adds a cookie to the response.
     */
    public void addCookie( Cookie cookie )
    {
	ServletEngine.trace("addCookie");
	if (cookie != null)
	    {
		String cookieName = cookie.getName();
		if (cookieName != null &&
		    (cookieName.equals(Constants.getJ2EESessionIdInCookie()) ||
		     cookieName.equals(Constants.getJagSecuritySessionIdInCookie())))
		    {
			// For security, we don't allow people to add cookies with the same name
			// as the J2EE and/or Jaguar session cookie(s).
			// We will always take care of this two cookies.
		    }
		else
		    {
			_addCookie(cookie);
		    }
	    }
    }

    private void _addCookie(Cookie cookie)
    {
	addHeader("Set-Cookie", JagCookie.toSetCookieString(cookie));
    }

    public boolean containsHeader( String name )
    {
	ServletEngine.trace("containsHeader");

	return _headers.containsKey( name );
    }
    
    /**
     * Used to set status code for a response.
     */
    public void setStatus( int sc, String sm )
    {
	ServletEngine.trace("setStatus");
	_status = sc;
	_statusMessage = sm;
    }

    /**
     * Used to set status code for a response.  This method assumes a null
     * status message.
     */
    public void setStatus( int sc )
    {
	ServletEngine.trace("setStatus");
	_status = sc;
	_statusMessage = null;
    }

    /**
     * Sets a name/value header.
     */
    public void setHeader( String name, String value )
    {
	ServletEngine.trace("setHeader(" + name + "," + value + ")");
	
	if ( name.equalsIgnoreCase( "Content-Length" ) )
	{
	    int length = -1;
	    try
		{
		    length = Integer.parseInt( value );
		}
	    catch( NumberFormatException e )
		{ return; }
	    if (length >= 0) 
		// Only non-negative lengths are passed to the output stream
		_out.setContentLength( length );
	}

	Vector values = (Vector)_headers.get(name);
	if(values == null)
	{
	    values = new Vector();
	}
	else
	{
	    values.removeAllElements();
	}
	values.addElement( value );
	_headers.put( name, values );
    }
    protected String getHeader( String name )
    {
	String value = null;
	Vector values = (Vector)_headers.get(name);
	if ( ( values != null ) && ( !values.isEmpty() ) ) {
	    value = (String)values.firstElement();
	}
	return value;
    }
    public void addHeader( String name, String value)
    {
	ServletEngine.trace("addHeader(" + name + "," + value + ")");
	
	if ( name.equalsIgnoreCase( "Content-Length" ) )
	{
	    int length = -1;
	    try
		{
		    length = Integer.parseInt( value );
		}
	    catch( NumberFormatException e )
		{ return; }
	    if (length >= 0) {
		// Only non-negative lengths are passed to the output stream
		_out.setContentLength( length );
	    }
	}
	
	Vector values = (Vector)_headers.get(name);
	if(values == null)
	{
	    values = new Vector();
	}
	values.addElement( value );
	_headers.put( name, values );
    }
    
    /**
     * Sets an integer header.
     */
    public void setIntHeader( String name, int value )
    {
	ServletEngine.trace("setIntHeader(" + name + "," + value + ")");
	setHeader( name, String.valueOf( value ) );
    }
    
    /**
     * Adds an integer header.
     */
    public void addIntHeader( String name, int value )
    {
	ServletEngine.trace("addIntHeader(" + name + "," + value + ")");
	addHeader( name, String.valueOf( value ) );
    }
    
    /**
     * Sets a date header.
     */
    public void setDateHeader( String name, long date )
    {
	ServletEngine.trace("setDateHeader(" + name + "," + date + ")");
	String fmtGmt = JaguarServer.getTime((int)(date/1000));
	if (fmtGmt != null)
	    setHeader( name, fmtGmt );
    }
    
    /**
     * Adds a date header.
     */
    public void addDateHeader( String name, long date )
    {
	ServletEngine.trace("addDateHeader(" + name + "," + date + ")");
	String fmtGmt = JaguarServer.getTime((int)(date/1000));
	if (fmtGmt != null)
	    addHeader( name, fmtGmt );
    }

    /**
     * Sends an error response with the specified status code and detail
     * message to the client.
     *
     * sendError first calls reset( ).  It then forwards to the error page
     * configured for the status code, if any; otherwise the error is sent
     * through the connection.
     */
    public void sendError(int stat, String error) throws IOException
    {
	ServletEngine.trace("sendError()");
	reset();
        if (doErrorPage(stat, error) == false) {
           // No error page and/or error page forwarding failed.
           sendErrorMessage(stat, error);
        }
    }

    /**
     * Used to send an error message to a client.
     */
    private void sendErrorMessage(int stat, String error) throws IOException
    {
	ServletEngine.trace("sendErrorMessage("+stat+","+error+")");
	_status = stat;
	_conn.sendError(stat, error);
	_committed = true;
	_out.close();
    }

    /**
     * If the status is an error and it needs to be sent to an error page,
     * do so.
     */
    protected boolean doErrorPage(int stat, String error) throws IOException
    {

        ServletEngine.trace("doErrorPage("+stat+","+error+")");

        boolean gotError = false;
        String page = null;
        RequestDispatcher rd = null;
        String origStatus = null;
        String origMessage = null;

        //
        // Lookup the error page
        //
        try {
           page = _ctx.getErrorPage(stat);

	   // lookup the servlet/jsp file
	   if (page != null) {
	      rd = _ctx.getRequestDispatcher(page);
	   }

        } catch (Throwable e) {

            rd = null;

	    String msg = "Could not obtain a RequestDispatcher for the error " +
		         "page: " + page;
	    _ctx.log(msg, e);

        }

        // If a request relative pathname was not found, then return
        if (rd == null) {
	   return false;
        }

        //
        // Forward service to the error page
        //
        try {

           // Save original status code and message
           origStatus  = (String)_req.getAttribute(
                             "javax.servlet.error.status_code");
           origMessage = (String)_req.getAttribute(
                             "javax.servlet.error.message");

           // Set status code and message to that of the original error
           _req.setAttribute("javax.servlet.error.status_code", 
                             String.valueOf(stat));
           _req.setAttribute("javax.servlet.error.message",
                             error);

	   // forward the request to the error page
	   rd.forward(_req, _jagres);

           gotError = true;
           
	} catch (Throwable e) {
 
	    String msg = "The error page " + page + " threw the " +
		         "following exception.";
	    _ctx.log(msg, e);

        } finally {

           // Restore original status code and message
           if (origStatus != null) {
               _req.setAttribute("javax.servlet.error.status_code", 
                                 origStatus);
           }
           if (origMessage != null) {
              _req.setAttribute("javax.servlet.error.message",
                                origMessage);
           }
        }

	return gotError;
    }

    /**
     * Sends an error response with the specified error status to the client.
     */
    public void sendError(int stat) throws IOException
    {
	ServletEngine.trace("sendError");
	sendError( stat, null );
    }
    
    /**
     * Redirects the client to a new URL.
     */
    public void sendRedirect(String url) throws IOException
    {
	ServletEngine.trace("sendRedirect");

	// Check arguments.
        if (url == null || url.equals("")) {
            throw new NullPointerException("URL is null.");
        }

        // Clear the existing response header and cookie.
        reset();

        //Construct the absolute URL and set it in the location response header.
        String absoluteURL = makeAbsolute(url);

        // Set a 302 for HTTP/1.0 and a 307 for any other protocol.
        if (_req.getProtocol().equals("HTTP/1.0"))
            this.setStatus(302);
        else
            this.setStatus(307);
        this.setContentType("text/html");
        setHeader("Location", absoluteURL);

        // Send a short bit of descriptive text in the response body.
        StringBuffer text = new StringBuffer();
        text.append("<head><title>Document moved</title></head>\r\n");
        text.append("<body><h1>Document moved</h1>\r\n");
        text.append("This document has moved to a new <a href=\"");
        text.append(escapeHtml(absoluteURL));
        text.append("\">location</a>.<p>\r\n");
        text.append("</body>\r\n");
        String rspText = text.toString();
        this.setContentLength(rspText.length());
        // Just output to the stream that is retrieved. That way if the user
        // uses an encoding I'm not aware of that doesn't use ascii then things
        // will still work.
        sendBodyText(rspText);

        // Close the response.
        closeResponse();
    }

    // Escapes the characters that are special in HTML text and attributes.
    private static String escapeHtml(String s)
    {
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '&': buf.append("&amp;"); break;
	    case '<': buf.append("&lt;"); break;
	    case '>': buf.append("&gt;"); break;
	    case '"': buf.append("&quot;"); break;
	    default: buf.append(c);
	    }
	}
	return buf.toString();
    }
    
    /**
     * Determines if the URL is an absolute URL.  If it isn't make a relative
     * URL absolute.
     */
    private String makeAbsolute(String url)
    {
        URL absoluteURL = null;

        // Try parsing the input URL like an absolute URL.
        try {
            absoluteURL = new URL(url);
        }

        // This failed so resolve it against the request URL.
        catch (MalformedURLException murle) {

            // Get the URL from the request.
            String reqURL = HttpUtils.getRequestURL(_req).toString();
            
            try {
                absoluteURL = new URL(new URL(reqURL), url);
            }
            
            // The constructor failed so just return the input URL.
            catch (MalformedURLException qmurle) {
                return url;
            }
        }
        
        return absoluteURL.toString();
    }
    
    /**
     * Send some text in the body (content) of the response.  Use the body
     * output stream if it is retrived otherwise use the body output writer.
     */
    protected void sendBodyText(String bodyText)
        throws IOException
    {
        if (_streamRetrieved == true) {
            // Just output the bytes in the default charset.
            getOutputStream().print(bodyText);
        } else {
            // Let the writer automatically handle all the text encoding.
            getWriter().print(bodyText);
        }
    }
    
    
    /**
     * Encodes the specified URL by including the session ID in it, or, 
     * if encoding is not needed, returns the URL unchanged. The 
     * transport guarantee is enforced first, then the servlet session id
     * and the security session id are encoded when cookies are not used.
     */
    public String encodeURL(String url) {
	String urlEncoded = encodeJaguarSecurityIdInURL(encodeJ2EESessionIdInURL(enforceTransportGuarantee(url)));
	ServletEngine.trace("encodeURL: " + url + " Result: "+urlEncoded);
	return urlEncoded;
    }


    protected String encodeJ2EESessionIdInURL(String url){
	ServletEngine.trace("encodeJ2EESessionIdInURL:" + url);
	if (url == null) return url;
	String encodedURL = null;
	JagHttpSession session =  (JagHttpSession)_req.getSession(false);
	if (session != null && !session.isSessionUsingCookies())
	    {
		String sessionStr = ";"+Constants.getJ2EESessionIdInURL()+session.getId();
		int i = url.indexOf('?');
		if (i == -1)
		    {
			// doesn't have ?, just append the session id
			encodedURL = stripSessionId(url, Constants.getJ2EESessionIdInURL())+sessionStr;
		    }
		else
		    {
			// has ?: need to append it after the base path
			String path = url.substring(0, i);
			String params = url.substring(i);
			encodedURL = stripSessionId(path, Constants.getJ2EESessionIdInURL())+sessionStr+params;
		    }
	    }
	else
	    {
		encodedURL = stripSessionId(url, Constants.getJ2EESessionIdInURL());
	    }
	return encodedURL;
    }

    
    /**
     * Encodes the URL, if needed, by adding context session and/or security 
     * session ids to it, depending on what the client supports, so that 
     * the resource opened by this request will be in context session and
     * security context.
     */
    public String encodeRedirectURL(String url) 
    {
       ServletEngine.trace("encodeRedirectURL");

       return encodeUrl(url);
    }

    /**
     * Encodes the URL, if needed, by adding context session and/or security 
     * session ids to it, depending on what the client supports, so that 
     * the resource opened by this request will be in context session and
     * security context.
     */

    public String encodeUrl(String url)
    {
        return encodeURL(url);
    }

    public String encodeRedirectUrl(String url)
    {
        return encodeRedirectURL(url);
    }

    /**
     * Sets the preferred buffer size for the body of the response.
     * <p>
     * A larger buffer allows more content to be written before anything is
     * actually sent, thus providing the servlet with more time to set
     * appropriate status codes and headers.  A smaller buffer decreases 
     * server memory load and allows the client to start receiving data more
     * quickly.
     */
    public void setBufferSize(int size) 
    {
       	_out.setBufferSize(size);
    }

     /**
     * Returns the actual buffer size used for the response.
     */
    public int getBufferSize()
    {
     	return _out.getBufferSize();
    }

    /**
     * Flushes the writer and commits the response if it has not been
     * committed yet.
     */
    public void flushBuffer() throws IOException
    {
        if (_writer != null) _writer.flush();
        if (!_committed) {
            commitResponse();
        }
    }

     private void flushBuffer_close() throws IOException
    {
        if (_writer != null){
            _writer.flush();
	}
        if (!_committed)
            commitResponse();
	_out.writeOut();
    }
    
    /**
     * Returns a boolean indicating if the response has been comitted.  A 
     * comitted response has already had its status code and headers written.
     */
    public boolean isCommitted()
    {
    	return _committed; 
    }

    /**
     * Clears any data that exists in the buffer as well as the status code and
     * headers.
     */
    public void reset()
    {
	if ( (!_committed) && (!_closed) ) {
	    _out.reset();
	    _writer = null;
	    _writerRetrieved = false;
	    _streamRetrieved = false;
	    _status = 200;
	    _statusMessage = null;
	    _headers.clear();
	}
	else {
	    throw new IllegalStateException("Response has been committed.");
	}
    }

    /**
     * Sets the locale of the response, setting the Content-Language header
     * and the charset of the Content-Type header as appropriate. 
     * <p>
     * This method should be called after setContentType().
     */
    public void setLocale(Locale loc) {
	if (loc == null)
	    throw new NullPointerException("Null locale");
	_responseLocale = loc;
	setHeader("Content-Language", loc.toString().replace('_', '-'));
	setCharsetFromLocale(loc);
    }

    private void setCharsetFromLocale(Locale loc) {
	String charset = (String)getHeader("Content-Type");
	if (charset == null)
	    return;
	// Remove the existing charset=xxx.
	int semicolonIndex = charset.indexOf(';');
	if (semicolonIndex > -1)
	    charset = charset.substring(0, semicolonIndex);
	// Add the charset.
	String locCharset = getCharset(loc);
	if (locCharset != null)
	    charset += "; charset=" + locCharset;
	setHeader("Content-Type", charset);
    }

    /**
     * Returns the charset mapped to the locale, or to its language.
     */
    private static String getCharset(Locale locale) {
	String charset = (String)_localeToCharsetMap.get(locale.toString());
	if (charset != null)
	    return charset;
	return (String)_localeToCharsetMap.get(locale.getLanguage());
    }

    /*
     * Returns the response locale that was set earlier by a call to 
     * setLocale(). 
     * <p>
     * If the locale was set multiple times, the most recent setting is
     * used.
     */
    public Locale getLocale() {
        Locale rspLocale = _responseLocale;
        
        if (rspLocale == null) {
            // Return the default locale
            rspLocale = Locale.US;
	}
        
        return rspLocale;
    }

    private void setJagSecuritySessionId()
    {
	JagHttpSession session = _req.getSecuritySession();
	String requestSessionIdStr = _req.getRequestedJagSecuritySessionId();	
	ServletEngine.trace("request security session id=" + requestSessionIdStr);
	if (session != null)
	    {
		try
		    {
			String sessionIdStr = session.getId();
			ServletEngine.trace("security session id=" + sessionIdStr);
			if (session.isNew() ||
			    (requestSessionIdStr != null && !sessionIdStr.equals(requestSessionIdStr) &&
			     _req.isRequestedSecuritySessionIdFromCookie()))
			    {
				ServletEngine.trace("send s cookie=" + sessionIdStr);
				Cookie cookie = new Cookie(Constants.getJagSecuritySessionIdInCookie(), sessionIdStr);
				cookie.setVersion(0);
				cookie.setPath("/");
				cookie.setMaxAge(-1);
				_addCookie(cookie);
			    }
		    }
		catch (IllegalStateException ise)
		    {
		    }
	    }
	else if ((requestSessionIdStr != null) &&
		 !_req.isRequestedSecuritySessionIdValid() &&
		 _req.isRequestedSecuritySessionIdFromCookie())
	    {
		ServletEngine.trace("Invalidating session " + requestSessionIdStr);
		Cookie cookie = new Cookie(Constants.getJagSecuritySessionIdInCookie(), requestSessionIdStr);
		cookie.setVersion(0);
		cookie.setMaxAge(0);
		cookie.setPath("/");
		_addCookie(cookie);
	    }
    }

    protected String encodeJaguarSecurityIdInURL(String url){
	ServletEngine.trace("encodeJaguarSecurityIdInURL:" + url);
	if (url == null) return url;
	String encodedURL = null;
	JagHttpSession session =  (JagHttpSession)_req.getSecuritySession();
	if (session != null && !session.isSessionUsingCookies())
	    {
		String sessionStr = ";"+Constants.getJagSecuritySessionIdInURL()+session.getId();
		int i = url.indexOf('?');
		if (i == -1)
		    {
			// doesn't have ?, just append the session id
			encodedURL = stripSessionId(url, Constants.getJagSecuritySessionIdInURL())+sessionStr;
		    }
		else
		    {
			// has ?: need to append it after the base path
			String path = url.substring(0, i);
			String params = url.substring(i);
			encodedURL = stripSessionId(path, Constants.getJagSecuritySessionIdInURL())+sessionStr+params;
		    }
	    }
	else
	    {
		encodedURL = stripSessionId(url, Constants.getJagSecuritySessionIdInURL());
	    }
	return encodedURL;
    }


    /**
     * Strips out the session id if it exists in url.  If the session id was
     * not present the original URL is returned.
     *
     * @param url - The original URL with or without a session id.
     * @param keyword - The name of the session id parameter.
     *
     * @return The URL with the session id stripped from it if it was present in
     *  url.  If it was not present then url is returned as is.
     */
    private static String stripSessionId(String url, String keyword)
    {
	String toReturn = url;

	// Find the start of the session id keyword.
	int sessionStart = toReturn.indexOf(';' + keyword);

	// The session id was not found in the URL.
	if (sessionStart == -1)
	    {
		// Return the original URL.
		;
	    }
	// The session is in the URL.
	else
	    {
		// Find the end of the session id.
		int sessionEnd = toReturn.indexOf(";", sessionStart+1);

		// The session id is already at the end of the URL.
		if (sessionEnd == -1)
		    {
			toReturn =
			    toReturn.substring(0, sessionStart);
		    }
		// There is an additional parameter after the session id.
		else
		    {
			toReturn = toReturn.substring(0, sessionStart) +
			    toReturn.substring(sessionEnd,  toReturn.length());
		    }
	    }

	return toReturn;
    }

    /**
     * Alter the URL given to enforce the transport guarantee of the protected
     * resource it names.  Absolute URLs are returned unchanged.
     *
     * @param url The URL that may need to have the transport guarantee enforced.
     * @return The URL that was passed in, or the URL returned by the
     *  transport enforcer when the resource's constraint applies to all
     *  HTTP methods.
     */
    private String enforceTransportGuarantee(String url)
    {
	String toReturn = url;
	String query = null;

	// Absolute URLs are returned unchanged.
	if( (url.startsWith("http://")) || (url.startsWith("https://")) )
	    {
		return toReturn;
	    }

	// The URL is relative so we need to build a context relative URL from
	// it.
	String tmpURL = url;

	// The lower case URL is used to look up the protected resource.
	String lowerURL = url.toLowerCase();

	// Strip out any query parameters from the request.
	int querySeparatorIndex = lowerURL.indexOf("?");
	if(querySeparatorIndex > -1) {
	    lowerURL = lowerURL.substring(0, querySeparatorIndex);
	    query = tmpURL.substring(querySeparatorIndex);
	    tmpURL = tmpURL.substring(0, querySeparatorIndex);
	}

	// Get the protected resource that needs to be checked.
	ProtectedResource protectRes =
	    _ctx.getProtectedResource(lowerURL);

	// If the protected resource requested needs security then enforce it.
	if(protectRes != null) {

	    // A policy match has been found.
	    WebResource webRes = protectRes.getWebResource();
	    if(webRes != null) {

		// A match because no HTTP methods would be a global match.
		int methods = webRes.getHttpMethods();
		// HTTP methods are numbered 1 through 9.
		int currMethod = 1;
		boolean matches = true;

		// Check each method one at a time for a match.  This is a hand
		// coded way to iterate over the HTTP methods.
		while((methods != 0) && (matches == true) && (currMethod <= 9))
		    {
			// At least one HTTP method didn't match so this policy didn't
			// apply to this method being used.
			if(webRes.isWebResourceApplicable(currMethod) == false)
			    {
				matches = false;
			    }
			currMethod++;
		    }

		// All the methods matched so the transport guarantee is enforced.
		if(matches == true)
		    {
			JagTransportEnforcer enforcer =
			    JagServletContext.getTransportEnforcer();
			toReturn = enforcer.redirectTo(protectRes,
						       _ctx,
						       _ctx.getContextPath() +
						       tmpURL,
						       true);
			if(toReturn == null)
			    {
				toReturn = url;
			    }
			else if(query != null)
			    {
				toReturn += query;
			    }
		    }
	    }
	}

	if(_ctx._secTrace == true)
	    {
		_ctx.log("enforceTransportGuarantee(" + url + ")=" + toReturn);
	    }

	return toReturn;
    }

    protected boolean reqIsJsp()  {
	String servletPath = _req.getServletPath();
	return  servletPath.endsWith(".jsp");
    }

}
