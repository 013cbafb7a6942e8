package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a security-role of a deployment descriptor, made from a role.
 */
public class SecurityRoleDescriptor extends Descriptor
{
    public SecurityRoleDescriptor(Role role)
    {
        setName(role.getName());
        setDescription(role.getDescription());
    }
}
