/*
 * Built-in IDL long type, spelled by the generator in Options, e.g. long in MIDL.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type long.
 */
class TypeLong extends Definition {
  TypeLong(String file, int line) {
    super(file, line, "long");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
