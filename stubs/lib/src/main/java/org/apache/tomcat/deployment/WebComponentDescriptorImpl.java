package org.apache.tomcat.deployment;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * what a servlet and a JSP hold.
 */
public abstract class WebComponentDescriptorImpl extends WebDescriptorImpl implements WebComponentDescriptor
{
    private String _canonicalName = "";
    private Vector _initializationParameters = new Vector();
    private Vector _urlPatterns = new Vector();
    private int _loadOnStartUp = -1;
    private Vector _securityRoleReferences = new Vector();

    public String getCanonicalName() { return _canonicalName; }
    public void setCanonicalName(String name) { _canonicalName = name; }

    public Enumeration getInitializationParameters() { return _initializationParameters.elements(); }
    public void addInitializationParameter(InitializationParameter parameter) { _initializationParameters.addElement(parameter); }

    public Enumeration getUrlPatterns() { return _urlPatterns.elements(); }
    public void addUrlPattern(String urlPattern) { _urlPatterns.addElement(urlPattern); }

    public int getLoadOnStartUp() { return _loadOnStartUp; }
    public void setLoadOnStartUp(int order) { _loadOnStartUp = order; }

    public Enumeration getSecurityRoleReferences() { return _securityRoleReferences.elements(); }
    public void addSecurityRoleReference(SecurityRoleReference reference) { _securityRoleReferences.addElement(reference); }
}
