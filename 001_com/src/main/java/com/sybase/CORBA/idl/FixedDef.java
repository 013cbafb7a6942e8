/*
 * Holds the digit count and scale of a fixed-point type. It counts as anonymous only when its
 * scope is null, and type and generate pass it to the generator's matching overload.
 */
package com.sybase.CORBA.idl;

/**
 * fixed<digits, scale>; named by a typedef, anonymous (no scope) otherwise.
 */
class FixedDef extends Definition {
  int _digits;
  int _scale;

  FixedDef(Definition name, Definition scope, int digits, int scale) {
    super(name, scope);
    _digits = digits;
    _scale = scale;
  }

  boolean anonymous() {
    return _scope == null;
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Fixed";
  }
}
