/*
 * Represents a component entity named "<package>/<component>" and reaches its method entities by
 * appending "/<method>" to that name. Home methods are stored under "ejb" plus the capitalized
 * name, so getHomeMethod and getMethodFromReflect map IDL method names onto those entries. The
 * setters each write a com.sybase.jaguar.component.* property, and the reference lists are
 * "(key=value,...)" items turned into descriptor beans.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.importer.JIDLMethodNames;
import com.sybase.jaguar.management.j2ee.EjbReferenceDescriptor;
import com.sybase.jaguar.management.j2ee.EnvironmentProperty;
import com.sybase.jaguar.management.j2ee.ResourceReferenceDescriptor;
import com.sybase.jaguar.management.j2ee.security.RoleReference;
import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

/**
 * A component "<package>/<component>"; its methods are the entities "<component>/<method>".
 */
public class JComponent extends JEntity
{
    JComponent(String name, JRepository repository, Properties props)
    {
        super("Component", name, repository, props);
    }

    /**
     * "<package>/<component>", the name it is bound under.
     */
    public String getFullName()
    {
        return _name;
    }

    public JPackage getParentPackage()
    {
        // The package is the part before the first '/'; a name without '/' makes substring(0, -1)
        // throw.
        return _repository.getPackage(_name.substring(0, _name.indexOf('/')));
    }

    public JMethod getMethod(String name) throws JException
    {
        String full = _name + "/" + name;
        return (JMethod)_repository.get("Method", full);
    }

    /**
     * The home method: kept as "ejb" + the name capitalized ("create" is "ejbCreate").
     */
    public JMethod getHomeMethod(String name) throws JException
    {
        // Example: "findByName" becomes "ejbFindByName", the same form JagIDLGenerator writes for
        // finders; an empty name throws at substring(0, 1).
        return getMethod("ejb" + name.substring(0, 1).toUpperCase() + name.substring(1));
    }

    /**
     * The method of a home (home true) or remote interface method, by its IDL name; null when the
     * component has none.
     */
    public JMethod getMethodFromReflect(Method method, JIDLMethodNames names, boolean home)
    {
        // names gives the IDL name the method was generated under, which can differ from the Java
        // name.
        String name = names.getIDLMethodName(method);
        try {
            return home ? getHomeMethod(name) : getMethod(name);
        } catch (JException e) {
            // A failed lookup gives null, the same as a component without that method.
            return null;
        }
    }

    public JMethod createMethod(String name, String interfaceName) throws DuplicateElementException, JException
    {
        // The method is registered before its interface property is set, so the set marks it
        // changed for the repository's save.
        JMethod m = new JMethod(_name + "/" + name, _repository, new Properties());
        _repository.create(m);
        m.set("interface", interfaceName);
        return m;
    }

    public boolean isJ2EEBeanManaged()
    {
        // An unset tx_type reads as "", so such a component is not bean managed.
        return get("tx_type").equals("bean_managed");
    }

    public Vector getEnvironmentProps() { return list("env-entry", EnvironmentProperty.class); }
    public void setEnvironmentProps(Vector props) { setList("env-entry", props); }
    public Vector getEjbRefs() { return list("ejb-ref", EjbReferenceDescriptor.class); }
    public void setEjbRefs(Vector refs) { setList("ejb-ref", refs); }
    public Vector getResourceRefs() { return list("resource-ref", ResourceReferenceDescriptor.class); }
    public void setResourceRefs(Vector refs) { setList("resource-ref", refs); }
    public Vector getJ2EERoleRefs() { return list("security-role-refs", RoleReference.class); }

    public boolean checkRoleExists(String name)
    {
        // Roles are looked up across the whole repository, not per component.
        return _repository.getRole(name) != null;
    }

    public void addRole(String name, String description) throws JException, DuplicateElementException
    {
        new JRole(name, _repository).setDescription(description);
    }

    /**
     * E.g. setJavaClassName writes com.sybase.jaguar.component.java.class, since the kind
     * "Component" is lowercased into the key.
     */
    public void setComponentType(String type) { set("type", type); }
    public void setDLLName(String name) { set("cpp.library", name); }
    public void setJavaClassName(String name) { set("java.class", name); }
    public void setJavaPackageName(String name) { set("java.package", name); }
    public void setTransactionAttribute(String tx) { set("tx_type", tx); }
    public void setInterfaces(String interfaces) { set("interfaces", interfaces); }
}
