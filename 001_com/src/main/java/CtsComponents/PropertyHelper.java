/*
 * Marshals one Property: read fills a new instance from a stream and write sends its fields.
 * insert and extract wrap the same steps for an Any, checked against the cached struct type code.
 */
package CtsComponents;

/**
 * Helper for the struct CtsComponents::Property: members are read and written in declaration order.
 */
abstract public class PropertyHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static Property read(org.omg.CORBA.portable.InputStream istream)
    {
        Property _value = new Property();
        // The name must be read before the value, as write sends them; swapping the two would
        // misalign every following field.
        _value.name = istream.read_string();
        _value.value = PropertyValueHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Property _value)
    {
        ostream.write_string(_value.name);
        PropertyValueHelper.write(ostream, _value.value);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        // The type code is built on the first call only and kept in _type; it nests the
        // PropertyValue union type code as the second member.
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("name", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null),
                new org.omg.CORBA.StructMember("value", PropertyValueHelper.type(), null)
            };
            _type = orb.create_struct_tc(id(), "Property", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Property _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static Property extract(org.omg.CORBA.Any any)
    {
        // An Any whose type code differs from this struct's is rejected before any bytes are read.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsComponents/Property:1.0";
    }
}
