/*
 * Name, Any and flags are set at construction and have no setters; the Any is stored as given, so
 * writing into it changes what value() returns.
 */
package com.sybase.CORBA;

public class NamedValue extends org.omg.CORBA.NamedValue
{
  private String _name;
  private org.omg.CORBA.Any _value;
  private int _flags;

  public NamedValue(String name, org.omg.CORBA.Any value, int flags) {
    _name = name;
    _value = value;
    _flags = flags;
  }

  public String name() {
    return _name;
  }

  public org.omg.CORBA.Any value() {
    return _value;
  }

  public int flags() {
    return _flags;
  }
}
