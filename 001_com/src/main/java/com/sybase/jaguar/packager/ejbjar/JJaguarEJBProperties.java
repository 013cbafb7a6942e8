package com.sybase.jaguar.packager.ejbjar;

/**
 * The component properties that hold an EJB's settings, by their logical names.
 */
public class JJaguarEJBProperties
{
    private static final String[] NAMES = {
        "HomeInterfaceName", "com.sybase.jaguar.component.ejb.home",
        "RemoteInterfaceName", "com.sybase.jaguar.component.ejb.remote" };

    /**
     * The property name, null for a logical name it has none for.
     */
    public static String getJaguarPropertyName(String logicalName)
    {
        for (int i = 0; i < NAMES.length; i += 2)
            if (NAMES[i].equals(logicalName)) return NAMES[i + 1];
        return null;
    }
}
