/*
 * Reads and writes NameComponent arrays, the wire form of a multi-part name, as a count followed
 * by each component through NameComponentHelper. type() builds the sequence type code that insert
 * and extract rely on.
 */
package com.sybase.ejb.CosNaming;

/**
 * Marshalling for CosNaming::Name, an unbounded sequence of NameComponent.
 */
abstract public class NameHelper {

    public static org.omg.CORBA.TypeCode _type;

    public static NameComponent[] read(org.omg.CORBA.portable.InputStream input) {
        // For a name with components (a, x) and (b, y), the stream holds 2, then a, x, b, y.
        int seqlen = input.read_ulong();
        NameComponent[] result = new NameComponent[seqlen];
        for (int i = 0; i < seqlen; i++)
            result[i] = NameComponentHelper.read(input);
        return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream output, NameComponent[] value) {
        // The length goes first as an unsigned long, then each element.
        output.write_ulong(value.length);
        for (int i = 0; i < value.length; i++)
            NameComponentHelper.write(output, value[i]);
    }

    public static org.omg.CORBA.TypeCode type() {
        if (_type == null)
            _type = org.omg.CORBA.ORB.init().create_sequence_tc(0, NameComponentHelper.type());
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, NameComponent[] _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        // The Any is reloaded from the written bytes together with the sequence type code.
        any.read_value(out.create_input_stream(), type());
    }

    public static NameComponent[] extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id() {
        return "IDL:omg.org/CosNaming/Name:1.0";
    }
}
