/*
 * Read-only view of one context-param item. Each getter returns its key's text, or "" when the key
 * is missing.
 */
package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * A context-param: name, value, description.
 */
public class ContextParamProperty extends Item
{
    public ContextParamProperty(Properties item)
    {
        super(item);
    }

    public String getName() { return get("name"); }
    public String getValue() { return get("value"); }
    public String getDescription() { return get("description"); }
}
