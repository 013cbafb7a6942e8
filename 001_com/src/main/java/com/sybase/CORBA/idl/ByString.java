/*
 * Orders strings by String.compareTo, returning the less-than result as a Boolean.
 */
package com.sybase.CORBA.idl;

/**
 * Less-than on strings.
 */
class ByString implements Operator {
  static Operator op = new ByString();

  public Object apply(Object left, Object right) {
    return Boolean.valueOf(((String)left).compareTo((String)right) < 0);
  }
}
