package com.sybase.jaguar.importer;

import com.sun.enterprise.deployment.ContainerTransaction;

import java.lang.reflect.Method;

/**
 * The container transaction of an EJB 1.1 bundle for one method of a bean's home or remote
 * interface, as codes: transaction attribute 1 Mandatory, 2 Never, 3 NotSupported, 4 Required,
 * 5 RequiresNew, 6 Supports (0 for another value); run-as mode 0, as EJB 1.1 has none.
 */
public class ControlDescriptor
{
    private static final String[] ATTRIBUTES = { "Mandatory", "Never", "NotSupported", "Required",
        "RequiresNew", "Supports" };

    private Method _method;
    private ContainerTransaction _transaction;
    private boolean _home;

    public ControlDescriptor(Method method, ContainerTransaction transaction, boolean home)
    {
        _method = method;
        _transaction = transaction;
        _home = home;
    }

    public Method getMethod()
    {
        return _method;
    }

    public boolean isHomeInterfaceMethod()
    {
        return _home;
    }

    public int getTransactionAttribute()
    {
        for (int i = 0; i < ATTRIBUTES.length; i++)
            if (ATTRIBUTES[i].equals(_transaction.getTransactionAttribute())) return i + 1;
        return 0;
    }

    public int getRunAsMode()
    {
        return 0;
    }
}
