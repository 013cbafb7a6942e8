/*
 * Definition for IDL wchar whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type wchar.
 */
class TypeWChar extends Definition {
  TypeWChar(String file, int line) {
    super(file, line, "wchar");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
