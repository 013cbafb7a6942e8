/*
 * Marshals the EJB view of CtsComponents::Message. read and write pass key and props through the
 * CtsComponents helpers, then options, replyTo and text. type builds and caches a struct type code
 * with the same five members, and insert and extract move a Message through an Any using read and
 * write. The member order in read, write and type has to match, because CDR carries fields by
 * position.
 */
package com.sybase.ejb.cts;

abstract public class MessageHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public MessageHelper() {}

    /** Same members and order as CtsComponents.MessageHelper, so both write the same CDR. */
    public static Message read(org.omg.CORBA.portable.InputStream istream)
    {
        Message _value = new Message();
        _value.key = CtsComponents.MessageKeyHelper.read(istream);
        _value.props = CtsComponents.PropertiesHelper.read(istream);
        // options travels as a CORBA long, which is 32 bits and fits a Java int.
        _value.options = istream.read_long();
        _value.replyTo = istream.read_string();
        _value.text = istream.read_string();
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Message _value)
    {
        CtsComponents.MessageKeyHelper.write(ostream, _value.key);
        CtsComponents.PropertiesHelper.write(ostream, _value.props);
        ostream.write_long(_value.options);
        ostream.write_string(_value.replyTo);
        ostream.write_string(_value.text);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[5];
            // key and props take their type codes from the CtsComponents helpers, so this type
            // code describes the same layout those helpers write.
            _members[0] = new org.omg.CORBA.StructMember("key", CtsComponents.MessageKeyHelper.type(), null);
            _members[1] = new org.omg.CORBA.StructMember("props", CtsComponents.PropertiesHelper.type(), null);
            _members[2] = new org.omg.CORBA.StructMember("options", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);
            _members[3] = new org.omg.CORBA.StructMember("replyTo", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _members[4] = new org.omg.CORBA.StructMember("text", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _type = _orb.create_struct_tc(id(), "Message", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Message _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        // The Any reads back what write produced, tagged with type(), which extract later
        // compares.
        any.read_value(out.create_input_stream(), type());
    }

    public static Message extract(org.omg.CORBA.Any any)
    {
        // extract compares the whole type code, so an Any built with another id or member list is
        // refused with BAD_OPERATION.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/Message:1.0";
    }
}
