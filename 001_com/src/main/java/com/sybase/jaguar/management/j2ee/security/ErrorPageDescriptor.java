package com.sybase.jaguar.management.j2ee.security;

import com.sybase.jaguar.management.j2ee.Item;

import java.util.Properties;

/**
 * An error-page: error-code or exception-type, location.
 */
public class ErrorPageDescriptor extends Item
{
    public ErrorPageDescriptor(Properties item)
    {
        super(item);
    }

    /**
     * 0 when the page is for an exception type.
     */
    public int getErrorCode()
    {
        return get("error-code").equals("") ? 0 : Integer.parseInt(get("error-code"));
    }

    public String getExceptionType() { return get("exception-type"); }
    public String getLocation() { return get("location"); }
}
