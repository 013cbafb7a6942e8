/*
 * Holds a user-data-constraint's description and transport guarantee as given. JWebApplication
 * passes "" for keys that are missing.
 */
package com.sybase.jaguar.management.j2ee.security;

/**
 * A user-data-constraint: description, transport-guarantee.
 */
public class UserDataConstraint
{
    private String _description;
    private String _transportGuarantee;

    public UserDataConstraint(String description, String transportGuarantee)
    {
        _description = description;
        _transportGuarantee = transportGuarantee;
    }

    public String getDescription() { return _description; }
    public String getTransportGuarantee() { return _transportGuarantee; }
}
