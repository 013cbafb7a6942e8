package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * A servlet-mapping: servlet-name (the name) and url-pattern (the value).
 */
public class ServletMappingProperty extends Item
{
    public ServletMappingProperty(Properties item)
    {
        super(item);
    }

    public String getName() { return get("servlet-name"); }
    public String getValue() { return get("url-pattern"); }
}
