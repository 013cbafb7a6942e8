/*
 * Stream and Any conversion for GenericService references. write sends a reference as is; read
 * receives one and passes it through narrow, which wraps a matching reference in a stub. insert
 * serializes through write and loads the result into the Any under type(); extract checks that
 * TypeCode and then deserializes with read.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class GenericServiceHelper {

  // --------------------------------------------------------------------------
  public static GenericService read(InputStream in) {
    // The result is null when the stream holds a null reference or one for another interface.
    return GenericServiceHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, GenericService value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static GenericService narrow(org.omg.CORBA.Object ref) {
    // A null ref gives null. A matching reference must be an ObjectRef for the
    // stub cast.
    if(ref != null && ref._is_a("IDL:Jaguar/GenericService:1.0")) {
      return (GenericService)new _st_GenericService((ObjectRef)ref);
    }
    else {
      return null;
    }
  }

  // --------------------------------------------------------------------------
  public static org.omg.CORBA.TypeCode _type;

  public static org.omg.CORBA.TypeCode type() {
    // The TypeCode is made once from id() and the interface name, then shared by insert, extract
    // and later callers.
    if(_type == null) {
      ORB orb = ORB.init();
      _type = orb.create_interface_tc(id(), "GenericService");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, GenericService value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    // Reading the written bytes back into the Any stores the value together with its TypeCode.
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static GenericService extract(org.omg.CORBA.Any any) {
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/GenericService:1.0";
  }
}
