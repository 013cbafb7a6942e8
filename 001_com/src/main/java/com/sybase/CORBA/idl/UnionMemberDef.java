package com.sybase.CORBA.idl;

/**
 * "case L1: case L2: T name;" of a union. _labels holds the label values as text ("default" for
 * the default label, an enumerator's simple name for an enum switch).
 */
class UnionMemberDef extends Definition {
  List _labels = List.EMPTY;
  Definition _type;

  UnionMemberDef(List l, UnionDef scope) {
    super(IDL.anon(l), scope);
    boolean enumSwitch = scope._switch.unalias() instanceof EnumDef;
    List labels = List.EMPTY;
    do {
      if (IDL.startsWith(l, "default")) {
        labels = new List("default", labels);
        l = l.tail();
      } else {
        l = IDL.skip(l, "case");
        String label;
        if (enumSwitch) {
          label = IDL.first(l)._name;
          label = label.substring(label.lastIndexOf(':') + 1);
          l = l.tail();
        } else {
          Constant c = new Constant(l, scope);
          label = c._value;
          l = c.after();
        }
        labels = new List(label, labels);
      }
      l = IDL.skip(l, ":");
    } while (IDL.startsWith(l, "case") || IDL.startsWith(l, "default"));
    _labels = List.reverse(labels);
    String comment = IDL.first(l)._comment;
    Definition type = IDL.type(l, scope, true);
    Definition t = IDL.first(type.after());
    _type = IDL.declarator(type.after(), type, scope);
    IDL.name(this, t, comment);
    _after = IDL.skip(_type.after(), ";");
  }
}
