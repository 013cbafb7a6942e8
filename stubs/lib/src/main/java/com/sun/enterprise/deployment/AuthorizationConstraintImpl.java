package com.sun.enterprise.deployment;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a security constraint's auth-constraint, the roles allowed in.
 */
public class AuthorizationConstraintImpl
{
    String _description = "";
    Vector _securityRoles = new Vector();

    public void setDescription(String description) { _description = description; }
    public void addSecurityRole(SecurityRoleDescriptor role) { _securityRoles.addElement(role); }
    public String getDescription() { return _description; }
    public Enumeration getSecurityRoles() { return _securityRoles.elements(); }
}
