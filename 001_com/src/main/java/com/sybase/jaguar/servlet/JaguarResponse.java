package com.sybase.jaguar.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
This is the class that implements the javax.servlet.http.HttpServletResponse interface.  It
makes it possible for a servlet to generate output to the client.  All calls are delegated
to a ResponseImpl.

@see javax.servlet.http.HttpServletResponse
*/

class JaguarResponse implements HttpServletResponse {
    /**
     * All response state lives in the ResponseImpl; this class keeps none of its own, so each
     * method behaves exactly as the matching ResponseImpl method does.
     */
    private ResponseImpl _res;

    /**
    Constuctor for JaguarResponse

    @param c The ServletContext that contains this response.
    @param conn The connection this response is written to.
    @param r The JaguarRequest that is associated with this response.
    */

    JaguarResponse(JagServletContext c, JaguarConnection conn, JaguarRequest r) {
	_res = new ResponseImpl(c, conn, r);
    }

    /**
     * Wraps an existing ResponseImpl instead of building one, so several wrappers can share one
     * underlying response and see each other's changes.
     */
    JaguarResponse(ResponseImpl res) {
	_res = res;
    }

    /**
     * Hands package code the delegate itself, so changes made through it show up through this
     * wrapper too.
     */
    protected ResponseImpl getRealResponse() {
	return _res;
    }

    /**
    Sets the content length for this response.

    @param len The content length
    */
    public void setContentLength(int len) {
	ServletEngine.trace("JaguarResponse.setContentLength");
	_res.setContentLength(len);
    }

    /**
    Sets the content type for this response.  This type may include information about the
    character set that should be used to encode the output.  If so, this information should
    be included as a sub-field of the type.
    
    <pre>
       type="Content-Type" "=" media-type [ ";" parameters ]
       parameters=attribute "=" value   { the only supported parameter is charset }
    </pre>
    
    For example, &quot;text/html;charset=iso-latin-1&quot;
    
    @param type The content type for this response.
    */
    public void setContentType(String type) {
	ServletEngine.trace("JaguarResponse.setContentType");
	_res.setContentType(type);
    }

    /**
    Returns an output stream that can be used to write binary data to the client.

    @return The output stream.
    @exception IOException An IO error occurred.
    */
    public ServletOutputStream getOutputStream() throws IOException {
	ServletEngine.trace("JaguarResponse.getOutputStream");
	return _res.getOutputStream();
    }

    /**
    Returns a PrinterWriter that can be used to write character data to the client.

    @return The PrintWriter to use for this response.
    @exception IOException An IO error occurred.
    */
    public PrintWriter getWriter() throws IOException {
	ServletEngine.trace("JaguarResponse.getWriter");
	return _res.getWriter();
    }

    /**
     * Not documented above, but it is traced like the other header and body methods.
     */
    public String getCharacterEncoding() {
	ServletEngine.trace("JaguarResponse.getCharacterEncoding");
	return _res.getCharacterEncoding();
    }

    /**
    Adds a cookie to this response.

    @param cookie The cookie to put with the response.
    */
    public void addCookie(Cookie cookie) {
	ServletEngine.trace("JaguarResponse.addCookie");
	_res.addCookie(cookie);
    }

    /**
    Returns whether the response already contains the named header.

    @param header The name of the header to check for.
    @return Returns true if the response already contains the header.  Returns false otherwise.
    */
    public boolean containsHeader(String header) {
	ServletEngine.trace("JaguarResponse.containsHeader");
	return _res.containsHeader(header);
    }

    /**
    Sets the status code and message that should be sent along with this response.

    @param statusCode The status code for this response.
    @param statusMessage The status message for this response.
    */
    public void setStatus(int statusCode, String statusMessage) {
	ServletEngine.trace("JaguarResponse.setStatus");
	_res.setStatus(statusCode, statusMessage);
    }

    /**
    Sets the status code that should be sent along with this response.

    @param statusCode The status code for this response.
    */
    public void setStatus(int statusCode) {
	ServletEngine.trace("JaguarResponse.setStatus");
	_res.setStatus(statusCode);
    }

    /**
    Sets the header with the given name to the given value.  If there already exists a header with
    the given name, it will be replaced by the new header.

    @param name The name of the header to set.
    @param value The value of the header to set.
    */
    public void setHeader(String name, String value) {
	// The trace text is concatenated before the call whether or not tracing is on; a null name or
	// value is printed as "null" and does not fail here.
	ServletEngine.trace("JaguarResponse.setHeader(" + name + "," + value + ")");
	_res.setHeader(name, value);
    }

    /**
    Adds the header with the given name to the given value.  If this is the first header created with
    the given name, then it is created.  If not, then it is added.

    @param name The name of the header to set.
    @param value The value of the header to set.
    */
    public void addHeader(String name, String value) {
	ServletEngine.trace("JaguarResponse.addHeader(" + name + "," + value + ")");
	_res.addHeader(name, value);
    }

    /**
    Sets the header with the given name to the given value of type int.  If there already exists a
    header with the given name, it will be replaced by the new header.

    @param name The name of the header to set.
    @param value The value of the header to set.
    */
    public void setIntHeader(String name, int value) {
	ServletEngine.trace("JaguarResponse.setIntHeader(" + name + "," + value + ")");
	_res.setIntHeader(name, value);
    }

    /**
    Adds the header with the given name to the given value of type int.  If this is the first header
    created with the given name, then it is created.  If not, then it is added.

    @param name The name of the header to set.
    @param value The value of the header to set.
    */
    public void addIntHeader(String name, int value) {
	ServletEngine.trace("JaguarResponse.addIntHeader(" + name + "," + value + ")");
	_res.addIntHeader(name, value);
    }

    /**
    Sets the header with the given name to the given value of type date.  If there already exists a
    header with the given name, it will be replaced by the new header.

    @param name The name of the header to set.
    @param value The value of the header to set.
    */
    public void setDateHeader(String name, long value) {
	ServletEngine.trace("JaguarResponse.setDateHeader(" + name + "," + value + ")");
	_res.setDateHeader(name, value);
    }

    /**
    Adds the header with the given name to the given value of type date.  If this is the first header
    created with the given name, then it is created.  If not, then it is added.

    @param name The name of the header to set.
    @param value The value of the header to set.
    */
    public void addDateHeader(String name, long value) {
	ServletEngine.trace("JaguarResponse.addDateHeader(" + name + "," + value + ")");
	_res.addDateHeader(name, value);
    }

    /**
    Sends the error along with the error message to the client.

    @param statusCode The status code to associate with the error.
    @param statusMessage A message describing the error.
    @exception IOException An IO exception occurred.
    */
    public void sendError(int statusCode, String statusMessage) throws IOException {
	// Traced as "sendError()" while the one-argument overload traces "sendError", so the two
	// overloads can be told apart in trace output; the two setStatus overloads cannot.
	ServletEngine.trace("JaguarResponse.sendError()");
	_res.sendError(statusCode, statusMessage);
    }

    /**
    Sends the error to the client.

    @param statusCode The status code to associate with the error.
    @exception IOException An IO exception occurred.
    */
    public void sendError(int statusCode) throws IOException {
	ServletEngine.trace("JaguarResponse.sendError");
	_res.sendError(statusCode);
    }

    /**
    Sends a redirect to the client.

    @param location The URL to redirect the client to.
    @exception IOException An IO error occurred.
    */
    public void sendRedirect(String location) throws IOException {
	ServletEngine.trace("JaguarResponse.sendRedirect");
	_res.sendRedirect(location);
    }

    /**
    Encodes a URL for use when cookies aren't use by the client.

    @param url The URL to encode.
    @return The encoded URL.
    */
    public String encodeURL(String url) {
	// The full URL goes into the trace, unlike encodeRedirectURL, which traces only the method
	// name.
	ServletEngine.trace("JaguarResponse.encodeURL:" + url);
	return _res.encodeURL(url);
    }

    /**
    Encodes a URL for use with the sendRedirect() method.

    @param url The URL to encode.
    @return The encoded URL.
    */
    public String encodeRedirectURL(String url) {
	ServletEngine.trace("JaguarResponse.encodeRedirectURL");
	return _res.encodeRedirectURL(url);
    }

    /**
    DEPRECATED - This is replaced by encodeURL.
    */
    public String encodeUrl(String url) {
	// Calls the delegate's deprecated method directly rather than encodeURL here, so no trace line
	// is written for it.
	return _res.encodeUrl(url);
    }

    /**
    DEPRECATED - This is replaced by encodeRedirectURL.
    */
    public String encodeRedirectUrl(String url) {
	return _res.encodeRedirectUrl(url);
    }

    /**
    Sets the preferred buffer size for the body of the response.

    @param size The preferred buffer size in bytes.
    */
    public void setBufferSize(int size) {
	// From here on, the buffer, commit, reset and locale methods are not traced, so they leave no
	// mark in trace output.
	_res.setBufferSize(size);
    }

    /**
    Returns the actual buffer size for the body of the response.

    @return The actual buffer size in bytes.
    */
    public int getBufferSize() {
	return _res.getBufferSize();
    }

    /**
    Forces the content of the buffer to be written to the client.

    @exception IOException An IO error occured.
    */
    public void flushBuffer() throws IOException {
	_res.flushBuffer();
    }

    /**
    Returns whether the response has been committed.

    @return Returns true if the response has been committed.  Returns false otherwise.
    */
    public boolean isCommitted() {
	return _res.isCommitted();
    }

    /**
    Resets the response.
    */
    public void reset() {
	_res.reset();
    }

    /**
    Sets the locale of the response.

    @param locale The locale of the response.
    */
    public void setLocale(Locale locale) {
	_res.setLocale(locale);
    }

    /**
    Returns the locale associated with the response.

    @return The locale associated with the response.
    */
    public Locale getLocale() {
	return _res.getLocale();
    }
}
