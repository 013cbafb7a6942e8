/*
 * Marshals StorageKey, whose single byte-array field is carried through the binary sequence
 * helper. insert and extract reuse read and write with the cached struct type code.
 */
package CtsComponents;

/**
 * Helper for the struct CtsComponents::StorageKey: members are read and written in declaration order.
 */
abstract public class StorageKeyHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static StorageKey read(org.omg.CORBA.portable.InputStream istream)
    {
        StorageKey _value = new StorageKey();
        // The whole key is just the binary sequence; no extra framing is added around it.
        _value.value = BCD.BinaryHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, StorageKey _value)
    {
        BCD.BinaryHelper.write(ostream, _value.value);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        // Built on the first call and then cached; the struct's one member reuses the binary
        // sequence type code.
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("value", BCD.BinaryHelper.type(), null)
            };
            _type = orb.create_struct_tc(id(), "StorageKey", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, StorageKey _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static StorageKey extract(org.omg.CORBA.Any any)
    {
        // Any other type in the Any raises BAD_OPERATION.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/StorageKey:1.0";
    }
}
