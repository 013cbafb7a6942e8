package com.sybase.jaguar.servlet;

import java.io.IOException;

/**
 * This class contains the JNI calls into the native server code.
 */

class JaguarConnection
{

    /**
     * Per-request bridge to the native server. init and reset do nothing on the Java side.
     */
    JaguarConnection() {}

    void init(){}
    void reset(){}

    native void setStatusCode(int code);

    // Same as setStatusCode(code) except status is set using msg instead
    // of a mapping based on the code.
    native void setStatusCode(int code, String msg);

    native void setServletName(String name);
    native void setContextPath(String name);
    native void setServletPath(String path);
    native void setPathInfo(String pathInfo);
    native void setWebApplication(String name);
    native void setFilePath(String filePath);
    native void setMimeType(String mimeType);
    native void setUnavailSeconds(int ret);

    native String getMethod();
    native String getQueryString();
    native String getPathInfo();
    native String getServletPath();
    native String getContextPath();
    native String getServletName();
    native String getRequestURI();
    native String getPathTranslated();
    native String getContentType();
    native String getScheme();
    native String getRealPath(String path);
    native String getServerVariable(String name);
    native String getHeader(String header);
    native String getHeaderNames();
    native void sendRedirect(String loc);
    native void sendError(int sc, String msg);
    /**
     * Fills data from offset with at most size bytes of the request body and returns the count.
     * JaguarInputStream treats 0 as end of input.
     */
    native int getData(byte[] data, int offset, int size);
    /**
     * Sends two byte ranges, each given as an array, an offset and a length.
     */
    native void writeHeaders(byte[] b1, int o1, int l1,
			     byte[] b2, int o2, int l2);
    native void writeClient(byte[] data, int off, int len)
	throws IOException;
    native void finish();
    native void logRequest(int len, int status);

    // Return the sessionId specified in the request, else <null>.
    native String getRequestedSessionId();

    // Returns true if the sessionId is specified in a cookie else false.
    native boolean isRequestedSessionIdFromCookie();

    // Returns true if the sessionId is specified in a URL else false.
    native boolean isRequestedSessionIdFromUrl();

    native String[] getCookies();

    // Returns a string array with all the header values for header name 
    native String[] getHeaders(String name);

    native String getRequestedSecuritySessionId();

    // Returns true if the security session id is specified in a cookie,
    // else false.
    native boolean isRequestedSecuritySessionIdFromCookie();

    // Returns true if the security session id is specified in a URL, 
    // else false.
    native boolean isRequestedSecuritySessionIdFromUrl();

    // authenticates the user, returns true if user is authenticated
    native boolean authenticate(byte[] user, int userLen, 
				byte[] password, int passwordLen);

    // Returns true if the entire request is properly authenticated.  
    native boolean isAuthenticatedRequest();

    // Return the username or <null>.
    native byte[] getUserName();

    // Return the password or <null>.
    native byte[] getPassword();

    // Return the DER representation of the X.509 certificate
    native byte[] getPeerX509Der();

    // Obtain a unique method Id: "GET", "HEAD", "POST", "PUT"
    // "TRACE","CONNECT"
    native int getMethodId();
    
    //Return true if use belongs to roles else return false
    native boolean roleCheck(int methodId, String[] roles);

    //Add the list of Http headers in C layer
    native void addHttpHeaders(String headers);
}
