/*
 * Marshals a MessageKey struct, whose one member is a byte array, through BinaryHelper, so on the
 * wire it is just a counted octet sequence. Message embeds it as its first member, and acknowledge
 * and list take it as a parameter. Its struct TypeCode under its own id keeps extract from
 * accepting a Binary, Decimal or Money Any.
 */
package CtsComponents;

/**
 * Helper for the struct CtsComponents::MessageKey: members are read and written in declaration order.
 */
abstract public class MessageKeyHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static MessageKey read(org.omg.CORBA.portable.InputStream istream)
    {
        MessageKey _value = new MessageKey();
        _value.value = BCD.BinaryHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, MessageKey _value)
    {
        // A null MessageKey throws NullPointerException; a null value field goes out as count 0.
        BCD.BinaryHelper.write(ostream, _value.value);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("value", BCD.BinaryHelper.type(), null)
            };
            _type = orb.create_struct_tc(id(), "MessageKey", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, MessageKey _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static MessageKey extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/MessageKey:1.0";
    }
}
