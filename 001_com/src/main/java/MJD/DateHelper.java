/*
 * Marshals the Date struct, whose only member is one double, to and from CORBA streams and Any
 * values, and supplies its TypeCode and repository id. insert and extract both depend on type(),
 * which builds the struct TypeCode on first call and keeps it in _type.
 */
package MJD;

/**
 * Helper for the struct MJD::Date: members are read and written in declaration order.
 */
abstract public class DateHelper
{
    /**
     * Null until type() first runs; after that the same TypeCode is reused by every insert and
     * extract check.
     */
    public static org.omg.CORBA.TypeCode _type;

    public static Date read(org.omg.CORBA.portable.InputStream istream)
    {
        Date _value = new Date();
        _value.dateValue = istream.read_double();
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Date _value)
    {
        ostream.write_double(_value.dateValue);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("dateValue", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null)
            };
            _type = orb.create_struct_tc(id(), "Date", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Date _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        // The bytes just written are copied into the Any together with the TypeCode, so the Any
        // keeps its own encoding rather than this stream.
        any.read_value(out.create_input_stream(), type());
    }

    public static Date extract(org.omg.CORBA.Any any)
    {
        // An Any holding any other type raises BAD_OPERATION before a single byte is read.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:MJD/Date:1.0";
    }
}
