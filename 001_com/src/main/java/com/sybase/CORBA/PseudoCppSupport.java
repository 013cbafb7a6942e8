package com.sybase.CORBA;

/**
 * Stand-in for the host's native bridge to C++ components (pseudo://cpp/...). That bridge is a
 * native library of the application server; it is not part of this code, so the bridge reports
 * itself unsupported and the ORB refuses pseudo://cpp URLs.
 */
public class PseudoCppSupport implements PseudoCppSupportIntf
{
  private static boolean _inServer;

  public static void setInServer(boolean inServer) { _inServer = inServer; }

  public boolean isSupported() { return false; }
}
