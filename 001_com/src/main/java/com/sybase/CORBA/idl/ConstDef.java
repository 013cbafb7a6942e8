/*
 * Parses a constant declaration: the type, then the name, then '=' and an expression that Constant
 * evaluates at once. _after is left just past the closing ';'.
 */
package com.sybase.CORBA.idl;

/**
 * "const T name = expression;".
 */
class ConstDef extends Definition {
  Definition _type;
  Constant _value;

  ConstDef(List l, Definition scope) {
    super(IDL.anon(l), scope);
    String comment = IDL.first(l)._comment;
    _type = IDL.type(l, scope, true);
    l = _type.after();
    IDL.name(this, IDL.first(l), comment);
    _value = new Constant(IDL.skip(l.tail(), "="), scope);
    _after = IDL.skip(_value.after(), ";");
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Constant";
  }
}
