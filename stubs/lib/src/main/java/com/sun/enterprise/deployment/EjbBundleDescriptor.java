package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an EJB jar's ejb-jar.xml: its enterprise beans and security roles. Its archivist is the
 * EjbBundleArchivist made with it or that opened it.
 */
public class EjbBundleDescriptor extends Descriptor
{
    private EjbBundleArchivist _archivist;
    private Set _ejbs = new LinkedHashSet();
    private Set _roles = new LinkedHashSet();

    public EjbBundleArchivist getArchivist() { return _archivist; }
    void setArchivist(EjbBundleArchivist archivist) { _archivist = archivist; }

    public void addEjb(EjbDescriptor ejb) { _ejbs.add(ejb); }
    public Set getEjbs() { return _ejbs; }
    public void addRole(Role role) { _roles.add(role); }
    public Set getRoles() { return _roles; }

    public boolean hasPermissionedRoles()
    {
        for (Iterator i = _ejbs.iterator(); i.hasNext();)
            if (!((EjbDescriptor)i.next())._permissions.isEmpty())
                return true;
        return false;
    }

    /** Its name and the names of its beans, as the importer prints it. */
    public String toString()
    {
        String s = getName() + ": beans";
        for (Iterator i = _ejbs.iterator(); i.hasNext();)
            s += " " + ((EjbDescriptor)i.next()).getName();
        return s;
    }

    public boolean hasContainerTransactions()
    {
        for (Iterator i = _ejbs.iterator(); i.hasNext();)
            if (!((EjbDescriptor)i.next())._containerTransactions.isEmpty())
                return true;
        return false;
    }
}
