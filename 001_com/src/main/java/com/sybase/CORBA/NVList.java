/*
 * Ordered list of NamedValues backed by an ArrayList. add and add_item create an empty Any from
 * this package, add_value takes the caller's Any, and each returns the new item so the caller can
 * fill in its value.
 */
package com.sybase.CORBA;

import org.omg.CORBA.Bounds;

public class NVList extends org.omg.CORBA.NVList
{
  private java.util.ArrayList<org.omg.CORBA.NamedValue> _items = new java.util.ArrayList<>();

  public NVList() {
  }

  public int count() {
    return _items.size();
  }

  public org.omg.CORBA.NamedValue add(int flags) {
    // Unnamed items are stored with an empty-string name rather than null.
    return add_item("", flags);
  }

  public org.omg.CORBA.NamedValue add_item(String name, int flags) {
    return add_value(name, new Any(), flags);
  }

  public org.omg.CORBA.NamedValue add_value(String name, org.omg.CORBA.Any value, int flags) {
    NamedValue item = new NamedValue(name, value, flags);
    _items.add(item);
    return item;
  }

  public org.omg.CORBA.NamedValue item(int index) throws Bounds {
    if (index < 0 || index >= _items.size()) throw new Bounds();
    return _items.get(index);
  }

  public void remove(int index) throws Bounds {
    // Indexes outside 0..count()-1 raise Bounds; after a removal, later items move down by one.
    if (index < 0 || index >= _items.size()) throw new Bounds();
    _items.remove(index);
  }
}
