package com.sybase.jaguar.management.j2ee.security;

import com.sybase.jaguar.management.j2ee.Item;

import java.util.Properties;

/**
 * A security-role-ref: name (the role name used by the code), description, link (the role).
 */
public class RoleReference extends Item
{
    public RoleReference(Properties item)
    {
        super(item);
    }

    public String getRolename() { return get("name"); }
    public String getDescription() { return get("description"); }
    public WebAppGenericInterface getSecurityRoleLink() { return new SecurityRole(get("link"), ""); }
}
