package com.sybase.jaguar.servlet;

/**
 * A request's match among the security constraints: the constraint and the web resource that
 * cover it. Both are null for a resource no constraint covers.
 */
class ProtectedResource {
    private SecurityConstraint _sc;
    private WebResource _wr;

    ProtectedResource() {
    }

    ProtectedResource(SecurityConstraint sc, WebResource wr) {
        _sc = sc;
        _wr = wr;
    }

    SecurityConstraint getSecurityConstraint() {
        return _sc;
    }

    WebResource getWebResource() {
        return _wr;
    }

    String toStringRep() {
        if (_sc == null || _wr == null)
            return "ProtectedResource: none";
        return "ProtectedResource: web resource " + _wr.getName() +
            ", user data constraint " + _sc.getUserDataConstraint();
    }
}
