package com.sybase.CORBA.idl;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts Java class and serialized object files.
 */
class ClassSerFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
    return name.endsWith(".class") || name.endsWith(".ser");
  }
}
