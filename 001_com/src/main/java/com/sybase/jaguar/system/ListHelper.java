/*
 * Marshals a String[] as a CDR sequence: a ulong count, then each string in index order, so read
 * and write must stay in step. type() builds an unbounded string sequence code once and caches it,
 * and insert and extract both route through it.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the List type, an unbounded sequence of strings.
 */
public abstract class ListHelper {
    public static TypeCode _type;

    public static String[] read (org.omg.CORBA.portable.InputStream input) {
        String[] result;
        // The ulong count lands in a Java int, so a count above Integer.MAX_VALUE turns negative
        // and the array allocation throws NegativeArraySizeException.
        int seqlen = input.read_ulong ();
        result = new String[seqlen];
        for (int i = 0; i < seqlen; i++) {
            result[i] = input.read_string ();
        }
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, String[] value) {
        int seqlen = value.length;
        output.write_ulong (seqlen);
        for (int i = 0; i < seqlen; i++) {
            output.write_string (value[i]);
        }
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            TypeCode tmp = local.get_primitive_tc (TCKind.tk_string);
            // Bound 0 makes the sequence unbounded.
            _type = local.create_sequence_tc (0, tmp);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, String[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        ListHelper.write (out, value);
        any.read_value (out.create_input_stream (), ListHelper.type ());
    }

    public static String[] extract (org.omg.CORBA.Any any) {
        // An Any holding a sequence of any other element type fails this check with BAD_OPERATION.
        if (!any.type().equal(ListHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return ListHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/List:1.0";
    }
};
