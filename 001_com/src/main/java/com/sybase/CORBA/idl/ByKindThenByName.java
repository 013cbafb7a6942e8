package com.sybase.CORBA.idl;

/**
 * Less-than on definitions by kind, then by global name ignoring case.
 */
class ByKindThenByName implements Operator {
  static Operator op = new ByKindThenByName();

  public Object apply(Object left, Object right) {
    Definition l = (Definition)left;
    Definition r = (Definition)right;
    int k = l.kind().compareTo(r.kind());
    if (k == 0)
      k = l.globalName().toLowerCase().compareTo(r.globalName().toLowerCase());
    return Boolean.valueOf(k < 0);
  }
}
