package com.sybase.jaguar.management;

/**
 * IDL types of the Java classes that stand for IDL primitives (as in the repository's EJB keys).
 */
public class JPrimitiveTypes
{
    private static final String[] TYPES = { "java.lang.Short", "short", "java.lang.Integer", "long",
        "java.lang.Long", "long long", "java.lang.Float", "float", "java.lang.Double", "double",
        "java.lang.Boolean", "boolean", "java.lang.Character", "char", "java.lang.Byte", "octet",
        "java.lang.String", "string" };

    /**
     * The IDL type, null when the class stands for none.
     */
    public static String getIDLTypeFromJava(String javaClass)
    {
        for (int i = 0; i < TYPES.length; i += 2)
            if (TYPES[i].equals(javaClass)) return TYPES[i + 1];
        return null;
    }
}
