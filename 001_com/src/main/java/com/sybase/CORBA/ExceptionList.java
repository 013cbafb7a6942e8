/*
 * Keeps exception TypeCodes in the order they are added; item and remove raise Bounds for any
 * index outside 0..count()-1 before touching the list.
 */
package com.sybase.CORBA;

import org.omg.CORBA.Bounds;

public class ExceptionList extends org.omg.CORBA.ExceptionList
{
  private java.util.ArrayList<org.omg.CORBA.TypeCode> _types = new java.util.ArrayList<>();

  public ExceptionList() {
  }

  public int count() {
    return _types.size();
  }

  public void add(org.omg.CORBA.TypeCode type) {
    _types.add(type);
  }

  public org.omg.CORBA.TypeCode item(int index) throws Bounds {
    if (index < 0 || index >= _types.size()) throw new Bounds();
    return _types.get(index);
  }

  public void remove(int index) throws Bounds {
    if (index < 0 || index >= _types.size()) throw new Bounds();
    // Removing shifts every later entry down by one, so indexes held from before the call can
    // point to different entries.
    _types.remove(index);
  }
}
