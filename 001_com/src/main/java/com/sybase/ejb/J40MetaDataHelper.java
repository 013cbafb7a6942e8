/*
 * Marshals the J40MetaData struct for CORBA. read and write move its five members through CDR
 * streams in one fixed order: three class names, then the two flags. type builds and caches the
 * matching struct type code, and insert and extract carry a value in an Any through the same read
 * and write calls. The member order in read, write and type must stay identical, because CDR
 * carries fields by position and a peer decodes them in that order.
 */
package com.sybase.ejb;

abstract public class J40MetaDataHelper {

    /** Cached type code, filled on the first call to type(). */
    public static org.omg.CORBA.TypeCode _type;
    public J40MetaDataHelper() {}

    /** Reads the members in declaration order: three class names, then the two flags. */
    public static J40MetaData read(org.omg.CORBA.portable.InputStream istream)
    {
        J40MetaData _value = new J40MetaData();
        _value.ejbHomeInterfaceClass = istream.read_string();
        _value.ejbPrimaryKeyClass = istream.read_string();
        _value.ejbRemoteInterfaceClass = istream.read_string();
        _value.isSession = istream.read_boolean();
        _value.isStatelessSession = istream.read_boolean();
        return _value;
    }

    /**
     * Writes the members in the order read reads them, so a value written here reads back field
     * for field.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, J40MetaData _value)
    {
        ostream.write_string(_value.ejbHomeInterfaceClass);
        ostream.write_string(_value.ejbPrimaryKeyClass);
        ostream.write_string(_value.ejbRemoteInterfaceClass);
        ostream.write_boolean(_value.isSession);
        ostream.write_boolean(_value.isStatelessSession);
    }

    /**
     * The struct type code names the five members with the kinds read and write use, string for
     * the class names and boolean for the flags; it is built on the first call and reused by
     * insert and extract.
     */
    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null) {
            org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[5];
            _members[0] = new org.omg.CORBA.StructMember("ejbHomeInterfaceClass", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _members[1] = new org.omg.CORBA.StructMember("ejbPrimaryKeyClass", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _members[2] = new org.omg.CORBA.StructMember("ejbRemoteInterfaceClass", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);
            _members[3] = new org.omg.CORBA.StructMember("isSession", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
            _members[4] = new org.omg.CORBA.StructMember("isStatelessSession", _orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);
            _type = _orb.create_struct_tc(id(), "J40MetaData", _members);
        }
        return _type;
    }

    /**
     * insert writes the value to a stream taken from the Any, then has the Any read it back tagged
     * with type(), so a later extract on that Any passes its type check.
     */
    public static void insert(org.omg.CORBA.Any any, J40MetaData _value)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, _value);
        any.read_value(out.create_input_stream(), type());
    }

    public static J40MetaData extract(org.omg.CORBA.Any any)
    {
        // An Any holding another type, or a struct with other members, fails here with
        // BAD_OPERATION before any field is read.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

    public static String id()
    {
        return "IDL:JaguarEJB/J40MetaData:1.0";
    }
}
