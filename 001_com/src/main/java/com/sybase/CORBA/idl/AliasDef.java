package com.sybase.CORBA.idl;

/**
 * "typedef T name;" for a type that is not a sequence, array or fixed.
 */
class AliasDef extends Definition {
  Definition _type;

  AliasDef(Definition name, Definition scope, Definition type) {
    super(name, scope);
    _type = type;
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Alias";
  }
}
