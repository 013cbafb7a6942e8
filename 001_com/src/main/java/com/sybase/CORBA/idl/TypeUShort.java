/*
 * Definition for IDL unsigned short whose type() asks opt.generator for the string, passing
 * itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type unsigned short.
 */
class TypeUShort extends Definition {
  TypeUShort(String file, int line) {
    super(file, line, "unsigned short");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
