package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a security constraint's user-data-constraint (transport-guarantee NONE, INTEGRAL or
 * CONFIDENTIAL).
 */
public class UserDataConstraintImpl
{
    String _description = "";
    String _transportGuarantee = "";

    public void setDescription(String description) { _description = description; }
    public void setTransportGuarantee(String guarantee) { _transportGuarantee = guarantee; }
    public String getDescription() { return _description; }
    public String getTransportGuarantee() { return _transportGuarantee; }
}
