package com.sybase.CORBA.idl;

/**
 * The definitions of one IDL text; the nameless outermost scope.
 */
class FileDef extends Definition {
  FileDef(List l) {
    super(l.isEmpty() ? new Definition("", 0, "") : IDL.anon(l), null);
    while (!l.isEmpty())
      l = IDL.definition(l, this).after();
    _members = List.reverse(_members);
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }
}
