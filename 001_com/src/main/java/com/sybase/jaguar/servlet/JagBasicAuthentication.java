/*
 * Checks HTTP Basic credentials through a security session. authenticate keeps the request's
 * existing session when its stored user name and password match the request's byte for byte;
 * otherwise it creates one through the security session context. It returns 1 on success and 2 on
 * failure. On success for a static web-app resource it may add a Set-Cookie header carrying the
 * session id. sendError answers with 401 and a Basic challenge naming the realm.
 */
package com.sybase.jaguar.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements the HTTP basic authentication mechanism.
 */
class JagBasicAuthentication extends JagHttpAuthenticator {

    /** response header name*/
    private final static String AUTH_RES_HEADER = "WWW-Authenticate";

    /** request header name */
    private static final String AUTH_REQ_HEADER = "Authorization";

    private static final String UNAUTH_HEADER = "Unauthorized";

    /**
     * One zero byte used in place of a null user name or password, so the byte loops below always
     * have an array; a null credential therefore compares equal to a single zero byte.
     */
    private static final byte[] emptyByteArr = new byte[1];
    
    public JagBasicAuthentication(HttpServletRequest req,
				  HttpServletResponse res) 
    { 
	super(req, res); 
    }

    public void init() throws IOException { }

    /** forms WWW-Authenticate header text */
    private String getRequestHeader() {
	// For realm x this yields: Basic realm="x".
	return "Basic realm=\"" + getRealm() + "\"";
    }
    
    public void sendError() throws IOException
    {	
	HttpServletResponse res = getResponse();
	res.addHeader(AUTH_RES_HEADER, getRequestHeader());
	// The 401 status plus the challenge header lets the client prompt for credentials and resend
	// the request.
	res.setStatus(res.SC_UNAUTHORIZED);
	res.setContentType("text/html");
	String content ="<head><title>UNAUTHORIZED!!!!!</title></head>\r\n";
	PrintWriter print = res.getWriter();
	print.print(content);
    }

    public int authenticate() throws IOException
    {
	JagSecHttpSession session = null;
	JaguarRequest request = (JaguarRequest)getRequest();

	if (request._ctx._secTrace)
	    request._ctx.log("JagBasicAuthentication: authenticate starting...");

	// A request without credentials skips all session handling and ends with 2.
	boolean res = request.isAuthenticatedRequest();
	if(res) {
	    JagHttpSessionContext sessionContext = 
		ServletEngine.getJagSecHttpContext();
	    long authenticationTimeout = ServletEngine.getAuthenticationTimeout();
	    session = request.getSecuritySession();
	    // A session is created only when none is attached; a null from createSecuritySession means
	    // the credentials were refused.
	    if(session == null) {
		session = 
		    sessionContext.createSecuritySession(authenticationTimeout,
						     request.getUserName(),
						     request.getPassword(),
						     null);
		request.setSecuritySession(session);
		
		if(session == null) {
		    res = false;
		}
	    } else {
		
		/* We have the session; need to see if the new user-name 
		   and password are the same as the one that was used to 
		   create the session. */
		byte[] newUserName, newPassword, oldUserName, oldPassword;
		
		newUserName = request.getUserName();
		newPassword = request.getPassword();
		oldUserName = session.getUserName();
		oldPassword = session.getPassword();
		
		if(newUserName == null) {
		    newUserName = emptyByteArr;
		}

		if(oldUserName == null) {
		    oldUserName = emptyByteArr;
		}

		// Lengths are compared first, then each byte, and the first mismatch stops the loop; the
		// password is checked only after the user name matched.
		if(newUserName.length == oldUserName.length) {
		    for(int i=0; i<newUserName.length; i++) {
			if(newUserName[i] != oldUserName[i]) {
			    res = false;
			    break;
			} 
		    } /* for */
		} else {
		    res = false;
		} 

		if(res) {
		    /* user name match */

		    if(newPassword == null) {
			newPassword = emptyByteArr;
		    }

		    if(oldPassword == null) {
			oldPassword = emptyByteArr;
		    }

		    if(newPassword.length == oldPassword.length) {
			for(int i=0; i<newPassword.length; i++) {
			    if(newPassword[i] != oldPassword[i]) {
				res = false;
				break;
			    }
			} /* for */
		    } else {
			res = false;
		    }
		}

		// On any mismatch a fresh session built from the request's credentials replaces the one on
		// the request, and the result depends only on whether that creation succeeded.
		if(!res) {
		    /* need to create a new session as the user-name 
		       password does not match with the existing session */
		    session = 
			sessionContext.createSecuritySession(authenticationTimeout,
						     newUserName,
						     newPassword,
						     null);
		    request.setSecuritySession(session);
		    
		    if(session == null) {
			res = false;
		    } else {
			res = true;
		    }		
		}
	    }
	} // if(res)

	if (request._ctx._secTrace)
		request._ctx.log("JagBasicAuthentication: " + res);

	if (res) {
		/* add a security cookie to this response */
		if(request._isStaticWebAppResource) {
			StringBuffer cookieString = new StringBuffer(50);
			boolean isCookieAdded = false;

			try {
				// isNew and getId can throw IllegalStateException for an invalidated session; then
				// no cookie is added but the result stays 1.
				boolean isNewSession = session.isNew();
				String requestSessionId = 
					request.getRequestedJagSecuritySessionId();
				String responseSessionId = session.getId();
				// A cookie is sent for a new session, or when the id the client sent in a cookie
				// differs from this session's id, as happens after a replacement session was
				// created above.
				if(isNewSession ||
						(requestSessionId != null &&
						 (!responseSessionId.equals(requestSessionId)) &&
						 request.isRequestedSecuritySessionIdFromCookie())) {
					ServletEngine.trace("send s cookie=" + responseSessionId);
					javax.servlet.http.Cookie sessionCookie = 
						new javax.servlet.http.Cookie(Constants.getJagSecuritySessionIdInCookie(),
								responseSessionId);

					// With version 0 and max age -1, toSetCookieString writes neither Version nor
					// Expires, so the result is a browser-session cookie valid for path "/".
					sessionCookie.setVersion(0);
					sessionCookie.setPath("/");
					sessionCookie.setMaxAge(-1);
					cookieString.append("Set-Cookie: ");
					cookieString.append(JagCookie.toSetCookieString(sessionCookie));
					cookieString.append("\r\n");

					// The header line is passed raw, including its trailing CRLF.
					request.addHttpHeaders(cookieString.toString());				
				}
			} catch(java.lang.IllegalStateException ise) {
				
				/* The security session has been invalidated */
			}
		}
	    // 1 means authenticated, 2 means not.
	    return 1;
	}
	else
	    return 2;
    }
}
