/*
 * Definition for IDL wstring that keeps its length bound in _max for getMaximum(); type() asks
 * opt.generator for the string, passing itself.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type wstring, unbounded when _max is 0.
 */
class TypeWString extends Definition {
  int _max;

  TypeWString(String file, int line, int max) {
    super(file, line, "wstring");
    _max = max;
  }

  int getMaximum() {
    return _max;
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
