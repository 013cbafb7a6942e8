/*
 * Built-in IDL char type; the generator in Options decides its spelling in output.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type char.
 */
class TypeChar extends Definition {
  TypeChar(String file, int line) {
    super(file, line, "char");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
