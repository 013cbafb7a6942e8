/*
 * Holds a sequence type's element and bound, handing type naming and code generation to the
 * generator in Options.
 */
package com.sybase.CORBA.idl;

/**
 * sequence<T> or sequence<T, max>; named by a typedef, anonymous (no scope) otherwise.
 */
class SequenceDef extends Definition {
  Definition _element;
  int _max;

  SequenceDef(Definition name, Definition scope, Definition element, int max) {
    super(name, scope);
    _element = element;
    _max = max;
  }

  Definition getElement() {
    return _element;
  }

  int getMaximum() {
    return _max;
  }

  /**
   * Only a null scope makes the sequence anonymous; one named by a typedef has a scope.
   */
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
    return "Sequence";
  }
}
