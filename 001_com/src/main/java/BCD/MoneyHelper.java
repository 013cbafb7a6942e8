/*
 * Marshals a Money struct holding one byte array by delegating to BinaryHelper, which gives it the
 * same wire layout as Binary and Decimal. Only the TypeCode tells them apart: it is a struct named
 * Money under its own repository id, so extract throws BAD_OPERATION for an Any built by
 * DecimalHelper even when the bytes are identical.
 */
package BCD;

/**
 * Helper for the struct BCD::Money: members are read and written in declaration order.
 */
abstract public class MoneyHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static Money read(org.omg.CORBA.portable.InputStream istream)
    {
        Money _value = new Money();
        _value.value = BCD.BinaryHelper.read(istream);
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Money _value)
    {
        // A null Money throws NullPointerException; a null value field is sent as a zero-length
        // sequence and reads back as an empty array.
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
            _type = orb.create_struct_tc(id(), "Money", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Money _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static Money extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:BCD/Money:1.0";
    }
}
