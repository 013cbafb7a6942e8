package com.sybase.jaguar.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the HTTP authenticators. JagHttpSecHandler calls init(), then authenticate(), which
 * returns 1 when the user is known and 2 when not; on 2 it calls sendError() to answer the
 * client.
 */
abstract class JagHttpAuthenticator {
    private HttpServletRequest _request;
    private HttpServletResponse _response;
    private String _realm;

    JagHttpAuthenticator(HttpServletRequest request, HttpServletResponse response) {
        _request = request;
        _response = response;
    }

    protected HttpServletRequest getRequest() {
        return _request;
    }

    protected HttpServletResponse getResponse() {
        return _response;
    }

    protected String getRealm() {
        return _realm;
    }

    protected void setRealm(String realm) {
        _realm = realm;
    }

    /**
     * Has the server authenticate the user name and password; when both are null, the identity
     * the connection itself carries (its client certificate).
     */
    protected boolean authenticate(byte[] userName, byte[] password) {
        return ((JaguarRequest) _request).authenticate(userName,
                                                       (userName != null) ? userName.length : 0,
                                                       password,
                                                       (password != null) ? password.length : 0);
    }

    public abstract void init() throws IOException;

    public abstract void sendError() throws IOException;

    public abstract int authenticate() throws IOException;
}
