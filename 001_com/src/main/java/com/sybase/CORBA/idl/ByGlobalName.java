package com.sybase.CORBA.idl;

/**
 * Less-than on definitions by global name, ignoring case.
 */
class ByGlobalName implements Operator {
  static Operator op = new ByGlobalName();

  public Object apply(Object left, Object right) {
    String l = ((Definition)left).globalName().toLowerCase();
    String r = ((Definition)right).globalName().toLowerCase();
    return Boolean.valueOf(l.compareTo(r) < 0);
  }
}
