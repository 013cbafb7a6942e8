/*
 * Marshals FileViewer object references. read pulls a reference from an input stream and narrows
 * it to a FileViewer stub, write emits the reference, and insert and extract move a value into and
 * out of an Any through those same two methods. type() lazily creates the interface TypeCode,
 * which extract checks against before reading.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class FileViewerHelper {

  // --------------------------------------------------------------------------
  public static FileViewer read(InputStream in) {
    // narrow returns null here for a null reference or one that is not a FileViewer.
    return FileViewerHelper.narrow(in.read_Object());
  }

  // --------------------------------------------------------------------------
  public static void write(OutputStream out, FileViewer value) {
    out.write_Object(value);
  }

  // --------------------------------------------------------------------------
  public static FileViewer narrow(org.omg.CORBA.Object ref) {
    // Only a matching ObjectRef is wrapped in the stub; anything else, null too, yields null.
    if(ref != null && ref._is_a("IDL:Jaguar/FileViewer:1.0")) {
      return (FileViewer)new _st_FileViewer((ObjectRef)ref);
    }
    else {
      return null;
    }
  }

  // --------------------------------------------------------------------------
  public static org.omg.CORBA.TypeCode _type;

  public static org.omg.CORBA.TypeCode type() {
    // The first call creates the TypeCode with the ORB; later calls return the cached one.
    if(_type == null) {
      ORB orb = ORB.init();
      _type = orb.create_interface_tc(id(), "FileViewer");
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, FileViewer value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static FileViewer extract(org.omg.CORBA.Any any) {
    // A mismatched TypeCode throws BAD_OPERATION and nothing is read.
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:Jaguar/FileViewer:1.0";
  }
}
