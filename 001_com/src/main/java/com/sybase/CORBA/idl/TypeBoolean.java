/*
 * Built-in IDL boolean type, spelled in output by whichever generator Options currently holds.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type boolean.
 */
class TypeBoolean extends Definition {
  TypeBoolean(String file, int line) {
    super(file, line, "boolean");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
