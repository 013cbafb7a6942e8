/*
 * Read-only view of one init-param item. Each getter returns its key's text, or "" when the key is
 * missing.
 */
package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * A servlet's init-param: name, value, description.
 */
public class InitializationParameter extends Item
{
    public InitializationParameter(Properties item)
    {
        super(item);
    }

    public String getName() { return get("name"); }
    public String getValue() { return get("value"); }
    public String getDescription() { return get("description"); }
}
