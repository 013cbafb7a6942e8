package FenreTra;

abstract public class NoCertificateExceptionHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public NoCertificateExceptionHelper() {}

    /** Reads the members only: the repository id before them has already been read. */
    public static NoCertificateException read(org.omg.CORBA.portable.InputStream istream)
    {
        NoCertificateException _value = new NoCertificateException();
        return _value;
    }

    /** Writes the members only: the caller writes the repository id first. */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, NoCertificateException _value)
    {
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[0];
            _type = _orb.create_exception_tc(id(), "NoCertificateException", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, NoCertificateException _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static NoCertificateException extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:FenreTra/NoCertificateException:1.0";
    }
}
