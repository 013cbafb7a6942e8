/*
 * Gathers a web application's security constraints, optional login configuration, welcome files
 * and error pages. JWebApplication builds a new one for each request. The vectors are stored as
 * passed, with no copy made.
 */
package com.sybase.jaguar.management.j2ee.security;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A web application's security constraints, login configuration (null when none), welcome files
 * and error pages.
 */
public class WebBundleDescriptor
{
    private Vector _securityConstraints;
    private LoginConfiguration _loginConfiguration;
    private Vector _welcomeFiles;
    private Vector _errorPages;

    public WebBundleDescriptor(Vector securityConstraints, LoginConfiguration loginConfiguration,
                               Vector welcomeFiles, Vector errorPages)
    {
        _securityConstraints = securityConstraints;
        _loginConfiguration = loginConfiguration;
        _welcomeFiles = welcomeFiles;
        _errorPages = errorPages;
    }

    /**
     * Each enumeration getter starts a new pass over its stored vector. A caller that needs two
     * passes can call the getter again.
     */
    public Enumeration getSecurityConstraints() { return _securityConstraints.elements(); }
    /**
     * null when the application's login-config text was empty.
     */
    public LoginConfiguration getLoginConfiguration() { return _loginConfiguration; }
    public Enumeration getWelcomeFiles() { return _welcomeFiles.elements(); }
    public Enumeration getErrorPageDescriptors() { return _errorPages.elements(); }
}
