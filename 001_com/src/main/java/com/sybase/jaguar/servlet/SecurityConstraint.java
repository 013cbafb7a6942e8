package com.sybase.jaguar.servlet;

/**
 * A security constraint of a web application: the web resources it protects, the server roles
 * allowed to reach them, and the transport guarantee they need.
 */
class SecurityConstraint {
    private WebResource[] _webResources;
    private String[] _roles;
    private int _userDataConstraint;

    SecurityConstraint(WebResource[] webResources, String[] roles, String transportGuarantee) {
        _webResources = webResources;
        _roles = roles;
        // 1 NONE, 2 INTEGRAL, 3 CONFIDENTIAL
        if ("INTEGRAL".equals(transportGuarantee))
            _userDataConstraint = 2;
        else if ("CONFIDENTIAL".equals(transportGuarantee))
            _userDataConstraint = 3;
        else
            _userDataConstraint = 1;
    }

    String[] getRoles() {
        return _roles;
    }

    int getUserDataConstraint() {
        return _userDataConstraint;
    }

    /**
     * The resource of the first of this constraint's web resources that lists the pattern, or
     * null.
     */
    ProtectedResource isURLPatternPresent(String pattern) {
        if (_webResources != null) {
            for (int i = 0; i < _webResources.length; i++) {
                if (_webResources[i].hasURLPattern(pattern))
                    return new ProtectedResource(this, _webResources[i]);
            }
        }
        return null;
    }
}
