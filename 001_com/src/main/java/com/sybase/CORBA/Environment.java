/*
 * Holds at most one exception, starting as null; exception(e) replaces any earlier one and clear
 * sets it back to null.
 */
package com.sybase.CORBA;

public class Environment extends org.omg.CORBA.Environment
{
  private java.lang.Exception _exception;

  public Environment() {
  }

  public java.lang.Exception exception() {
    return _exception;
  }

  public void exception(java.lang.Exception exception) {
    _exception = exception;
  }

  public void clear() {
    _exception = null;
  }
}
