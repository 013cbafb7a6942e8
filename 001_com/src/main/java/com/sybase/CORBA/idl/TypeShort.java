/*
 * Definition for IDL short whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type short.
 */
class TypeShort extends Definition {
  TypeShort(String file, int line) {
    super(file, line, "short");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
