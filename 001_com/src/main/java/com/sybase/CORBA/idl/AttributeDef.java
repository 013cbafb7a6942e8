/*
 * Reads an attribute declaration from a token list. The public constructor parses the type, and
 * declare() names this definition. On a comma, declare() builds the next AttributeDef from the
 * remaining tokens with the same type, readonly flag and comment. The _after of each definition
 * ends up past the semicolon of the whole declaration, because each chained definition returns its
 * own.
 */
package com.sybase.CORBA.idl;

/**
 * "[readonly] attribute T a, b;". Each name gives one AttributeDef; the last holds after().
 */
class AttributeDef extends Definition {
  boolean _readonly;
  Definition _type;

  AttributeDef(List l, Definition scope, boolean readonly) {
    super(IDL.anon(l), scope);
    // Taken once from the first token and given to every name in the declaration.
    String comment = IDL.first(l)._comment;
    Definition type = IDL.type(l, scope, true);
    declare(type.after(), type, readonly, comment);
  }

  private AttributeDef(List l, Definition scope, Definition type, boolean readonly, String comment) {
    super(IDL.anon(l), scope);
    declare(l, type, readonly, comment);
  }

  private void declare(List l, Definition type, boolean readonly, String comment) {
    _type = type;
    _readonly = readonly;
    IDL.name(this, IDL.first(l), comment);
    l = l.tail();
    if (IDL.startsWith(l, ","))
      l = new AttributeDef(l.tail(), _scope, type, readonly, comment).after();
    else
      l = IDL.skip(l, ";");
    _after = l;
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Attribute";
  }
}
