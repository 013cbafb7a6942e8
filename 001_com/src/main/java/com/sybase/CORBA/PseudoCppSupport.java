package com.sybase.CORBA;

import java.util.Hashtable;

/**
 * Stand-in for the host's native bridge to C++ components (pseudo://cpp/...). That bridge is a
 * native library of the application server, not part of this code. Here a server's host names,
 * for each of its libraries, the Java package whose skeletons answer that library's objects (see
 * PseudoCppProfile); elsewhere the bridge reports itself unsupported and the ORB refuses
 * pseudo://cpp URLs.
 */
public class PseudoCppSupport implements PseudoCppSupportIntf
{
  private static boolean _inServer;
  private static Hashtable _libraries = new Hashtable();

  public static void setInServer(boolean inServer) { _inServer = inServer; }

  /** The host answers the objects of library ("libjdispatch") with the skeletons of javaPackage. */
  public static void register(String library, String javaPackage) { _libraries.put(library, javaPackage); }

  static String javaPackage(String library) { return (String)_libraries.get(library); }

  public boolean isSupported() { return _inServer && !_libraries.isEmpty(); }
}
