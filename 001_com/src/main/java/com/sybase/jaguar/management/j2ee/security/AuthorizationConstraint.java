/*
 * Holds an auth-constraint's description and its vector of SecurityRole objects as given.
 */
package com.sybase.jaguar.management.j2ee.security;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An auth-constraint: description and the SecurityRoles allowed.
 */
public class AuthorizationConstraint
{
    private String _description;
    private Vector _roles;

    public AuthorizationConstraint(String description, Vector roles)
    {
        _description = description;
        _roles = roles;
    }

    public String getDescription() { return _description; }
    /**
     * Each call enumerates the stored vector afresh, so changes the caller makes to it show
     * through.
     */
    public Enumeration getSecurityRoles() { return _roles.elements(); }
}
