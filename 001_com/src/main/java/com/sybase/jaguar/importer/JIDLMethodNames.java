package com.sybase.jaguar.importer;

import java.lang.reflect.Method;

/**
 * The IDL operation names of Java methods. IDL has no overloading: a method keeps its name when
 * no other method of the interface has it, and an overloaded one gets "__" and its parameter
 * types, joined by "_" (the class names without package, "Array" for each "[]"), e.g.
 * create(String, int[]) becomes "create__String_intArray".
 */
public class JIDLMethodNames
{
    private Method[] _methods;

    /**
     * Overloads are looked for among the public methods of each method's class.
     */
    public JIDLMethodNames()
    {
    }

    /**
     * Overloads are looked for among these methods.
     */
    public JIDLMethodNames(Method[] methods)
    {
        _methods = methods;
    }

    public String getIDLMethodName(Method method)
    {
        Method[] methods = _methods != null ? _methods : method.getDeclaringClass().getMethods();
        int same = 0;
        for (int i = 0; i < methods.length; i++)
            if (methods[i].getName().equals(method.getName())) same++;
        if (same <= 1)
            return method.getName();
        String name = method.getName() + "__";
        Class[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++)
            name += (i == 0 ? "" : "_") + types[i].getSimpleName().replace("[]", "Array");
        return name;
    }
}
