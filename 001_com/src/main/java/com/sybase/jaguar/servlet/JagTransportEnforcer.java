/*
 * Checks at request time that a protected resource's user-data constraint (1 none, 2 integrity, 3
 * confidentiality) is met by the connection's transport. When it is not, the client is redirected
 * to a listener that fits, or gets 403 if none does. init fetches the server's listener address
 * prefixes into a static table once and logs which are available. redirectTo and
 * getMutualAuthListener read that table, so init must have run before them.
 */
package com.sybase.jaguar.servlet;

import FenreTra.InvalidPropertyException;
import FenreTra.SSLNotEnabledError;
import FenreTra.SSLSessionInfoOperations;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 *  This defines the enforcer that will be used for check integrity/confidentiality
 *  protection at runtime.
 *
 */

public class JagTransportEnforcer {

    /**
     * Indexed by the constants below, where a null entry means that listener is unavailable. It is
     * filled once and never cleared.
     */
    private static String [] _httplisteners = null;

    private static final int HTTP_PORT =0;
    private static final int HTTPS_INTG =1;
    private static final int HTTPS_INTG_MA = 2;
    private static final int HTTPS_CONF = 3;
    private static final int HTTPS_CONF_MA = 4;

    protected JagTransportEnforcer()
    {
	init();
    }

    protected static void init(){
	    // Later calls return here, so the server is queried and the summary logged only on the
	    // first call.
	    if (_httplisteners != null) return;
	    
	    // Entries 0 to 4 are read below, so the returned array must hold at least five elements.
	    _httplisteners = JaguarServer.getJagHttpListeners();

	    StringBuffer instruction = new StringBuffer(500);

	    String httplistener = null;
	    if ((httplistener = _httplisteners[HTTP_PORT]) != null)
		instruction.append("HTTP Listener for web applications: ").append(httplistener);
	    else instruction.append("No HTTP Listener available for web applications");
	    instruction.append("\n");

	    String httpsintg = null;
	    if ((httpsintg = _httplisteners[HTTPS_INTG]) != null)
		instruction.append("Listener supporting integrity for web applications: ").append(httpsintg);
	    else instruction.append("No listener supports integrity for web applications.");
	    instruction.append("\n");

	    String httpsintgma = null;
	    if ((httpsintgma = _httplisteners[HTTPS_INTG_MA]) != null)
		instruction.append("Listener supporting integrity with mutual authentication " +
				   "for web applications: ").append(httpsintgma);
	    else instruction.append("No listener supports integrity with mutual authentication " +
				    "for web applications.");
	    instruction.append("\n");

	    String httpsconf = null;
	    if ((httpsconf = _httplisteners[HTTPS_CONF]) != null)
		instruction.append("Listener supporting confidentiality for web applications: ").append(httpsconf);
	    else instruction.append("No listener supports confidentiality for web applications.");
	    instruction.append("\n");

	    String httpsconfma = null;
	    if ((httpsconfma = _httplisteners[HTTPS_CONF_MA]) != null)
		instruction.append("Listener supporting confidentiality with mutual authentication " +
				   "for web applications: ").append(httpsconfma);
	    else instruction.append("No listener supports confidentiality with mutual authentication " +
				    "for web applications.");
	    instruction.append("\n");

	    instruction.append("If desired listener unavailable, refer to server log file " +
			       "for more details if listener failed to start, or if required, " +
			       "configure listener using Jaguar Manager.");

	    ServletEngine.logMessage(null, instruction.toString(), null);
    }

    // redirect to the appropriate listener for integrity/confidentiality
    // the appropriate redirect address is added at runtime
    // since web.xml doesn't have the info.
    // In addition, if mutuallAuth is specified, set to _httpslistener[2/4];
    // otherwise don't use maListener.
    protected static String redirectTo(ProtectedResource pr,
				       JagServletContext context,
				       String path,
				       boolean mutualAuth)
    {
	SecurityConstraint sc = null;
	WebResource wr = null;
	String result = null;

	if (pr != null) {
	    sc = pr.getSecurityConstraint();
	    wr = pr.getWebResource();
	}


	// With no constraint or resource, the target is the plain HTTP listener prefix followed by
	// path.
	if ((pr == null) || (sc == null) || (wr == null)) 
	    result = new StringBuffer().append(_httplisteners[HTTP_PORT]).append(path).toString();
	else { 
	    int udc = sc.getUserDataConstraint();
	    if (udc == 1) // no transport protection
		result = new StringBuffer().append(_httplisteners[HTTP_PORT]).append(path).toString();
	    else {
		// mutual is 0 or 1 and shifts the index to the mutual-authentication listener, since
		// HTTPS_INTG + 1 is HTTPS_INTG_MA (2) and HTTPS_CONF + 1 is HTTPS_CONF_MA (4). It becomes
		// 1 only when the caller asks for it and the context's auth method is 4.
		int mutual = 0;
		// 4: client certificate authentication
		if (mutualAuth
		    && context.getAuthMethod() == 4)
		    mutual = 1;

		// Any udc other than 1, 2 or 3, or a listener that is not available, leaves the result null.
		if (udc == 2 && _httplisteners[HTTPS_INTG + mutual] != null) { // integrity
		    result = new StringBuffer().
			append(_httplisteners[HTTPS_INTG + mutual]).append(path).toString();
		}
		else if (udc == 3 && _httplisteners[HTTPS_CONF + mutual] != null) { // confidentiality
		    result = new StringBuffer().
			append(_httplisteners[HTTPS_CONF + mutual]).append(path).toString();
		}
	    }
	}

	if (context._secTrace)
	    context.log("redirectTo: " + path
			+ " result: " + result);
	return result;
    }

    /**
     * Returns null for any constraint other than 2 or 3, and also when the matching listener is
     * unavailable.
     */
    protected static String getMutualAuthListener(int udc){
	if (udc == 2) // integrity
	    return _httplisteners[HTTPS_INTG_MA];
	if (udc == 3) // confidentiality
	    return _httplisteners[HTTPS_CONF_MA];
	return null;
    }

    // This is the enforcement method for Transport Data protection
    // If the requested service not met, return false and sendRedirect
    // would be called from here.
    protected static boolean service(HttpServletRequest request,
					HttpServletResponse response)
	throws IOException	
    {
	// These casts require the request to be this engine's JaguarRequest, and the context is taken
	// from its field.
	JaguarRequest req = (JaguarRequest) request;
	ProtectedResource pr = req.getProtectedResource();
	JagServletContext context = req._ctx; 
	boolean secTrace = context._secTrace;

	// A request with no protected resource passes without any transport check.
	if (pr == null) {
	    if (secTrace)
		context.log("JagTE:service: null PR. ok");
	    return true; // not found in security constraints, legal
	}

	SecurityConstraint sc = pr.getSecurityConstraint();
	WebResource wr = pr.getWebResource();
	if ((sc == null) || (wr == null))  {
	    if (secTrace)
		context.log("JagTE:service: null SC or WR. ok");
	    return true; //servlet not using <security-constraint>, legal
	}
	
	boolean badUDC = false;
	int udc = sc.getUserDataConstraint();
	
	String scheme = request.getScheme();

	// Constraint 1 demands the http scheme, so a null scheme or an https request fails and is
	// redirected to the plain listener.
	if (udc == 1) { // no transport protection: plain http expected
	    if (scheme != null) {
		if (!scheme.equalsIgnoreCase("http")) 		    
		    badUDC = true;
	    } else badUDC = true;
	} else if (udc == 3) { // confidentiality: SSL with a real cipher
	    
	    // Confidentiality needs an SSL session whose cipher suite actually encrypts. A missing
	    // session, SSL not enabled, a missing cipherSuite property, the listed NULL suites or the
	    // no-such-suite value all fail.
	    SSLSessionInfoOperations ssl = null;
	    try {
		ssl = req.getFenreTraSSLSessionInfo();
		if (ssl != null) {
		    
		    String cs = ssl.getProperty("cipherSuite");
		    if (cs == null) // ssl was used, yet null== bad
			badUDC = true;
		    else if ((cs.equals("SSL_RSA_WITH_NULL_MD5"))
			     ||(cs.equals("SSL_RSA_WITH_NULL_SHA"))
			     || (cs.equals("SSL_NULL_WITH_NULL_NULL"))
			     || (cs.equals("SSL_NO_SUCH_CIPHERSUITE"))) {
			badUDC = true;
		    }
		} else badUDC = true;
	    } catch(SSLNotEnabledError sslne){
		badUDC = true;
	    } catch(InvalidPropertyException ipe){
		req._ctx.log(
                    "JagTE.service: unexpected exception: " + ipe.toString());
		badUDC = true;
	    }
	    
	} else {
	    try {
		// Integrity accepts any SSL session, including null cipher suites. Constraint values other
		// than 1, 2 or 3 skip this block and pass.
		if (udc == 2) { // integrity: any SSL connection
		    SSLSessionInfoOperations ssl = null;
		    ssl = req.getFenreTraSSLSessionInfo(); //check if SSL
		    if (ssl == null) {
			badUDC = true;
		    }
		    
		}
	    }catch(SSLNotEnabledError sslne){
		badUDC = true;
	    }
	}
	
	if (badUDC) {
	    // mutualAuth is false here, so this redirect never targets the mutual-authentication
	    // listeners. A null target means no listener fits, and the client gets 403.
	    String host = redirectTo(pr, req._ctx, req._incomingPath, false);
	    if (host == null) {
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
		return false;
	    }

	    String queryString = request.getQueryString();

	    JaguarResponse res = (JaguarResponse)response;
	    // for URL Rewriting
 	    host = res.getRealResponse().encodeJ2EESessionIdInURL(host);
	    host = res.getRealResponse().encodeJaguarSecurityIdInURL(host); 
		     
	    //if query string is valid, attach "?" and the query string
	    if (null != queryString) {
	    	host =  new StringBuffer().append(host).append("?").append(queryString).toString();
	    }
	    
	    if (secTrace)
	    {
		String uri = request.getRequestURI();
		if (null != queryString) {
		    uri = new StringBuffer().append(uri).append("?").append(queryString).toString();  
		}
		context.log("JagTE.service: redirecting " + uri +
			    " to:" + host);
	    }
	    response.sendRedirect(host);
	    // false tells the caller the response has already been sent and the request must not be
	    // served.
	    return false; //redirect
	} else return true;
    }

}
