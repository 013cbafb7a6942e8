package com.sun.enterprise.deployment;

import org.apache.tomcat.deployment.SecurityRoleReference;
import org.apache.tomcat.deployment.WebDescriptor;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a security-role-ref: the role name the code uses and the security role it links to.
 */
public class RoleReference extends Descriptor implements SecurityRoleReference
{
    private String _rolename = "";
    private WebDescriptor _securityRoleLink;

    public String getRolename() { return _rolename; }
    public void setRolename(String rolename) { _rolename = rolename; }
    public WebDescriptor getSecurityRoleLink() { return _securityRoleLink; }
    public void setSecurityRoleLink(WebDescriptor role) { _securityRoleLink = role; }
}
