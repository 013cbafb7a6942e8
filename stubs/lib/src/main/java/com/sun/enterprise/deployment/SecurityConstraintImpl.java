package com.sun.enterprise.deployment;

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
}
