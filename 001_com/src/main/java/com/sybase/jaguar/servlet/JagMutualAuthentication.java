/*
 * Makes a request carry a client certificate: init checks the transport session's authentication
 * status and, if mutual authentication is missing, redirects the client to a mutual-authentication
 * listener and throws, setting a flag so that sendError then writes nothing. authenticate maps the
 * inherited two-argument check to 1 for success and 2 for failure.
 */
package com.sybase.jaguar.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.omg.CORBA.SystemException;

/**
 * Mutual Authentication 
 *
 */
class JagMutualAuthentication extends JagHttpAuthenticator {

    //Realm Name
    private static final String REALM_NAME = "x.509 cert";

    // Flag to control send error.
    private boolean _redirecting = false;

    public JagMutualAuthentication(HttpServletRequest request,
                                   HttpServletResponse response) {

        super(request,response);
        setRealm(REALM_NAME);
        
    }

    public void init() throws IOException {

	JaguarRequest jreq = (JaguarRequest)getRequest();
	JagServletContext context = jreq._ctx;

	// If the client is not mutually authenticated then redirect the request to the mutual authentication listener
        try {
            // Masking with 2 tests only the mutual-authentication bit and ignores any other status
            // flags.
            if ((JaguarRequest.getFenreTraSessionInfo().getAuthenticationStatus() & 2) != 2) {
		
		ProtectedResource protectedResource = jreq.getProtectedResource();
		
		String redirectedURL = null;
		//Determine the redirect target
		if(protectedResource == null) {
                    // With no protected resource, the target is listener 3's address followed by
                    // the original incoming path.
                    redirectedURL = new StringBuffer(String.valueOf(JagTransportEnforcer.getMutualAuthListener(3))).append(jreq._incomingPath).toString();
		} else {
		    //Redirect with transport enforcement
		    redirectedURL = JagTransportEnforcer.redirectTo(protectedResource, context, jreq._incomingPath, true);
		    // A null target ends init without redirecting or throwing.
		    if (redirectedURL == null)
			return;
		}
		
		String queryString = jreq.getQueryString();
		// The query string is appended after "?" so the redirected request keeps its parameters.
		if (queryString != null) 
		    redirectedURL = new StringBuffer(String.valueOf(redirectedURL)).append("?").append(queryString).toString();	
	
		//Send the Redirect response to the client					
		HttpServletResponse response = (HttpServletResponse)getResponse();
		response.sendRedirect(redirectedURL);			
		_redirecting = true;			
		// _redirecting is set before the throw so a later sendError does not write a 403 over the
		// redirect.
		throw new IOException("redirecting...");
	    }
	} catch(SystemException e) {
	    context.log("Mutual Authenticator", e);
	}

    }

    public void sendError() throws IOException {

	if(_redirecting)
	    return;

        HttpServletResponse response = (HttpServletResponse)getResponse();
	response.setStatus(403);
	response.setContentType("text/html");
	String msg = new String("<head><title>UNAUTHORIZED!!!!!</title></head>\r\n");
	PrintWriter pw = response.getWriter();
	pw.print(msg);
    }

    public int authenticate() throws IOException {

        boolean okay = authenticate(null,null);
        return (okay ? 1 : 2);
    }
}
