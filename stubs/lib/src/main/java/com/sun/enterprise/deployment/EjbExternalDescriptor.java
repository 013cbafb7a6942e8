package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * the enterprise bean an ejb-ref links to, known by its ejb-link name only.
 */
public class EjbExternalDescriptor extends Descriptor
{
    private String _linkName = "";

    public String getLinkName() { return _linkName; }
    public void setLinkName(String linkName) { _linkName = linkName; }
}
