package com.sybase.CORBA.idl;

/**
 * IDL type string, unbounded when _max is 0.
 */
class TypeString extends Definition {
  int _max;

  TypeString(String file, int line, int max) {
    super(file, line, "string");
    _max = max;
  }

  int getMaximum() {
    return _max;
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
