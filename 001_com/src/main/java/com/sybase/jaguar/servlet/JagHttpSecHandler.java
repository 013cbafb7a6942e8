package com.sybase.jaguar.servlet;

import java.io.IOException;

/**
 * Authenticates a request for a resource whose security constraint names roles, with the
 * authenticator of the context's auth method: BASIC (1) through JagBasicAuthentication,
 * CLIENT-CERT (4) through JagMutualAuthentication.
 */
class JagHttpSecHandler {

    /**
     * Returns 1 when the user is known, so authorization follows; 2 when the client has been
     * refused or challenged; 4 when the request has been answered otherwise (the mutual
     * authenticator's redirect); 0 when no authentication applies (no roles to check, or an
     * auth method without an authenticator).
     */
    int authenticate(JaguarRequest request, JaguarResponse response) throws Exception {
        SecurityConstraint sc = request.getProtectedResource().getSecurityConstraint();
        if (sc == null || sc.getRoles() == null)
            return 0;

        JagHttpAuthenticator authenticator;
        switch (request._ctx.getAuthMethod()) {
        case 1:
            authenticator = new JagBasicAuthentication(request, response);
            authenticator.setRealm(request._ctx.getRealmName());
            break;
        case 4:
            authenticator = new JagMutualAuthentication(request, response);
            break;
        default:
            return 0;
        }

        try {
            authenticator.init();
        }
        catch (IOException e) {
            // init has answered the request itself
            authenticator.sendError();
            return 4;
        }

        int ret = authenticator.authenticate();
        if (ret == 2)
            authenticator.sendError();
        return ret;
    }
}
