package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The IDL id in narrow() must equal id(), or narrow() rejects objects whose TypeCode this helper
 * produces.
 */
public abstract class MessageQueueObjectHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageQueueObject from a marshalled stream
    //
    public static MessageQueueObject read(InputStream istream) {
        return MessageQueueObjectHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageQueueObject to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageQueueObject value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageQueueObject
    //
    public static MessageQueueObject narrow(org.omg.CORBA.Object obj) {
        // A null or non-matching reference yields null rather than an exception.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageQueueObject:1.0")) {
            // The cast assumes an ObjectRef; another implementation throws ClassCastException.
            return new _st_MessageQueueObject((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageQueueObject TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Built on the first call and reused from _type afterwards.
            _type = ORB.init().create_interface_tc(id(), "MessageQueueObject");;
        }
        return _type;
    }

    //
    // Insert MessageQueueObject into an any
    //
    public static void insert(Any a, MessageQueueObject value) {
        OutputStream ostream = a.create_output_stream();
        MessageQueueObjectHelper.write(ostream, value);
        // Marshalled and read back under type(), so extract() accepts this any.
        a.read_value(ostream.create_input_stream(), MessageQueueObjectHelper.type());
    }


    //
    // Extract MessageQueueObject from an any
    //
    public static MessageQueueObject extract(Any a) {
        if(a.type().equal(MessageQueueObjectHelper.type()))
            return MessageQueueObjectHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageQueueObject IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageQueueObject:1.0";
    }

} // class MessageQueueObjectHelper
