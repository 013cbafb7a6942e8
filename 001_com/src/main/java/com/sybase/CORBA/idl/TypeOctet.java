/*
 * Definition for IDL octet whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type octet.
 */
class TypeOctet extends Definition {
  TypeOctet(String file, int line) {
    super(file, line, "octet");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
