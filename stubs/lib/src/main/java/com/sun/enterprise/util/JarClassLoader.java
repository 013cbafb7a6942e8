package com.sun.enterprise.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the J2EE 1.2 reference implementation's archive class loader, which no registry
 * serves: loads classes and resources from the jars and directories added to it. The classes of
 * the archive (the first added) are its own; other classes come from the system class loader first.
 */
public class JarClassLoader extends URLClassLoader
{
    private URLClassLoader _archive;

    public JarClassLoader()
    {
        super(new URL[0]);
    }

    public void addURL(URL url)
    {
        if (_archive == null) _archive = new URLClassLoader(new URL[] { url }, null);
        super.addURL(url);
    }

    protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        synchronized (getClassLoadingLock(name)) {
            Class c = findLoadedClass(name);
            if (c == null && _archive != null && _archive.findResource(name.replace('.', '/') + ".class") != null) c = findClass(name);
            return c != null ? c : super.loadClass(name, resolve);
        }
    }
}
