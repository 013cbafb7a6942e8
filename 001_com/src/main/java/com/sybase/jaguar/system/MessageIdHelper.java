/*
 * Marshals a MessageId, an unbounded sequence of octets, as a byte array. write emits a length
 * followed by the bytes and read reverses it. insert and extract move values through a CORBA Any,
 * checked against the type code built on first use.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

public abstract class MessageIdHelper {
    public static TypeCode _type;

    public static byte[] read (org.omg.CORBA.portable.InputStream input) {
        byte[] result;
        int seqlen = input.read_ulong ();
        // read_ulong returns a Java int, so a declared length above 2147483647 shows up negative
        // and is rejected.
        if (seqlen < 0) {
            throw new org.omg.CORBA.MARSHAL ();
        }
        // Octets are collected as they arrive, so a declared length larger than the data ends in
        // MARSHAL from the stream rather than one large up-front allocation.
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream ();
        for (int i = 0; i < seqlen; i++) {
            buf.write (input.read_octet ());
        }
        result = buf.toByteArray ();
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, byte[] value) {
        // A null array is written as an empty sequence, so it reads back as a zero-length array
        // rather than null.
        if (null == value) {
            value = new byte[0];
        }
        int seqlen = value.length;
        output.write_ulong (seqlen);
        output.write_octet_array (value, 0, seqlen);
    }

    public static TypeCode type () {
        // The type code is built on the first call and kept in the public _type field for later
        // calls.
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            TypeCode tmp = local.get_primitive_tc (TCKind.tk_octet);
            _type = local.create_sequence_tc (0, tmp);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, byte[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        MessageIdHelper.write (out, value);
        any.read_value (out.create_input_stream(), MessageIdHelper.type());
    }

    public static byte[] extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(MessageIdHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return MessageIdHelper.read (any.create_input_stream());
    }

    public static String id () {
        return "IDL:CtsServices/MessageId:1.0";
    }
};
