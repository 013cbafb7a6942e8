/*
 * Marshals a Message field by field: MessageKeyHelper handles the key and PropertiesHelper the
 * properties, then options goes out as a 32-bit CDR long, followed by the two strings. Read, write
 * and the struct TypeCode list the members in the same order: key, props, options, replyTo, text.
 * Changing the order in one place without the others makes Any contents and peers decode the wrong
 * bytes.
 */
package CtsComponents;

/**
 * Helper for the struct CtsComponents::Message: members are read and written in declaration order.
 */
abstract public class MessageHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static Message read(org.omg.CORBA.portable.InputStream istream)
    {
        Message _value = new Message();
        _value.key = MessageKeyHelper.read(istream);
        _value.props = PropertiesHelper.read(istream);
        // Options is read as a signed 32-bit long, so any int value, negatives included,
        // round-trips unchanged.
        _value.options = istream.read_long();
        _value.replyTo = istream.read_string();
        _value.text = istream.read_string();
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Message _value)
    {
        // A null key throws NullPointerException inside MessageKeyHelper.write, which reads its
        // value field; a null key byte array is sent as empty.
        MessageKeyHelper.write(ostream, _value.key);
        PropertiesHelper.write(ostream, _value.props);
        ostream.write_long(_value.options);
        ostream.write_string(_value.replyTo);
        ostream.write_string(_value.text);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("key", MessageKeyHelper.type(), null),
                new org.omg.CORBA.StructMember("props", PropertiesHelper.type(), null),
                new org.omg.CORBA.StructMember("options", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null),
                new org.omg.CORBA.StructMember("replyTo", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null),
                new org.omg.CORBA.StructMember("text", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null)
            };
            _type = orb.create_struct_tc(id(), "Message", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Message _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static Message extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/Message:1.0";
    }
}
