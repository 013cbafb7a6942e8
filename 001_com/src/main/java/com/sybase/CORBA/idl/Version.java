package com.sybase.CORBA.idl;

/**
 * Product and version banner written into generated files.
 */
class Version {
  static String getString() {
    return "Application Server 1.0";
  }
}
