/*
 * Built-in BCD::Binary type; its spelling in output comes from the generator in Options.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type BCD::Binary.
 */
class TypeBinary extends Definition {
  TypeBinary(String file, int line) {
    super(file, line, "BCD::Binary");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
