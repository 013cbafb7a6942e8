/*
 * Converts NameComponent to and from CORBA streams and Anys. read and write send the id and then
 * the kind as strings, type() builds the struct type code, and insert and extract use that code to
 * label and check Anys.
 */
package com.sybase.ejb.CosNaming;

abstract public class NameComponentHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public NameComponentHelper() {}

    public static NameComponent read(org.omg.CORBA.portable.InputStream istream)
    {
        NameComponent _value = new NameComponent();
        // Fields are read in the same order write sends them, id before kind; swapping either side
        // would mix up the two strings.
        _value.id = istream.read_string();
        _value.kind = istream.read_string();
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, NameComponent _value)
    {
        ostream.write_string(_value.id);
        ostream.write_string(_value.kind);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
            _members[0] = new org.omg.CORBA.StructMember("id", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _members[1] = new org.omg.CORBA.StructMember("kind", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _type = _orb.create_struct_tc(id(), "NameComponent", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, NameComponent _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static NameComponent extract(org.omg.CORBA.Any any)
    {
        // extract accepts only an Any whose type code equals this struct's; any other Any throws
        // BAD_OPERATION before anything is read.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:omg.org/CosNaming/NameComponent:1.0";
    }
}
