package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.tomcat.deployment.ContextParameter;
import org.apache.tomcat.deployment.MimeMapping;
import org.apache.tomcat.deployment.WebComponentDescriptor;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a war's web.xml: its servlets and JSPs (with their url-patterns), context-params,
 * session-timeout in minutes (-1: none), mime-mappings, welcome files, error pages,
 * references, security constraints, login-config and security roles; and the context root it
 * has in an application.
 */
public class WebBundleDescriptor extends Descriptor
{
    private WebBundleArchivist _archivist;
    private String _contextRoot = "";
    private int _sessionTimeout = -1;
    private Set _roles = new LinkedHashSet();
    private Vector _webComponents = new Vector();
    private Set _environmentProperties = new LinkedHashSet();
    private Set _ejbReferenceDescriptors = new LinkedHashSet();
    private Set _resourceReferenceDescriptors = new LinkedHashSet();
    Vector _contextParameters = new Vector();
    Vector _mimeMappings = new Vector();
    Vector _welcomeFiles = new Vector();
    Vector _errorPages = new Vector();
    Vector _securityConstraints = new Vector();
    LoginConfigurationImpl _loginConfiguration;

    public WebBundleArchivist getArchivist() { return _archivist; }
    void setArchivist(WebBundleArchivist archivist) { _archivist = archivist; }

    public String getContextRoot() { return _contextRoot; }
    public void setContextRoot(String contextRoot) { _contextRoot = contextRoot; }
    public int getSessionTimeout() { return _sessionTimeout; }
    public void setSessionTimeout(int minutes) { _sessionTimeout = minutes; }

    public void addRole(Role role) { _roles.add(role); }
    public Set getRoles() { return _roles; }

    /**
     * A SecurityRoleDescriptor for each role.
     */
    public Enumeration getSecurityRoles()
    {
        Vector v = new Vector();
        for (Iterator i = _roles.iterator(); i.hasNext();)
            v.addElement(new SecurityRoleDescriptor((Role)i.next()));
        return v.elements();
    }

    public void addWebComponentDescriptor(WebComponentDescriptor component) { _webComponents.addElement(component); }
    public Enumeration getWebComponentDescriptors() { return _webComponents.elements(); }
    public Collection getWebDescriptors() { return _webComponents; }

    /**
     * The servlet or JSP of that servlet-name, null when there is none.
     */
    public WebComponentDescriptor getWebComponentByName(String name)
    {
        for (int i = 0; i < _webComponents.size(); i++) {
            WebComponentDescriptor c = (WebComponentDescriptor)_webComponents.elementAt(i);
            if (c.getCanonicalName().equals(name))
                return c;
        }
        return null;
    }

    /** Its name and the servlet-names of its servlets and JSPs, as the importer prints it. */
    public String toString()
    {
        String s = getName() + ": servlets";
        for (int i = 0; i < _webComponents.size(); i++)
            s += " " + ((WebComponentDescriptor)_webComponents.elementAt(i)).getCanonicalName();
        return s;
    }

    public void addEnvironmentProperty(EnvironmentProperty property) { _environmentProperties.add(property); }
    public Set getEnvironmentProperties() { return _environmentProperties; }
    public void addEjbReferenceDescriptor(EjbReferenceDescriptor reference) { _ejbReferenceDescriptors.add(reference); }
    public Set getEjbReferenceDescriptors() { return _ejbReferenceDescriptors; }
    public void addResourceReferenceDescriptor(ResourceReferenceDescriptor reference) { _resourceReferenceDescriptors.add(reference); }
    public Set getResourceReferenceDescriptors() { return _resourceReferenceDescriptors; }

    public void addContextParameter(ContextParameter parameter) { _contextParameters.addElement(parameter); }
    public void addMimeMapping(MimeMapping mapping) { _mimeMappings.addElement(mapping); }
    public void addWelcomeFile(String fileName) { _welcomeFiles.addElement(fileName); }
    public void addErrorPageDescriptor(ErrorPageDescriptorImpl errorPage) { _errorPages.addElement(errorPage); }
    public void addSecurityConstraint(SecurityConstraintImpl constraint) { _securityConstraints.addElement(constraint); }
    public void setLoginConfiguration(LoginConfigurationImpl configuration) { _loginConfiguration = configuration; }
    public Enumeration getContextParameters() { return _contextParameters.elements(); }
    public Enumeration getMimeMappings() { return _mimeMappings.elements(); }
    public Enumeration getWelcomeFiles() { return _welcomeFiles.elements(); }
    public Enumeration getErrorPageDescriptors() { return _errorPages.elements(); }
    public Enumeration getSecurityConstraints() { return _securityConstraints.elements(); }
    /** null when the web application has no login-config */
    public LoginConfigurationImpl getLoginConfiguration() { return _loginConfiguration; }
}
