package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Keep the IDL id in narrow() identical to id(), or narrowing and TypeCode checks disagree.
 */
public abstract class MessageThreadHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageThread from a marshalled stream
    //
    public static MessageThread read(InputStream istream) {
        return MessageThreadHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageThread to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageThread value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageThread
    //
    public static MessageThread narrow(org.omg.CORBA.Object obj) {
        // A null or non-MessageThread reference gives null, so read() may also return null.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageThread:1.0")) {
            // The cast requires an ObjectRef; other implementations throw ClassCastException.
            return new _st_MessageThread((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageThread TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Built on the first call only; later calls return the cached _type.
            _type = ORB.init().create_interface_tc(id(), "MessageThread");;
        }
        return _type;
    }

    //
    // Insert MessageThread into an any
    //
    public static void insert(Any a, MessageThread value) {
        OutputStream ostream = a.create_output_stream();
        MessageThreadHelper.write(ostream, value);
        // The any carries type() as its TypeCode, which extract() later checks.
        a.read_value(ostream.create_input_stream(), MessageThreadHelper.type());
    }


    //
    // Extract MessageThread from an any
    //
    public static MessageThread extract(Any a) {
        if(a.type().equal(MessageThreadHelper.type()))
            return MessageThreadHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageThread IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageThread:1.0";
    }

} // class MessageThreadHelper
