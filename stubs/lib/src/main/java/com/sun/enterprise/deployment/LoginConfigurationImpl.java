package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a web application's login-config.
 */
public class LoginConfigurationImpl
{
    String _realmName = "";
    String _authenticationMethod = "";
    String _formLoginPage = "";
    String _formErrorPage = "";

    public void setRealmName(String name) { _realmName = name; }
    public void setAuthenticationMethod(String method) { _authenticationMethod = method; }
    public void setFormLoginPage(String page) { _formLoginPage = page; }
    public void setFormErrorPage(String page) { _formErrorPage = page; }
    public String getRealmName() { return _realmName; }
    public String getAuthenticationMethod() { return _authenticationMethod; }
    public String getFormLoginPage() { return _formLoginPage; }
    public String getFormErrorPage() { return _formErrorPage; }
}
