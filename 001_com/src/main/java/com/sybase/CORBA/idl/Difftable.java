package com.sybase.CORBA.idl;

import java.util.Enumeration;
import java.util.Hashtable;

/* Difftable is used to keep track of differences between old and new definitions.
 *
 * Can rewind differences with rejectChanges or commit differences with acceptChanges.
 */
class Difftable extends Hashtable {

  private Hashtable _changes = new Hashtable();

  public Object put(Object key, Object value) {
    // Writes are staged; committed entries change only in acceptChanges.
    return _changes.put(key, value);
  }

  public Object get(Object key) {
    // A staged value shadows the committed one.
    Object value = _changes.get(key);
    if (value == null)
      value = super.get(key);
    return value;
  }

  public Object remove(Object key) {
    Object v = _changes.remove(key);
    // Removal hits both tables, so rejectChanges cannot bring a removed key back.
    Object u = super.remove(key);
    return (v != null) ? v : u;
  }

  public Enumeration changes() {
    return _changes.elements();
  }

  /* results non-synchronized enumerator
   */
  public Enumeration elements() {
    // Only committed values; staged ones come from changes().
    return super.elements();
  }

  public synchronized void acceptChanges() {
    for (Enumeration e = _changes.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      super.put(key, _changes.get(key));
    }
    _changes.clear();
  }

  public synchronized void rejectChanges() {
    _changes.clear();
  }
}
