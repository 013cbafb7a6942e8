package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an enterprise bean of ejb-jar.xml: its classes, transaction type (Bean or Container), env-entries,
 * ejb-refs, resource-refs, security-role-refs, and from the assembly descriptor the roles allowed
 * to call each method and the methods' container transactions.
 */
public class EjbDescriptor extends Descriptor
{
    public static final String BEAN_TRANSACTION_TYPE = "Bean";
    public static final String CONTAINER_TRANSACTION_TYPE = "Container";

    private String _homeClassName = "";
    private String _remoteClassName = "";
    private String _ejbClassName = "";
    private String _transactionType = CONTAINER_TRANSACTION_TYPE;
    private Set _environmentProperties = new LinkedHashSet();
    private Set _ejbReferenceDescriptors = new LinkedHashSet();
    private Set _resourceReferenceDescriptors = new LinkedHashSet();
    private Set _roleReferences = new LinkedHashSet();
    /** MethodDescriptor to the Set of Roles allowed to call it */
    Map _permissions = new LinkedHashMap();
    /** MethodDescriptor to ContainerTransaction */
    Map _containerTransactions = new LinkedHashMap();

    public String getHomeClassName() { return _homeClassName; }
    public void setHomeClassName(String name) { _homeClassName = name; }
    public String getRemoteClassName() { return _remoteClassName; }
    public void setRemoteClassName(String name) { _remoteClassName = name; }
    public String getEjbClassName() { return _ejbClassName; }
    public void setEjbClassName(String name) { _ejbClassName = name; }
    public String getTransactionType() { return _transactionType; }
    public void setTransactionType(String type) { _transactionType = type; }

    public void addEnvironmentProperty(EnvironmentProperty property) { _environmentProperties.add(property); }
    public Set getEnvironmentProperties() { return _environmentProperties; }
    public void addEjbReferenceDescriptor(EjbReferenceDescriptor reference) { _ejbReferenceDescriptors.add(reference); }
    public Set getEjbReferenceDescriptors() { return _ejbReferenceDescriptors; }
    public void addResourceReferenceDescriptor(ResourceReferenceDescriptor reference) { _resourceReferenceDescriptors.add(reference); }
    public Set getResourceReferenceDescriptors() { return _resourceReferenceDescriptors; }
    public void addRoleReference(RoleReference reference) { _roleReferences.add(reference); }
    public Set getRoleReferences() { return _roleReferences; }

    public void addPermissionedRoleFor(Role role, MethodDescriptor method)
    {
        Set roles = (Set)_permissions.get(method);
        if (roles == null) {
            roles = new LinkedHashSet();
            _permissions.put(method, roles);
        }
        roles.add(role);
    }

    /**
     * The roles allowed to call the method, null when no method-permission names it.
     */
    public Set getPermissionedRolesForMethod(Method method)
    {
        Set roles = null;
        for (Iterator i = _permissions.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            if (((MethodDescriptor)e.getKey()).matches(method)) {
                if (roles == null)
                    roles = new LinkedHashSet();
                roles.addAll((Set)e.getValue());
            }
        }
        return roles;
    }

    public void setContainerTransactionFor(MethodDescriptor method, ContainerTransaction transaction)
    {
        _containerTransactions.put(method, transaction);
    }

    /**
     * The method's container transaction, null when it has none; one naming the method outweighs
     * one for all methods ("*").
     */
    public ContainerTransaction getContainerTransactionFor(Method method)
    {
        ContainerTransaction all = null;
        for (Iterator i = _containerTransactions.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            MethodDescriptor m = (MethodDescriptor)e.getKey();
            if (m.matches(method)) {
                if (!m.getName().equals("*"))
                    return (ContainerTransaction)e.getValue();
                all = (ContainerTransaction)e.getValue();
            }
        }
        return all;
    }
}
