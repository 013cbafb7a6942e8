package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a security-role-ref, the role name the code uses and the role it links to.
 */
public interface SecurityRoleReference
{
    String getRolename();
    String getDescription();
    WebDescriptor getSecurityRoleLink();
}
