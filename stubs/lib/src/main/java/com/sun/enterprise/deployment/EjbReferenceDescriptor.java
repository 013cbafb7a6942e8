package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an ejb-ref: its name, the referenced bean's type (Session or Entity), home and remote
 * interfaces and, when linked, the ejb-link naming the bean.
 */
public class EjbReferenceDescriptor extends Descriptor
{
    private String _type = "";
    private String _homeClassName = "";
    private String _remoteClassName = "";
    private String _linkName = "";
    private EjbExternalDescriptor _ejbDescriptor;

    public String getType() { return _type; }
    public void setType(String type) { _type = type; }
    public String getHomeClassName() { return _homeClassName; }
    public void setHomeClassName(String name) { _homeClassName = name; }
    public String getRemoteClassName() { return _remoteClassName; }
    public void setRemoteClassName(String name) { _remoteClassName = name; }
    public String getLinkName() { return _linkName; }
    public void setLinkName(String linkName) { _linkName = linkName; }

    /**
     * Links the reference to the bean.
     */
    public void setEjbDescriptor(EjbExternalDescriptor ejbDescriptor) { _ejbDescriptor = ejbDescriptor; }

    public boolean isLinked() { return _ejbDescriptor != null; }
}
