package com.sybase.CORBA;

/**
 * Profile of a C++ component reached through the native bridge (see PseudoCppSupport).
 */
public class PseudoCppProfile extends Profile
{
  /**
   * The bridge's reference data for the URL; null, as no native bridge is present.
   */
  public static byte[] newObjectRef(String url) {
    return null;
  }
}
