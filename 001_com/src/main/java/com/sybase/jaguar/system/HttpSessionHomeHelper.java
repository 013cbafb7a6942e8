/*
 * Marshalling helper for HttpSessionHome references. A reference read from a stream is narrowed to
 * an HttpSessionHome stub, and write puts the reference out unchanged. insert writes into a fresh
 * stream of the Any and reads it back under the cached interface TypeCode; extract reverses this
 * after checking that TypeCode.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class HttpSessionHomeHelper {

  // --------------------------------------------------------------------------
  public static HttpSessionHome read(InputStream in) {
    // Returns null, not an exception, when the reference is null or of another interface.
    return HttpSessionHomeHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, HttpSessionHome value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static HttpSessionHome narrow(org.omg.CORBA.Object ref) {
    // A null ref gives null. A matching ref must also be an ObjectRef, or the
    // cast throws ClassCastException.
    if(ref != null && ref._is_a("IDL:Jaguar/HttpSessionHome:1.0")) {
      return (HttpSessionHome)new _st_HttpSessionHome((ObjectRef)ref);
    }
    else {
      return null;
    }
  }

  // --------------------------------------------------------------------------
  public static org.omg.CORBA.TypeCode _type;

  public static org.omg.CORBA.TypeCode type() {
    // Lazily initialised: the first caller triggers ORB.init and TypeCode creation, and after that
    // _type is returned as stored.
    if(_type == null) {
      ORB orb = ORB.init();
      _type = orb.create_interface_tc(id(), "HttpSessionHome");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, HttpSessionHome value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static HttpSessionHome extract(org.omg.CORBA.Any any) {
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    // Once the check has passed, the Any's stream is read as an object reference.
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/HttpSessionHome:1.0";
  }
}
