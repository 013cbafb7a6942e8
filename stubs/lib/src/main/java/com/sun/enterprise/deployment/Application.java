package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a J2EE application (an ear's application.xml): its EJB jars, wars, application clients and
 * security roles. Its ApplicationArchivist reads and writes the ear file it was made with.
 */
public class Application extends Descriptor
{
    private ApplicationArchivist _archivist;
    private Set _roles = new LinkedHashSet();
    private Set _ejbBundleDescriptors = new LinkedHashSet();
    private Set _webBundleDescriptors = new LinkedHashSet();
    private Set _applicationClientDescriptors = new LinkedHashSet();

    public Application(String name, File file)
    {
        setName(name);
        _archivist = new ApplicationArchivist(this, file);
    }

    public ApplicationArchivist getApplicationArchivist() { return _archivist; }

    public void addRole(Role role) { _roles.add(role); }
    public Set getRoles() { return _roles; }

    public Set getEjbBundleDescriptors() { return _ejbBundleDescriptors; }
    public Set getWebBundleDescriptors() { return _webBundleDescriptors; }
    public Set getApplicationClientDescriptors() { return _applicationClientDescriptors; }
}
