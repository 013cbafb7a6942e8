/*
 * Definition for the IDL MJD::Timestamp type whose type() asks opt.generator for the string,
 * passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type MJD::Timestamp.
 */
class TypeTimestamp extends Definition {
  TypeTimestamp(String file, int line) {
    super(file, line, "MJD::Timestamp");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
