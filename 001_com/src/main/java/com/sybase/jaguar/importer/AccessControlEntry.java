package com.sybase.jaguar.importer;

import com.sun.enterprise.security.acl.Role;

import java.lang.reflect.Method;

/**
 * The roles a method permission of an EJB 1.1 bundle allows for one method of a bean's home or
 * remote interface.
 */
public class AccessControlEntry
{
    private Method _method;
    private Role[] _allowedRoles;
    private boolean _home;

    /**
     * roles holds the com.sun.enterprise.security.acl.Role objects the bundle permits.
     */
    public AccessControlEntry(Method method, Object[] roles, boolean home)
    {
        _method = method;
        _allowedRoles = new Role[roles.length];
        System.arraycopy(roles, 0, _allowedRoles, 0, roles.length);
        _home = home;
    }

    public Method getMethod()
    {
        return _method;
    }

    public Role[] getAllowedRoles()
    {
        return _allowedRoles;
    }

    public boolean isHomeInterfaceMethod()
    {
        return _home;
    }
}
