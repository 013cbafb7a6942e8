package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * narrow() checks the same IDL id that id() returns; the two strings must stay equal.
 */
public abstract class MessageServiceSystemHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageServiceSystem from a marshalled stream
    //
    public static MessageServiceSystem read(InputStream istream) {
        return MessageServiceSystemHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageServiceSystem to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageServiceSystem value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageServiceSystem
    //
    public static MessageServiceSystem narrow(org.omg.CORBA.Object obj) {
        // A null reference or one of another type gives null, not an exception.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageServiceSystem:1.0")) {
            // The cast assumes an ObjectRef; another implementation throws ClassCastException.
            return new _st_MessageServiceSystem((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageServiceSystem TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Created once on first use, then reused from _type.
            _type = ORB.init().create_interface_tc(id(), "MessageServiceSystem");;
        }
        return _type;
    }

    //
    // Insert MessageServiceSystem into an any
    //
    public static void insert(Any a, MessageServiceSystem value) {
        OutputStream ostream = a.create_output_stream();
        MessageServiceSystemHelper.write(ostream, value);
        // Tagging the any with type() is what lets extract()'s TypeCode comparison succeed.
        a.read_value(ostream.create_input_stream(), MessageServiceSystemHelper.type());
    }


    //
    // Extract MessageServiceSystem from an any
    //
    public static MessageServiceSystem extract(Any a) {
        if(a.type().equal(MessageServiceSystemHelper.type()))
            return MessageServiceSystemHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageServiceSystem IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageServiceSystem:1.0";
    }

} // class MessageServiceSystemHelper
