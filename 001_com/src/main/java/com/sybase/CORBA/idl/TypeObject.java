/*
 * Definition for IDL Object whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type Object.
 */
class TypeObject extends Definition {
  TypeObject(String file, int line) {
    super(file, line, "Object");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
