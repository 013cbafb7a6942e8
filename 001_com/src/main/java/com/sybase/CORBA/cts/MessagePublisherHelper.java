package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The IDL id used in narrow() must be the same string id() returns, or narrowing and type checks
 * diverge.
 */
public abstract class MessagePublisherHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessagePublisher from a marshalled stream
    //
    public static MessagePublisher read(InputStream istream) {
        return MessagePublisherHelper.narrow(istream.read_Object());
    }

    //
    // Write MessagePublisher to a marshalled stream
    //
    public static void write(OutputStream ostream, MessagePublisher value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessagePublisher
    //
    public static MessagePublisher narrow(org.omg.CORBA.Object obj) {
        // A reference that is not a MessagePublisher gives null, so read() can also return null.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessagePublisher:1.0")) {
            // The cast requires an ObjectRef; another implementation throws ClassCastException
            // here.
            return new _st_MessagePublisher((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessagePublisher TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Created on the first call only; later calls reuse the cached _type.
            _type = ORB.init().create_interface_tc(id(), "MessagePublisher");;
        }
        return _type;
    }

    //
    // Insert MessagePublisher into an any
    //
    public static void insert(Any a, MessagePublisher value) {
        OutputStream ostream = a.create_output_stream();
        MessagePublisherHelper.write(ostream, value);
        // The any is tagged with type(), which extract() later compares with equal().
        a.read_value(ostream.create_input_stream(), MessagePublisherHelper.type());
    }


    //
    // Extract MessagePublisher from an any
    //
    public static MessagePublisher extract(Any a) {
        if(a.type().equal(MessagePublisherHelper.type()))
            return MessagePublisherHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessagePublisher IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessagePublisher:1.0";
    }

} // class MessagePublisherHelper
