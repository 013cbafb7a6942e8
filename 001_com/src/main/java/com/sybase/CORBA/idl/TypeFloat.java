/*
 * Built-in IDL float type; its spelling is delegated to the generator in Options.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type float.
 */
class TypeFloat extends Definition {
  TypeFloat(String file, int line) {
    super(file, line, "float");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
