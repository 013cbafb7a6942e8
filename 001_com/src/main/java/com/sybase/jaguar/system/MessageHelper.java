/*
 * Marshals a message as a CORBA sequence of octets, a length followed by the bytes. read rebuilds
 * the array in chunks. insert and extract route an Any through read and write, checked against an
 * unbounded octet-sequence TypeCode cached by type().
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class MessageHelper {
  public static byte[] read(InputStream in) {
    byte[] value;

    int value_len = in.read_ulong();
    // A length with the top bit set reads as a negative Java int and is rejected with MARSHAL.
    if(value_len < 0) {
      throw new MARSHAL();
    }
    // The buffer starts at no more than 8192 bytes and at most doubles before each further read,
    // so memory grows with the data actually read. For 20000 bytes the array grows from 8192 to
    // 16384 to 20000, ending at exactly the sent length.
    value = new byte[Math.min(value_len, 8192)];
    int offset = 0;
    while(offset < value_len) {
      if(offset == value.length) {
        byte[] grown = new byte[(int)Math.min((long)value_len, 2L * value.length)];
        System.arraycopy(value, 0, grown, 0, offset);
        value = grown;
      }
      int count = value.length - offset;
      in.read_octet_array(value, offset, count);
      offset += count;
    }
    return value;
  }

  public static void write(OutputStream out, byte[] value) {
    if(null == value) {
      // A null array is sent as length 0 with no bytes.
      value = new byte[0];
    }

    int value_len = value.length;

    out.write_ulong(value_len);
    out.write_octet_array(value, 0, value_len);
  }

  // --------------------------------------------------------------------------
  public static org.omg.CORBA.TypeCode _type;

  public static org.omg.CORBA.TypeCode type() {
    if(_type == null) {
      ORB orb = ORB.init();
      _type = orb.create_sequence_tc(0, orb
          .get_primitive_tc(org.omg.CORBA.TCKind.tk_octet));
    }
    return _type;
  }

  // --------------------------------------------------------------------------
  public static void insert(org.omg.CORBA.Any any, byte[] value) {
    OutputStream out = any.create_output_stream();
    write(out, value);
    any.read_value(out.create_input_stream(), type());
  }

  // --------------------------------------------------------------------------
  public static byte[] extract(org.omg.CORBA.Any any) {
    if(!any.type().equal(type())) {
      throw new BAD_OPERATION();
    }
    InputStream in = any.create_input_stream();
    return read(in);
  }

  // --------------------------------------------------------------------------
  public static String id() {
    return "IDL:CtsServices/Message:1.0";
  }
}
