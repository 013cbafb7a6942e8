/*
 * Parses an enum body after its name, needing a comma before each enumerator but the first. Each
 * Enumerator prepends itself to _members, so the list is reversed at the end to restore source
 * order.
 */
package com.sybase.CORBA.idl;

/**
 * "enum E { A, B };". The Enumerators are its members.
 */
class EnumDef extends Definition {
  EnumDef(List l, Definition scope) {
    super(IDL.first(l), scope);
    l = IDL.skip(l.tail(), "{");
    while (!IDL.startsWith(l, "}")) {
      if (!_members.isEmpty()) l = IDL.skip(l, ",");
      new Enumerator(IDL.first(l), this);
      l = l.tail();
    }
    _after = IDL.skip(IDL.skip(l, "}"), ";");
    _members = List.reverse(_members);
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Enum";
  }
}
