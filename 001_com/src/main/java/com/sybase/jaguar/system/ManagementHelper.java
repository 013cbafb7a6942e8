/*
 * Reads, writes, inserts and extracts Management references. read narrows a reference from the
 * stream into a stub, write outputs it unchanged, and the Any methods route through write and
 * read. The TypeCode that insert labels with and extract checks against comes from type(), built
 * lazily and cached.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class ManagementHelper {

  // --------------------------------------------------------------------------
  public static Management read(InputStream in) {
    // Yields null for a null reference or one not of the Management interface.
    return ManagementHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, Management value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static Management narrow(org.omg.CORBA.Object ref) {
    // A null ref gives null. A matching ref must be an ObjectRef, or the cast
    // throws ClassCastException.
    if(ref != null && ref._is_a("IDL:Jaguar/Management:1.0")) {
      return (Management)new _st_Management((ObjectRef)ref);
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
      // Built once with the repository id from id() and the name Management, and reused
      // afterwards.
      _type = orb.create_interface_tc(id(), "Management");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, Management value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    // The Any ends up holding the written reference under the Management TypeCode.
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static Management extract(org.omg.CORBA.Any any) {
    if(!any.type().equal(type())) {
      // A mismatched Any type aborts with BAD_OPERATION before the stream is created.
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/Management:1.0";
  }
}
