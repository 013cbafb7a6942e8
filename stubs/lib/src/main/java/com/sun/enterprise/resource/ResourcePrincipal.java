package com.sun.enterprise.resource;

/**
 * Stand-in for the J2EE 1.2 reference implementation's resource principal, which no registry
 * serves: the user name and password a resource reference signs on with.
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
}
