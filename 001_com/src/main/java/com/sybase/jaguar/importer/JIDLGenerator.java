package com.sybase.jaguar.importer;

/**
 * Names of Java classes as IDL names: a package is a module ("com.acme" is "com::acme").
 */
public class JIDLGenerator
{
    /**
     * "com.acme.Cart" gives "Cart".
     */
    public static String getJavaClassName(String className)
    {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * "com.acme.Cart" gives "com.acme"; a class of the default package gives "".
     */
    public static String getJavaPackageName(String className)
    {
        int k = className.lastIndexOf('.');
        return k == -1 ? "" : className.substring(0, k);
    }

    public static String convertJavaPackage2IDLModule(String packageName)
    {
        return packageName.replace(".", "::");
    }
}
