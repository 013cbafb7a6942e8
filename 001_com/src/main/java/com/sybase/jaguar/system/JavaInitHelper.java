/*
 * Serializes JavaInit object references for CORBA. write emits the reference; read takes one and
 * narrows it, giving a stub or null. insert and extract wrap these two around an Any, and extract
 * first compares the Any's TypeCode with the one type() creates and caches on first use.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class JavaInitHelper {

  // --------------------------------------------------------------------------
  public static JavaInit read(InputStream in) {
    // Null comes back for a null reference or one whose interface id differs.
    return JavaInitHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, JavaInit value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static JavaInit narrow(org.omg.CORBA.Object ref) {
    // A null ref gives null. A matching ref must be an ObjectRef for the stub.
    if(ref != null && ref._is_a("IDL:Jaguar/JavaInit:1.0")) {
      return (JavaInit)new _st_JavaInit((ObjectRef)ref);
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
      // The cached TypeCode pairs id() with the interface name; this method only builds it while
      // _type is null.
      _type = orb.create_interface_tc(id(), "JavaInit");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, JavaInit value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static JavaInit extract(org.omg.CORBA.Any any) {
    // An Any of another type throws BAD_OPERATION and nothing is read.
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/JavaInit:1.0";
  }
}
