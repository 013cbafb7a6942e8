package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a security role, the target of a security-role-ref's role-link.
 */
public class SecurityRoleImpl extends WebDescriptorImpl
{
}
