/*
 * Marshals an int[] as a CDR sequence of 32-bit longs, a ulong count followed by the values, and
 * caches an unbounded long sequence type code for Any use.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the LogFileId type, an unbounded sequence of longs.
 */
public abstract class LogFileIdHelper {
    public static TypeCode _type;

    public static int[] read (org.omg.CORBA.portable.InputStream input) {
        int[] result;
        int seqlen = input.read_ulong ();
        result = new int[seqlen];
        // The values come in through one bulk read_long_array call; for example, count 3 is
        // followed by three 4-byte longs that fill result[0..2].
        input.read_long_array (result, 0, seqlen);
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, int[] value) {
        int seqlen = value.length;
        output.write_ulong (seqlen);
        // Writing the whole array in one call mirrors the bulk read, so the number of values
        // written always equals the count prefix.
        output.write_long_array (value, 0, seqlen);
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            // tk_long is the 32-bit IDL long, which maps to Java int.
            TypeCode tmp = local.get_primitive_tc (TCKind.tk_long);
            _type = local.create_sequence_tc (0, tmp);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, int[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        LogFileIdHelper.write (out, value);
        any.read_value (out.create_input_stream (), LogFileIdHelper.type ());
    }

    public static int[] extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(LogFileIdHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return LogFileIdHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/LogFileId:1.0";
    }
};
