/*
 * Parses an IDL struct and hands its type naming and code generation to the generator. The static
 * members method reads a braced member list into whatever definition it is given, one
 * StructMemberDef per declarator, and returns the tokens after "};".
 */
package com.sybase.CORBA.idl;

/**
 * "struct S { T a, b; ... };".
 */
class StructDef extends Definition {
  StructDef(List l, Definition scope) {
    super(IDL.first(l), scope);
    _after = members(this, l.tail());
  }

  /**
   * Parses "{ members } ;" into def's StructMemberDefs; returns the tokens after it.
   */
  static List members(Definition def, List l) {
    l = IDL.skip(l, "{");
    while (!IDL.startsWith(l, "}")) {
      String comment = IDL.first(l)._comment;
      Definition type = IDL.type(l, def, true);
      l = type.after();
      // In "long a, b;" the type is read once and each declarator yields a member of that type.
      for (;;) {
        Definition t = IDL.first(l);
        Definition d = IDL.declarator(l, type, def);
        l = d.after();
        Definition m = new StructMemberDef(t, def, d);
        if (m._comment.equals("")) m._comment = comment;
        if (!IDL.startsWith(l, ",")) break;
        l = l.tail();
      }
      l = IDL.skip(l, ";");
    }
    def._members = List.reverse(def._members);
    return IDL.skip(IDL.skip(l, "}"), ";");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Structure";
  }
}
