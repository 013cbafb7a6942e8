/*
 * Static CORBA helpers for Storage references. write puts a reference on a stream, and read takes
 * one back and passes it through narrow, which wraps it in a Storage_Stub after an _is_a check.
 * insert and extract carry a reference through an Any using the same write and read.
 */
package com.sybase.ejb.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.ORB;

public abstract class StorageHelper {
    public static org.omg.CORBA.TypeCode _type = null;
    public static Storage read(org.omg.CORBA.portable.InputStream in) {
        return narrow(in.read_Object());
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, Storage val) {
        org.omg.CORBA.Object obj = (org.omg.CORBA.Object) val;
        out.write_Object(obj);
    }

    /**
     * Returns null, not an exception, when the object is null or not a Storage.
     */
    public static Storage narrow(org.omg.CORBA.Object obj) {
        if (obj != null && obj._is_a("IDL:CtsComponents/Storage:1.0"))
            return new Storage_Stub((ObjectRef)obj);
        else
            return null;
    }

    public static org.omg.CORBA.TypeCode type() {
        // Built on the first call and cached in the public _type field; later calls reuse it.
        if (_type == null)
            _type = ORB.init().create_interface_tc(id(), "Storage");
        return _type;
    }

    public static void insert(org.omg.CORBA.Any a, Storage obj) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        write(out, obj);
        a.read_value(out.create_input_stream(), type());
    }

    public static Storage extract(org.omg.CORBA.Any a) {
        // A TypeCode mismatch throws BAD_OPERATION before anything is read.
        if (!a.type().equal(type()))
            throw new org.omg.CORBA.BAD_OPERATION();
        return read(a.create_input_stream());
    }

    public static String id() {
        return "IDL:CtsComponents/Storage:1.0";
    }

}
