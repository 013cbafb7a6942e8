package com.sun.enterprise.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the J2EE 1.2 reference implementation's archive class loader, which no registry
 * serves: loads classes and resources from the jars and directories added to it, after the
 * system class loader.
 */
public class JarClassLoader extends URLClassLoader
{
    public JarClassLoader()
    {
        super(new URL[0]);
    }

    public void addURL(URL url)
    {
        super.addURL(url);
    }
}
