/*
 * Accepts file names ending in .idl in any letter case, such as A.IDL.
 */
package com.sybase.CORBA.idl;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts IDL files.
 */
class IdlFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
    return name.toLowerCase().endsWith(".idl");
  }
}
