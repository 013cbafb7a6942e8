/*
 * Parses an exception like a struct: StructDef.members reads the member list after the name and
 * returns the tokens that follow it.
 */
package com.sybase.CORBA.idl;

/**
 * "exception E { T a; ... };".
 */
class ExceptionDef extends Definition {
  ExceptionDef(List l, Definition scope) {
    super(IDL.first(l), scope);
    _after = StructDef.members(this, l.tail());
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Exception";
  }
}
