package com.sybase.jaguar.packager.ejbjar;

import java.security.Identity;

/**
 * A role named in a component's properties, as the identity an EJB 1.0 descriptor allows in or
 * runs as.
 */
public class JaguarIdentity extends Identity
{
    public JaguarIdentity(String name)
    {
        super(name);
    }
}
