/*
 * Definition for IDL BCD::Money whose type() asks opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type BCD::Money.
 */
class TypeMoney extends Definition {
  TypeMoney(String file, int line) {
    super(file, line, "BCD::Money");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
