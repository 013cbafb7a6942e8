package com.sybase.jaguar.management.j2ee;

/**
 * The principal a resource reference signs on as.
 */
public class ResourcePrincipal
{
    private String _name;
    private String _password;

    public ResourcePrincipal(String name, String password)
    {
        _name = name;
        _password = password;
    }

    public String getName() { return _name; }
    public String getPassword() { return _password; }
}
