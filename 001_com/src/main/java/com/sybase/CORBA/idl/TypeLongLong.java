/*
 * Definition for IDL long long whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type long long.
 */
class TypeLongLong extends Definition {
  TypeLongLong(String file, int line) {
    super(file, line, "long long");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
