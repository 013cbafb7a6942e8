package com.sun.enterprise.deployment;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * the methods of an enterprise bean that a method element of ejb-jar.xml names: a method name
 * ("*": all), the parameter types (null: every overload) and the interface (Home or Remote,
 * "": both).
 */
public class MethodDescriptor
{
    private String _name;
    private String _description;
    private String[] _parameterClassNames;
    private String _ejbClassSymbol;

    public MethodDescriptor(String name, String description, String[] parameterClassNames, String ejbClassSymbol)
    {
        _name = name;
        _description = description;
        _parameterClassNames = parameterClassNames;
        _ejbClassSymbol = ejbClassSymbol;
    }

    String getName() { return _name; }
    String getDescription() { return _description; }
    String[] getParameterClassNames() { return _parameterClassNames; }
    String getEjbClassSymbol() { return _ejbClassSymbol; }

    /**
     * Whether it names the method: a method of a home interface (one extending javax.ejb.EJBHome)
     * is a Home method, any other a Remote one. A parameter type is written as Class.getName()
     * gives it or in source form ("java.lang.String[]").
     */
    boolean matches(Method method)
    {
        if (!_name.equals("*") && !_name.equals(method.getName()))
            return false;
        if (_ejbClassSymbol.length() > 0 && !_ejbClassSymbol.equals(isHome(method.getDeclaringClass()) ? "Home" : "Remote"))
            return false;
        if (_parameterClassNames == null)
            return true;
        Class[] types = method.getParameterTypes();
        if (types.length != _parameterClassNames.length)
            return false;
        for (int i = 0; i < types.length; i++)
            if (!_parameterClassNames[i].equals(types[i].getName()) && !_parameterClassNames[i].equals(types[i].getTypeName()))
                return false;
        return true;
    }

    private static boolean isHome(Class c)
    {
        if (c.getName().equals("javax.ejb.EJBHome"))
            return true;
        Class[] supers = c.getInterfaces();
        for (int i = 0; i < supers.length; i++)
            if (isHome(supers[i]))
                return true;
        return false;
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof MethodDescriptor))
            return false;
        MethodDescriptor m = (MethodDescriptor)other;
        return m._name.equals(_name) && m._ejbClassSymbol.equals(_ejbClassSymbol)
            && Arrays.equals(m._parameterClassNames, _parameterClassNames);
    }

    public int hashCode()
    {
        return _name.hashCode();
    }
}
