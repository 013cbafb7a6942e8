/*
 * Converts ControlService references to and from CORBA streams and Any values. read takes a
 * reference off a stream and narrows it into a stub, and write puts one on. insert and extract go
 * through the same stream pair, checked against a TypeCode that type() builds once and caches.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ControlServiceHelper {

  // --------------------------------------------------------------------------
  public static ControlService read(InputStream in) {
    // A reference of some other interface reads back as null, because narrow rejects it.
    return ControlServiceHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, ControlService value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static ControlService narrow(org.omg.CORBA.Object ref) {
    // A null ref gives null. A matching ref that is not an ObjectRef throws
    // ClassCastException.
    if(ref != null && ref._is_a("IDL:CtsServices/ControlService:1.0")) {
      return (ControlService)new _st_ControlService((ObjectRef)ref);
    }
    else {
      return null;
    }
  }

  // --------------------------------------------------------------------------
  public static org.omg.CORBA.TypeCode _type;

  public static org.omg.CORBA.TypeCode type() {
    // Built on first use from the ORB and this repository id, then reused by every later call.
    if(_type == null) {
      ORB orb = ORB.init();
      _type = orb.create_interface_tc(id(), "ControlService");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, ControlService value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    // The Any is filled by reading back what write produced, tagged with the interface TypeCode.
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static ControlService extract(org.omg.CORBA.Any any) {
    // An Any holding another type is refused with BAD_OPERATION before any reading.
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:CtsServices/ControlService:1.0";
  }
}
