package com.sybase.jaguar.servlet;

abstract public class JagServletExceptionHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public JagServletExceptionHelper() {}

    /** Reads the members only: the repository id before them has already been read. */
    public static JagServletException read(org.omg.CORBA.portable.InputStream istream)
    {
        JagServletException _value = new JagServletException();
        _value.reason = istream.read_string();
        return _value;
    }

    /** Writes the members only: the caller writes the repository id first. */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, JagServletException _value)
    {
        ostream.write_string(_value.reason);
    }

    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[1];
            _members[0] = new org.omg.CORBA.StructMember("reason", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _type = _orb.create_exception_tc(id(), "JagServletException", _members);
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any, JagServletException _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static JagServletException extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:CtsServlet/JagServletException:1.0";
    }
}
