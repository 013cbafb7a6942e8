/*
 * Built-in BCD::Decimal type; the generator held by Options picks how it is written.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type BCD::Decimal.
 */
class TypeDecimal extends Definition {
  TypeDecimal(String file, int line) {
    super(file, line, "BCD::Decimal");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
