/*
 * Moves JVMDebugging references between Java and CORBA streams or Any values. read narrows
 * whatever reference arrives, write sends one as given, and insert and extract build on them, with
 * extract refusing an Any of another type. type() builds the interface TypeCode once and keeps it
 * in _type.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class JVMDebuggingHelper {

  // --------------------------------------------------------------------------
  public static JVMDebugging read(InputStream in) {
    // An incoming reference of the wrong interface becomes null instead of a stub.
    return JVMDebuggingHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, JVMDebugging value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static JVMDebugging narrow(org.omg.CORBA.Object ref) {
    // Only a matching ObjectRef becomes a stub; anything else, null too, returns null.
    if(ref != null && ref._is_a("IDL:Jaguar/JVMDebugging:1.0")) {
      return (JVMDebugging)new _st_JVMDebugging((ObjectRef)ref);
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
      // Interface TypeCode named JVMDebugging under this helper's repository id; it is created
      // only while _type is still null.
      _type = orb.create_interface_tc(id(), "JVMDebugging");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, JVMDebugging value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    // The reference is written first, then the bytes are read back into the Any along with type().
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static JVMDebugging extract(org.omg.CORBA.Any any) {
    if(!any.type().equal(type())) {
      // A different TypeCode in the Any raises BAD_OPERATION.
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/JVMDebugging:1.0";
  }
}
