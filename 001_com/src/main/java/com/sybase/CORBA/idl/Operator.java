package com.sybase.CORBA.idl;

/**
 * Binary function on two objects; the sort comparators answer Boolean "left before right".
 */
interface Operator {
  Object apply(Object left, Object right);
}
