/*
 * Holder for passing a ControlService as an out or inout argument: value holds the reference, and
 * _read, _write and _type delegate to ControlServiceHelper.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ControlServiceHolder implements Streamable {
  public ControlService value;
  public ControlServiceHolder() {}

  public ControlServiceHolder(ControlService __arg) {
    value = __arg;
  }

  public TypeCode _type() {
    return ControlServiceHelper.type();
  }

  public void _read(InputStream __in) {
    // Overwrites value; a reference of another interface leaves null.
    value = ControlServiceHelper.read(__in);
  }

  public void _write(OutputStream __out) {
    ControlServiceHelper.write(__out, value);
  }

}
