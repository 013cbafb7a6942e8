package com.sybase.CORBA.idl;

/**
 * "module M { definitions };". A module may be opened again; the newest one holds the name.
 */
class ModuleDef extends Definition {
  ModuleDef(List l, Definition scope) {
    super(IDL.first(l), scope);
    l = IDL.skip(l.tail(), "{");
    while (!IDL.startsWith(l, "}"))
      l = IDL.definition(l, this).after();
    _after = IDL.skip(IDL.skip(l, "}"), ";");
    _members = List.reverse(_members);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Module";
  }
}
