package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * A mime-mapping: extension (the name) and mime-type (the value).
 */
public class MimeProperty extends Item
{
    public MimeProperty(Properties item)
    {
        super(item);
    }

    public String getName() { return get("extension"); }
    public String getValue() { return get("mime-type"); }
}
