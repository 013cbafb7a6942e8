/*
 * Definition for IDL MJD::Time whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type MJD::Time.
 */
class TypeTime extends Definition {
  TypeTime(String file, int line) {
    super(file, line, "MJD::Time");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
