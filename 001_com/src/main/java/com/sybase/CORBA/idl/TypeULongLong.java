/*
 * Definition for the IDL unsigned long long type whose type() asks opt.generator for the string,
 * passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type unsigned long long.
 */
class TypeULongLong extends Definition {
  TypeULongLong(String file, int line) {
    super(file, line, "unsigned long long");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
