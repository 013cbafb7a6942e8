package com.sybase.CORBA.idl;

/**
 * An array of _element with _dims sizes; named by a typedef, anonymous (no scope) in a declarator.
 */
class ArrayDef extends Definition {
  Definition _element;
  int _dims;
  int[] _size;

  ArrayDef(Definition name, Definition scope, Definition element, int[] size) {
    super(name, scope);
    _element = element;
    _size = size;
    _dims = size.length;
  }

  /**
   * For example "[3][4]".
   */
  String sizes() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < _dims; i++) b.append('[').append(_size[i]).append(']');
    return b.toString();
  }

  Definition getElement() {
    return _element;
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
    return "Array";
  }
}
