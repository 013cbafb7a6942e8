package com.sybase.jaguar.servlet;

import FenreTra.X509Certificate;

import com.sybase.jaguar.security.PrincipalImpl;

import java.security.Principal;

/**
 * A security session: it keeps the credentials a user authenticated with, so later requests that
 * bring its id are known without a new login. The certificate is not part of the serialized state.
 */
class JagSecHttpSession extends JagHttpSession {
    private byte[] _userName;
    private byte[] _password;
    private transient X509Certificate _x509;

    JagSecHttpSession(JagHttpSessionContext sessionCtx, String sessionId, int timeout,
                      byte[] userName, byte[] password, X509Certificate x509) {
        super(sessionCtx, sessionId, timeout);
        _userName = userName;
        _password = password;
        _x509 = x509;
    }

    byte[] getUserName() {
        return _userName;
    }

    byte[] getPassword() {
        return _password;
    }

    /**
     * The certificate's subject when the session was made from one, else the user name.
     */
    Principal getPrincipal() {
        if (_x509 != null)
            return new PrincipalImpl(_x509.getSubjectDN());
        return new PrincipalImpl(new String(_userName));
    }
}
