/*
 * Parses an IDL union from its tokens: the discriminator type, then case members up to '}'. While
 * parsing it records whether a default label was seen. Afterwards it sets _default to a
 * discriminator value that no case label uses. Code generation and type text are delegated to the
 * configured generator.
 */
package com.sybase.CORBA.idl;

import java.util.Hashtable;

class UnionDef extends Definition {
  /* package */ Definition _switch;
  /* package */ Hashtable _unique;
  /* package */ String _default;
  /* package */ boolean _hasDefaultCase;
  UnionDef(List tokens, Definition def) {
    super(IDL.first(tokens), def);
    // Skips the union name, "switch" and "(" to reach the discriminator type.
    _switch = switchType(
      IDL.skip(IDL.skip(IDL.next(tokens), "switch"), "("), this
    );
    tokens = IDL.skip(_switch.after(), ")");
    _unique = new Hashtable();
    tokens = IDL.skip(tokens, "{");
    boolean zeroFound = false, oneFound = false;
    _hasDefaultCase = false;
    while (!IDL.startsWith(tokens, "}")) {
      UnionMemberDef m = new UnionMemberDef(tokens, this);
      List labels = m._labels;
      while (!labels.isEmpty()) {
        String label = (String)labels.head();
        if (label.equals("default")) {
          _hasDefaultCase = true;
        }
        if (label.equals("TRUE")) {
          zeroFound = true;
        }
        if (label.equals("FALSE")) {
          oneFound = true;
        }
        labels = labels.tail();
      }
      tokens = m.after();
    }
    _after = IDL.skip(IDL.skip(tokens, "}"), ";");
    _members = List.reverse(_members);
    // Unaliasing lets a typedef of boolean or of an enum pick the matching default rule.
    Definition sw = _switch.unalias();
    _default = null;
    // The result is "TRUE" if any label is FALSE, and "FALSE" otherwise.
    if (sw instanceof TypeBoolean) {
      _default = (oneFound ? "TRUE" : "FALSE"); return;
    }
    else if (sw instanceof EnumDef) {
      // The default is the first enumerator, in declaration order, that no label names. For
      // example, enum {A, B, C} with cases A and C gives "B". If every enumerator is used, the
      // default is "NULL".
      List emems = sw._members;
      while (!emems.isEmpty()) {
        String ename = ((Enumerator)emems.head())._name;
        boolean found = false;
        List unions = _members;
        while (!unions.isEmpty()) {
          List labels = ((UnionMemberDef)unions.head())._labels;
          while (!labels.isEmpty()) {
            if (((String)labels.head()).equals(ename)) {
              found = true;
            }
            labels = labels.tail();
          }
          unions = unions.tail();
        }
        if (!found) {
          _default = ename; break;
        }
        emems = emems.tail();
      }
      if (_default == null) {
        _default = "NULL"; return;
      }
      return;
    }
    // For other discriminator types, the default is the smallest non-negative integer whose
    // decimal text matches no label. For example, labels "0", "1" and "3" give "2". The comparison
    // is by string, so a label written as "0x0" does not count as "0".
    int d = 0;
    while (true) {
      String s = String.valueOf(d);
      boolean found = false;
      List unions = _members;
      while (!unions.isEmpty()) {
        List labels = ((UnionMemberDef)unions.head())._labels;
        while (!labels.isEmpty()) {
          if (((String)labels.head()).equals(s)) {
            found = true;
          }
          labels = labels.tail();
        }
        unions = unions.tail();
      }
      if (!found) {
        _default = s; break;
      }
      d = d + 1;
    }
    if (_default == null) _default = "0";
  }
  /* package */ Definition switchType(List tokens, Definition def) {
    // The type is parsed first, then checked, so a type outside the allowed set raises ExpectError
    // at those tokens.
    Definition def0 = IDL.type(tokens, def, true);
    if (isSwitchType(def0)) return def0;
    throw new ExpectError(tokens, "discriminator type");
  }
  /* package */ boolean isSwitchType(Definition def) {
    // Typedefs are followed before checking, so an alias of an allowed integer, char, boolean,
    // octet or enum type is also accepted.
    def = def.unalias();
    return (def instanceof TypeShort) || (def instanceof TypeUShort) ||
           (def instanceof TypeLong) || (def instanceof TypeULong) ||
           (def instanceof TypeLongLong) || (def instanceof TypeULongLong) ||
           (def instanceof TypeChar) || (def instanceof TypeWChar) ||
           (def instanceof TypeBoolean) || (def instanceof TypeOctet) ||
           (def instanceof EnumDef) ;
  }
  /* package */ String type(Options opts, int mode, Definition def) {
    return opts.generator.type(this, opts, mode, def);
  }
  /* package */ void generate(Options opts) throws Exception {
    opts.generator.generate(this, opts);
  }
  /* package */ String kind() {
    return "Union";
  }
}
