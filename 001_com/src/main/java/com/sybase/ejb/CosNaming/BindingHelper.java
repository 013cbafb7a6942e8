/*
 * Converts Binding to and from CORBA streams and Anys. read and write handle the wire form by
 * delegating to the Name and BindingType helpers, and type() builds the struct type code that
 * insert labels Anys with and extract checks against.
 */
package com.sybase.ejb.CosNaming;

abstract public class BindingHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public BindingHelper() {}

    public static Binding read(org.omg.CORBA.portable.InputStream istream)
    {
        Binding _value = new Binding();
        // Members are read in IDL order, name then type. write and the type code's member list
        // keep the same order, so changing one means changing all three.
        _value.binding_name = NameHelper.read(istream);
        _value.binding_type = BindingTypeHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Binding _value)
    {
        NameHelper.write(ostream, _value.binding_name);
        BindingTypeHelper.write(ostream, _value.binding_type);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
            _members[0] = new org.omg.CORBA.StructMember("binding_name", NameHelper.type(), null);
            _members[1] = new org.omg.CORBA.StructMember("binding_type", BindingTypeHelper.type(), null);
            _type = _orb.create_struct_tc(id(), "Binding", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Binding _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        // The Any is refilled from the bytes just written, paired with the struct type code, so a
        // later extract can check its type.
        any.read_value(out.create_input_stream(), type());
    }

    public static Binding extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:omg.org/CosNaming/Binding:1.0";
    }
}
