/*
 * Read-only view of one J2EE role item. Its name and description read as "" when the key is
 * missing.
 */
package com.sybase.jaguar.management.j2ee.security;

import com.sybase.jaguar.management.j2ee.Item;

import java.util.Properties;

/**
 * A J2EE security role: name, description.
 */
public class Role extends Item
{
    public Role(Properties item)
    {
        super(item);
    }

    public String getName() { return get("name"); }
    public String getDescription() { return get("description"); }
}
