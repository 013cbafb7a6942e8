/*
 * Built-in IDL any type, whose target spelling the active generator in Options chooses.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type any.
 */
class TypeAny extends Definition {
  TypeAny(String file, int line) {
    super(file, line, "any");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
