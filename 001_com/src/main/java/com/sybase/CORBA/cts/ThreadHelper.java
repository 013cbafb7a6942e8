package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Thread here is this package's type, not java.lang.Thread; write_Object accepts only a CORBA
 * object.
 */
public abstract class ThreadHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read Thread from a marshalled stream
    //
    public static Thread read(InputStream istream) {
        return ThreadHelper.narrow(istream.read_Object());
    }

    //
    // Write Thread to a marshalled stream
    //
    public static void write(OutputStream ostream, Thread value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to Thread
    //
    public static Thread narrow(org.omg.CORBA.Object obj) {
        // A null or non-matching reference returns null, so read() can return null.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/Thread:1.0")) {
            // The cast requires an ObjectRef; another implementation throws ClassCastException.
            return new _st_Thread((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the Thread TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Built on the first call and cached in _type.
            _type = ORB.init().create_interface_tc(id(), "Thread");;
        }
        return _type;
    }

    //
    // Insert Thread into an any
    //
    public static void insert(Any a, Thread value) {
        OutputStream ostream = a.create_output_stream();
        ThreadHelper.write(ostream, value);
        // Tagging with type() lets extract() accept this any.
        a.read_value(ostream.create_input_stream(), ThreadHelper.type());
    }


    //
    // Extract Thread from an any
    //
    public static Thread extract(Any a) {
        if(a.type().equal(ThreadHelper.type()))
            return ThreadHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the Thread IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/Thread:1.0";
    }

} // class ThreadHelper
