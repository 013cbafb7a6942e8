package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Must match the string in id(); otherwise narrow() and type() would disagree about which
 * interface this helper handles.
 */
public abstract class MessageMoverHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageMover from a marshalled stream
    //
    public static MessageMover read(InputStream istream) {
        return MessageMoverHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageMover to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageMover value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageMover
    //
    public static MessageMover narrow(org.omg.CORBA.Object obj) {
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageMover:1.0")) {
            // Assumes the reference is an ObjectRef, so another implementation throws
            // ClassCastException. An object of another type gives null rather than an exception.
            return new _st_MessageMover((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageMover TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Built on the first call and kept in _type for every later call.
            _type = ORB.init().create_interface_tc(id(), "MessageMover");;
        }
        return _type;
    }

    //
    // Insert MessageMover into an any
    //
    public static void insert(Any a, MessageMover value) {
        OutputStream ostream = a.create_output_stream();
        MessageMoverHelper.write(ostream, value);
        // Tagging the any with type() is what lets extract's equality check accept it later.
        a.read_value(ostream.create_input_stream(), MessageMoverHelper.type());
    }


    //
    // Extract MessageMover from an any
    //
    public static MessageMover extract(Any a) {
        if(a.type().equal(MessageMoverHelper.type()))
            return MessageMoverHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageMover IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageMover:1.0";
    }

} // class MessageMoverHelper
