/*
 * Conversion helpers for JavatoServer references. Stream reads pass through narrow, which returns
 * a stub for a matching reference and null otherwise; stream writes send the reference as is.
 * insert and extract reuse read and write on the Any's own streams, and type() provides the
 * interface TypeCode, created on first request and cached.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class JavatoServerHelper {

  // --------------------------------------------------------------------------
  public static JavatoServer read(InputStream in) {
    // Callers must handle null: a null or foreign reference on the stream comes back as null.
    return JavatoServerHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, JavatoServer value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static JavatoServer narrow(org.omg.CORBA.Object ref) {
    // A match is cast to ObjectRef for the stub; a null ref or a mismatch returns null.
    if(ref != null && ref._is_a("IDL:Jaguar/JavatoServer:1.0")) {
      return (JavatoServer)new _st_JavatoServer((ObjectRef)ref);
    }
    else {
      return null;
    }
  }

  // --------------------------------------------------------------------------
  public static org.omg.CORBA.TypeCode _type;

  public static org.omg.CORBA.TypeCode type() {
    if(_type == null) {
      ORB orb = ORB.init();
      // Made from the argument-less ORB.init() the first time, then stored in _type for reuse.
      _type = orb.create_interface_tc(id(), "JavatoServer");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, JavatoServer value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static JavatoServer extract(org.omg.CORBA.Any any) {
    // The type is checked before reading, so an Any that does not hold a JavatoServer yields
    // BAD_OPERATION.
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/JavatoServer:1.0";
  }
}
