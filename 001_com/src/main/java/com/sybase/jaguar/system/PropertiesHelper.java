/*
 * Marshals a Property[] as a CDR sequence: a ulong count, then each element in PropertyHelper's
 * layout, name then value. Its type code is an unbounded sequence of the Property struct code, so
 * PropertyHelper's code is built first.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the Properties type, an unbounded sequence of Property.
 */
public abstract class PropertiesHelper {
    public static TypeCode _type;

    public static Property[] read (org.omg.CORBA.portable.InputStream input) {
        Property[] result;
        int seqlen = input.read_ulong ();
        // For example, count 2 gives a two-slot array, and the loop then reads four strings, a
        // name and a value for each element.
        result = new Property[seqlen];
        for (int i = 0; i < seqlen; i++) {
            result[i] = PropertyHelper.read (input);
        }
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, Property[] value) {
        int seqlen = value.length;
        output.write_ulong (seqlen);
        for (int i = 0; i < seqlen; i++) {
            PropertyHelper.write (output, value[i]);
        }
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            // Calling PropertyHelper.type() here also fills that helper's own cache.
            _type = local.create_sequence_tc (0, PropertyHelper.type ());
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, Property[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        PropertiesHelper.write (out, value);
        any.read_value (out.create_input_stream (), PropertiesHelper.type ());
    }

    public static Property[] extract (org.omg.CORBA.Any any) {
        // Only an Any holding exactly this sequence type passes; a single Property fails.
        if (!any.type().equal(PropertiesHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return PropertiesHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/Properties:1.0";
    }
};
