package com.sun.enterprise.deployment;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a web application's security-constraint.
 */
public class SecurityConstraintImpl
{
    Vector _webResourceCollections = new Vector();
    UserDataConstraintImpl _userDataConstraint;
    AuthorizationConstraintImpl _authorizationConstraint;

    public void addWebResourceCollection(WebResourceCollectionImpl collection) { _webResourceCollections.addElement(collection); }
    public void setUserDataConstraint(UserDataConstraintImpl constraint) { _userDataConstraint = constraint; }
    public void setAuthorizationConstraint(AuthorizationConstraintImpl constraint) { _authorizationConstraint = constraint; }
    public Enumeration getWebResourceCollections() { return _webResourceCollections.elements(); }
    /** null when there is none, as for getAuthorizationConstraint */
    public UserDataConstraintImpl getUserDataConstraint() { return _userDataConstraint; }
    public AuthorizationConstraintImpl getAuthorizationConstraint() { return _authorizationConstraint; }
}
