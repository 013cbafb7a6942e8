/*
 * Accepts a name only when dir/name is an existing directory.
 */
package com.sybase.CORBA.idl;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts directories.
 */
class DirFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
    return new File(dir, name).isDirectory();
  }
}
