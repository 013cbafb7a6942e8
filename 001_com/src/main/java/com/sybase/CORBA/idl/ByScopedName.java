package com.sybase.CORBA.idl;

/**
 * Less-than on {kind, simple, scoped name, description} rows by scoped name, ignoring case.
 */
class ByScopedName implements Operator {
  static Operator op = new ByScopedName();

  public Object apply(Object left, Object right) {
    String l = ((String[])left)[2].toLowerCase();
    String r = ((String[])right)[2].toLowerCase();
    return Boolean.valueOf(l.compareTo(r) < 0);
  }
}
