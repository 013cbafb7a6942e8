/*
 * Definition for IDL unsigned long whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type unsigned long.
 */
class TypeULong extends Definition {
  TypeULong(String file, int line) {
    super(file, line, "unsigned long");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
