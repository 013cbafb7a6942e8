/*
 * Holds a login-config's realm, authentication method and form login and error pages as plain
 * strings.
 */
package com.sybase.jaguar.management.j2ee.security;

/**
 * A login-config: realm, authentication method, form login and error pages.
 */
public class LoginConfiguration
{
    private String _realmName;
    private String _authenticationMethod;
    private String _formLoginPage;
    private String _formErrorPage;

    /**
     * JWebApplication passes "" for any part missing from the stored login-config or
     * form-login-config, so the getters never return null on that path.
     */
    public LoginConfiguration(String realmName, String authenticationMethod, String formLoginPage, String formErrorPage)
    {
        _realmName = realmName;
        _authenticationMethod = authenticationMethod;
        _formLoginPage = formLoginPage;
        _formErrorPage = formErrorPage;
    }

    public String getRealmName() { return _realmName; }
    public String getAuthenticationMethod() { return _authenticationMethod; }
    public String getFormLoginPage() { return _formLoginPage; }
    public String getFormErrorPage() { return _formErrorPage; }
}
