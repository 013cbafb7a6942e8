/*
 * Built-in IDL double type, named in output by the generator that Options currently holds.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type double.
 */
class TypeDouble extends Definition {
  TypeDouble(String file, int line) {
    super(file, line, "double");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
