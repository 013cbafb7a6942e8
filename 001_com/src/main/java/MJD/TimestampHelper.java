/*
 * Marshals the two-double Timestamp struct to and from CORBA streams and Any values and supplies
 * its TypeCode and repository id. read and write walk the members in the same order, and type()
 * lists them in that order too, so Any copying by TypeCode produces the same bytes.
 */
package MJD;

/**
 * Helper for the struct MJD::Timestamp: members are read and written in declaration order.
 */
abstract public class TimestampHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static Timestamp read(org.omg.CORBA.portable.InputStream istream)
    {
        Timestamp _value = new Timestamp();
        // Order must match write: the wire carries two bare doubles with no names, so swapping
        // either side would exchange date and time without any error.
        _value.dateValue = istream.read_double();
        _value.timeValue = istream.read_double();
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Timestamp _value)
    {
        ostream.write_double(_value.dateValue);
        ostream.write_double(_value.timeValue);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            // Member order here has to follow read and write, because the Any copy routine walks
            // members in TypeCode order.
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("dateValue", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null),
                new org.omg.CORBA.StructMember("timeValue", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null)
            };
            _type = orb.create_struct_tc(id(), "Timestamp", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Timestamp _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static Timestamp extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:MJD/Timestamp:1.0";
    }
}
