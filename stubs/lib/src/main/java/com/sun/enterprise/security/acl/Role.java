package com.sun.enterprise.security.acl;

/**
 * Stand-in for the J2EE 1.2 reference implementation's security role, which no registry serves:
 * a named role with a description. Roles of the same name are equal.
 */
public class Role
{
    private String _name;
    private String _description = "";

    public Role(String name)
    {
        _name = name;
    }

    public String getName() { return _name; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }

    public boolean equals(Object other)
    {
        return other instanceof Role && ((Role)other)._name.equals(_name);
    }

    public int hashCode()
    {
        return _name.hashCode();
    }
}
