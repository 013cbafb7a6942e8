package com.sybase.ejb;

/**
 * The identity of an EJB's caller (EJB 1.0's getCallerIdentity): a name and where it came from.
 */
public class IdentityImpl extends java.security.Identity
{
    public IdentityImpl(String name)
    {
        super(name);
    }
}
