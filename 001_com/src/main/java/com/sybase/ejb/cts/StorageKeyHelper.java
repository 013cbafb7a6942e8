/*
 * Marshals the EJB view of CtsComponents::StorageKey, a struct of one byte array. read and write
 * hand the array to BCD.BinaryHelper, type caches a one-member struct type code, and insert and
 * extract carry a key in an Any through read and write.
 */
package com.sybase.ejb.cts;

abstract public class StorageKeyHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public StorageKeyHelper() {}

    /** Same members and order as CtsComponents.StorageKeyHelper, so both write the same CDR. */
    public static StorageKey read(org.omg.CORBA.portable.InputStream istream)
    {
        StorageKey _value = new StorageKey();
        _value.value = BCD.BinaryHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, StorageKey _value)
    {
        BCD.BinaryHelper.write(ostream, _value.value);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[1];
            _members[0] = new org.omg.CORBA.StructMember("value", BCD.BinaryHelper.type(), null);
            _type = _orb.create_struct_tc(id(), "StorageKey", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, StorageKey _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        // insert writes the key, then has the Any read it back under type(), which extract later
        // checks.
        any.read_value(out.create_input_stream(), type());
    }

    public static StorageKey extract(org.omg.CORBA.Any any)
    {
        // A mismatched type code gives BAD_OPERATION instead of a misread key.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/StorageKey:1.0";
    }
}
