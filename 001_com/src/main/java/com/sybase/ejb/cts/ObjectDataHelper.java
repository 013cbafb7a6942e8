/*
 * Marshals the EJB view of CtsComponents::ObjectData. read and write move flags as a CORBA long,
 * and the two byte arrays through BCD.BinaryHelper. type caches a struct type code with the same
 * three members, and insert and extract carry a value in an Any through read and write. The member
 * order in all three must stay in step, because CDR fields are read by position.
 */
package com.sybase.ejb.cts;

abstract public class ObjectDataHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public ObjectDataHelper() {}

    /** Same members and order as CtsComponents.ObjectDataHelper, so both write the same CDR. */
    public static ObjectData read(org.omg.CORBA.portable.InputStream istream)
    {
        ObjectData _value = new ObjectData();
        _value.flags = istream.read_long();
        // Both byte arrays go through BCD.BinaryHelper, the same helper that write and type use
        // for these members.
        _value.timestamp = BCD.BinaryHelper.read(istream);
        _value.binaryData = BCD.BinaryHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, ObjectData _value)
    {
        ostream.write_long(_value.flags);
        BCD.BinaryHelper.write(ostream, _value.timestamp);
        BCD.BinaryHelper.write(ostream, _value.binaryData);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[3];
            _members[0] = new org.omg.CORBA.StructMember("flags", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
            _members[1] = new org.omg.CORBA.StructMember("timestamp", BCD.BinaryHelper.type(), null);
            _members[2] = new org.omg.CORBA.StructMember("binaryData", BCD.BinaryHelper.type(), null);
            // Built on the first call and kept in _type for later insert and extract calls.
            _type = _orb.create_struct_tc(id(), "ObjectData", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, ObjectData _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static ObjectData extract(org.omg.CORBA.Any any)
    {
        // An Any whose type code differs from type() is refused with BAD_OPERATION before any
        // bytes are read.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/ObjectData:1.0";
    }
}
