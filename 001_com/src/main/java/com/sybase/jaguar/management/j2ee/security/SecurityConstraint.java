package com.sybase.jaguar.management.j2ee.security;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A security-constraint: web resource collections, user data and authorization constraints
 * (each of the latter null when absent).
 */
public class SecurityConstraint
{
    private Vector _collections;
    private UserDataConstraint _userData;
    private AuthorizationConstraint _authorization;

    public SecurityConstraint(Vector collections, UserDataConstraint userData, AuthorizationConstraint authorization)
    {
        _collections = collections;
        _userData = userData;
        _authorization = authorization;
    }

    public Enumeration getWebResourceCollections() { return _collections.elements(); }
    public UserDataConstraint getUserDataConstraint() { return _userData; }
    public AuthorizationConstraint getAuthorizationConstraint() { return _authorization; }
}
