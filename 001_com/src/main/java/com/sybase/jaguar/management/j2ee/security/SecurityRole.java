package com.sybase.jaguar.management.j2ee.security;

/**
 * A security role of a web application (no icons are kept).
 */
public class SecurityRole implements WebAppGenericInterface
{
    private String _name;
    private String _description;

    public SecurityRole(String name, String description)
    {
        _name = name;
        _description = description;
    }

    public String getName() { return _name; }
    public String getDescription() { return _description; }
    public String getLargeIconUri() { return ""; }
    public String getSmallIconUri() { return ""; }
}
