/*
 * Carries HttpSession references across CORBA streams and Any values. read and write handle the
 * stream form; insert and extract reuse them, with an intermediate output stream on insert and a
 * TypeCode check on extract. The TypeCode comes from type(), which creates it on the first call
 * and caches it in _type.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class HttpSessionHelper {

  // --------------------------------------------------------------------------
  public static HttpSession read(InputStream in) {
    // The interface check is left to narrow, so the caller gets a stub or null.
    return HttpSessionHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, HttpSession value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static HttpSession narrow(org.omg.CORBA.Object ref) {
    // A matching ref is cast to ObjectRef to build the stub; a null or non-matching one yields
    // null.
    if(ref != null && ref._is_a("IDL:Jaguar/HttpSession:1.0")) {
      return (HttpSession)new _st_HttpSession((ObjectRef)ref);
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
      // id() returns the same repository id string that narrow checks, so the TypeCode and the
      // narrowing agree.
      _type = orb.create_interface_tc(id(), "HttpSession");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, HttpSession value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static HttpSession extract(org.omg.CORBA.Any any) {
    if(!any.type().equal(type())) {
      // Refuses an Any whose TypeCode differs, with BAD_OPERATION.
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/HttpSession:1.0";
  }
}
