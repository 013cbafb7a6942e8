/*
 * Marshals the Time struct, a single double, to and from CORBA streams and Any values, and
 * supplies its TypeCode and repository id. insert and extract compare against the TypeCode that
 * type() creates on first use and caches in _type.
 */
package MJD;

/**
 * Helper for the struct MJD::Time: members are read and written in declaration order.
 */
abstract public class TimeHelper
{
    /**
     * Stays null until the first type() call, then holds the TypeCode used by every later insert
     * and extract.
     */
    public static org.omg.CORBA.TypeCode _type;

    public static Time read(org.omg.CORBA.portable.InputStream istream)
    {
        Time _value = new Time();
        _value.timeValue = istream.read_double();
        return _value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, Time _value)
    {
        ostream.write_double(_value.timeValue);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember("timeValue", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null)
            };
            _type = orb.create_struct_tc(id(), "Time", members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, Time _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        // Hands the freshly written bytes and the struct TypeCode to the Any, which re-encodes
        // them into its own buffer.
        any.read_value(out.create_input_stream(), type());
    }

    public static Time extract(org.omg.CORBA.Any any)
    {
        // A type mismatch raises BAD_OPERATION, so a Date held in an Any cannot be read as a Time
        // although both encode one double.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:MJD/Time:1.0";
    }
}
