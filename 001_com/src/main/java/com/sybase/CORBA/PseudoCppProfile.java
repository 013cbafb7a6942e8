package com.sybase.CORBA;

import com.sybase.CORBA.iiop.PseudoJavaProfile;

/**
 * Profile of a C++ component reached through the native bridge (see PseudoCppSupport):
 * pseudo://cpp/<library>/<Module>/<Interface> is served as pseudo://java/<package>/<Module>/<Interface>
 * is, with the package the host registered for the library.
 */
public class PseudoCppProfile extends PseudoJavaProfile
{
  /**
   * The reference data for the URL; null when no host answers its library or object.
   */
  public static byte[] newObjectRef(String url) {
    String path = url.substring("pseudo://cpp/".length());
    int i = path.indexOf('/');
    String pkg = i < 0 ? null : PseudoCppSupport.javaPackage(path.substring(0, i));
    return pkg == null ? null : PseudoJavaProfile.newObjectRef("pseudo://java/" + pkg + path.substring(i));
  }
}
