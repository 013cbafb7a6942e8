/*
 * Moves BindingType values through streams and Anys, and builds the enum type code that insert and
 * extract use.
 */
package com.sybase.ejb.CosNaming;

/**
 * An enum travels as its ordinal in an unsigned long.
 */
abstract public class BindingTypeHelper {

    public static org.omg.CORBA.TypeCode _type;

    public static BindingType read(org.omg.CORBA.portable.InputStream istream) {
        // from_int maps 0 to nobject and 1 to ncontext; any other number read from the stream
        // raises BAD_PARAM.
        return BindingType.from_int(istream.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, BindingType _value) {
        ostream.write_long(_value.value());
    }

    public static org.omg.CORBA.TypeCode type() {
        // Labels are listed in ordinal order, so position 0 is nobject and position 1 is ncontext,
        // matching the values that write sends.
        if (_type == null)
            _type = org.omg.CORBA.ORB.init().create_enum_tc(id(), "BindingType", new String[] {
                "nobject", "ncontext" });
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, BindingType _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static BindingType extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id() {
        return "IDL:omg.org/CosNaming/BindingType:1.0";
    }
}
