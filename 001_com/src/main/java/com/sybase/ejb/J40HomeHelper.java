/*
 * Static helper for the J40Home IDL type. It reads and writes references through CORBA streams,
 * narrows a reference to the _st_J40Home stub after an _is_a check, and packs or unpacks an Any
 * using a TypeCode created on first use.
 */
package com.sybase.ejb;

public  abstract class J40HomeHelper {

     public static J40Home read(org.omg.CORBA.portable.InputStream in)
    {
    return com.sybase.ejb.J40HomeHelper.narrow(in.read_Object());
    }

     public static void write(org.omg.CORBA.portable.OutputStream out, J40Home s)
    {
    out.write_Object(s);
    }

     public static J40Home narrow(org.omg.CORBA.Object obj)
    {
    // A null reference, or one that fails the _is_a check, gives null instead of an exception.
    if (obj != null && obj._is_a(id())) 
        return new com.sybase.ejb._st_J40Home((com.sybase.CORBA.ObjectRef) obj);
    else
        return null;
    }

    public static org.omg.CORBA.TypeCode _type = null;

    public static org.omg.CORBA.TypeCode type()
    {
    // Created on first use with the singleton ORB and kept in the public static _type field.
    if (_type == null) {
        _type = org.omg.CORBA.ORB.init().create_interface_tc(id(), "J40Home");
        }
    return _type;
    }

     public static void insert(org.omg.CORBA.Any any, J40Home s)
    {
    org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
    write(out, s);
    any.read_value(out.create_input_stream(), type());
    }

     public static J40Home extract(org.omg.CORBA.Any any)
    {
    // An Any of any other type is rejected with BAD_OPERATION before it is read.
    if (!any.type().equal(type()))
        throw new org.omg.CORBA.BAD_OPERATION();
        return read(any.create_input_stream());
    }

     public static String id()
    {
    return "" + "IDL:JaguarEJB/J40Home:1.0";
    }
}
