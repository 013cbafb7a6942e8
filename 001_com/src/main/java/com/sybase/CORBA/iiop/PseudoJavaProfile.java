package com.sybase.CORBA.iiop;

import com.sybase.CORBA.Profile;

/**
 * Profile of a Java component in this process: pseudo://java/<package>/<Module>/<Interface> is
 * served by the skeleton <package>._sk_<Module>_<Interface>. The servant comes from the
 * skeleton's create() on the first request; each request goes to its invoke(servant, op, in, out).
 */
public class PseudoJavaProfile extends Profile
{
  private java.lang.reflect.Method _invoke;
  private Object _servant;

  /**
   * The reference data of the URL ("<package>/<Module>/<Interface>"), or null when the URL is not
   * of that form or the skeleton class is not there.
   */
  public static byte[] newObjectRef(String url) {
    String path = url.substring("pseudo://java/".length());
    if (skeleton(path) == null) return null;
    return path.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  private static Class skeleton(String path) {
    int i = path.lastIndexOf('/');
    int m = i < 0 ? -1 : path.lastIndexOf('/', i - 1);
    if (m <= 0 || i == path.length() - 1) return null;
    try {
      return Class.forName(path.substring(0, m) + "._sk_" + path.substring(m + 1, i) + "_" + path.substring(i + 1));
    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * The repository id of the served interface, "IDL:<Module>/<Interface>:1.0".
   */
  private String id() {
    String path = new String(getOtherStuff(), java.nio.charset.StandardCharsets.UTF_8);
    int m = path.lastIndexOf('/', path.lastIndexOf('/') - 1);
    return "IDL:" + path.substring(m + 1) + ":1.0";
  }

  /**
   * The interfaces of the object: the one its URL names, and those its servant names through an
   * _ids() of its own (an object of a host that implements another interface than its name's).
   */
  private java.util.List ids() throws Exception {
    java.util.List ids = new java.util.ArrayList();
    ids.add(id());
    try {
      ids.addAll(java.util.Arrays.asList((String[])_servant.getClass().getMethod("_ids", new Class[0]).invoke(_servant, new Object[0])));
    } catch (NoSuchMethodException e) {
    }
    return ids;
  }

  /**
   * Runs op with the arguments in in, writing the results to out. Returns what the skeleton
   * returns: null on success, a repository id for a user exception (written to out), or the class
   * name of a failure. _is_a (see ids) and _non_existent are answered here.
   */
  public String invoke(String op, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.OutputStream out) {
    if (op.equals("_non_existent")) {
      out.write_boolean(false);
      return null;
    }
    try {
      synchronized (this) {
        if (_invoke == null) {
          Class sk = skeleton(new String(getOtherStuff(), java.nio.charset.StandardCharsets.UTF_8));
          _servant = sk.getMethod("create", new Class[0]).invoke(null, new Object[0]);
          _invoke = sk.getMethod("invoke", new Class[] { Object.class, String.class,
            org.omg.CORBA.portable.InputStream.class, org.omg.CORBA.portable.OutputStream.class });
        }
      }
      if (op.equals("_is_a")) {
        out.write_boolean(ids().contains(in.read_string()));
        return null;
      }
      return (String)_invoke.invoke(null, new Object[] { _servant, op, in, out });
    } catch (java.lang.reflect.InvocationTargetException e) {
      return e.getTargetException().getClass().getName();
    } catch (Exception e) {
      return e.getClass().getName();
    }
  }
}
