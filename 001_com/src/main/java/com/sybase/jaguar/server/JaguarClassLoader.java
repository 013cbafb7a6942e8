package com.sybase.jaguar.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

/**
 * Loads classes from a list of directories and the jar files in them. A class on the custom list
 * is loaded by this loader, from any of the directories, before the parent is asked; any other
 * class is asked of the parent first and, failing that, looked for in the servlet directories.
 * The custom list is matched against a base name given apart from the class name, so that several
 * generated classes can stand for one listed name.
 */
public class JaguarClassLoader extends ClassLoader {
  private String[] _dirs = new String[0];
  private String[] _servletDirs = new String[0];
  private Hashtable _customList = new Hashtable();
  private Hashtable _dirJars = new Hashtable();   // directory -> String[] of its jar files
  private Hashtable _jarFiles = new Hashtable();  // jar file name -> open JarFile

  /** The directories to load from; the jar files directly in them are used as well. */
  public void setDirs(String[] dirs) {
    _dirs = dirs;
    for (int i = 0; i < dirs.length; i++) {
      Vector jars = new Vector();
      String[] names = new File(dirs[i]).list();
      for (int j = 0; names != null && j < names.length; j++) {
        if (names[j].endsWith(".jar"))
          jars.addElement(new File(dirs[i], names[j]).getPath());
      }
      String[] a = new String[jars.size()];
      jars.copyInto(a);
      _dirJars.put(dirs[i], a);
    }
  }

  /** The classes this loader loads itself: names, or packages as "pkg.*", separated by commas. */
  public void setCustomList(String list) {
    StringTokenizer st = new StringTokenizer(list, ",");
    while (st.hasMoreTokens()) {
      String name = st.nextToken();
      _customList.put(name, name);
    }
  }

  /** The jar files found in the directories, in directory order. */
  public String[] getJars() {
    Vector jars = new Vector();
    for (int i = 0; i < _dirs.length; i++) {
      String[] a = (String[]) _dirJars.get(_dirs[i]);
      for (int j = 0; j < a.length; j++)
        jars.addElement(a[j]);
    }
    String[] result = new String[jars.size()];
    jars.copyInto(result);
    return result;
  }

  /** The directories, among those given to setDirs, that hold the servlets' own classes. */
  public void setServletDir(String[] dirs) {
    _servletDirs = dirs;
  }

  /**
   * Loads the class name; baseName is the name the custom list is checked for.
   */
  public synchronized Class loadClass(String name, String baseName, boolean resolve)
      throws ClassNotFoundException {
    Class c = findLoadedClass(name);
    int dot = baseName.lastIndexOf('.');
    if (c == null && (_customList.get(baseName) != null || dot > 0 && _customList.get(baseName.substring(0, dot) + ".*") != null))
      c = define(name, _dirs);
    if (c == null) {
      try {
        c = getParent().loadClass(name);
      }
      catch (ClassNotFoundException e) {
        c = define(name, _servletDirs);
      }
    }
    if (c == null)
      throw new ClassNotFoundException(name);
    if (resolve)
      resolveClass(c);
    return c;
  }

  /** The classes that those this loader defines refer to are loaded as the custom list says. */
  protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
    return loadClass(name, name, resolve);
  }

  protected URL findResource(String name) {
    return find(name, _dirs);
  }

  /** Tells the server log, for a debugging JVM, that a class has been loaded for obj. */
  public static void classLoaded(Object obj) {
    Jaguar.log.println("Class loaded: " + obj.getClass().getName());
  }

  private Class define(String name, String[] dirs) throws ClassNotFoundException {
    URL url = find(name.replace('.', '/') + ".class", dirs);
    if (url == null)
      return null;
    try {
      // not from the JVM's cache of open jars, which keeps a jar that has been replaced since
      java.net.URLConnection connection = url.openConnection();
      connection.setUseCaches(false);
      InputStream in = connection.getInputStream();
      try {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
          bytes.write(buf, 0, n);
        byte[] b = bytes.toByteArray();
        return defineClass(name, b, 0, b.length);
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      throw new ClassNotFoundException(name + ": " + e);
    }
  }

  /** The first of the directories, or of a directory's jar files, that holds path. */
  private URL find(String path, String[] dirs) {
    try {
      for (int i = 0; i < dirs.length; i++) {
        File f = new File(dirs[i], path);
        if (f.isFile())
          return f.toURI().toURL();
        String[] jars = (String[]) _dirJars.get(dirs[i]);
        for (int j = 0; j < jars.length; j++) {
          JarFile jar = (JarFile) _jarFiles.get(jars[j]);
          if (jar == null) {
            try {
              jar = new JarFile(jars[j]);
            }
            catch (IOException e) {
              Jaguar.log.println("Cannot read jar file " + jars[j] + ": " + e);
              continue;
            }
            _jarFiles.put(jars[j], jar);
          }
          if (jar.getEntry(path) != null)
            return new URL("jar:" + new File(jars[j]).toURI() + "!/" + path);
        }
      }
    }
    catch (IOException e) {
    }
    return null;
  }
}
