package com.sybase.jaguar.management.j2ee.security;

/**
 * What web descriptions share: name, description and icons.
 */
public interface WebAppGenericInterface
{
    public String getName();

    public String getDescription();

    public String getLargeIconUri();

    public String getSmallIconUri();
}
