/*
 * Built-in IDL long double type, which the MIDL generator spells as plain double.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type long double.
 */
class TypeLongDouble extends Definition {
  TypeLongDouble(String file, int line) {
    super(file, line, "long double");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
