package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The IDL id in narrow() and id() must stay the same string, or narrow() rejects what type()
 * describes.
 */
public abstract class MessagePublisherHomeHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessagePublisherHome from a marshalled stream
    //
    public static MessagePublisherHome read(InputStream istream) {
        return MessagePublisherHomeHelper.narrow(istream.read_Object());
    }

    //
    // Write MessagePublisherHome to a marshalled stream
    //
    public static void write(OutputStream ostream, MessagePublisherHome value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessagePublisherHome
    //
    public static MessagePublisherHome narrow(org.omg.CORBA.Object obj) {
        // A null reference or one of another type returns null instead of throwing.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessagePublisherHome:1.0")) {
            // The cast accepts only ObjectRef references; any other implementation throws
            // ClassCastException.
            return new _st_MessagePublisherHome((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessagePublisherHome TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Built once on the first call, then served from _type.
            _type = ORB.init().create_interface_tc(id(), "MessagePublisherHome");;
        }
        return _type;
    }

    //
    // Insert MessagePublisherHome into an any
    //
    public static void insert(Any a, MessagePublisherHome value) {
        OutputStream ostream = a.create_output_stream();
        MessagePublisherHomeHelper.write(ostream, value);
        // Marshal, then read back under type(), so extract() later recognises the any.
        a.read_value(ostream.create_input_stream(), MessagePublisherHomeHelper.type());
    }


    //
    // Extract MessagePublisherHome from an any
    //
    public static MessagePublisherHome extract(Any a) {
        if(a.type().equal(MessagePublisherHomeHelper.type()))
            return MessagePublisherHomeHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessagePublisherHome IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessagePublisherHome:1.0";
    }

} // class MessagePublisherHomeHelper
