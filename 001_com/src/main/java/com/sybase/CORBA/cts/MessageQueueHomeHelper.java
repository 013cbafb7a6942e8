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
public abstract class MessageQueueHomeHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageQueueHome from a marshalled stream
    //
    public static MessageQueueHome read(InputStream istream) {
        return MessageQueueHomeHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageQueueHome to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageQueueHome value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageQueueHome
    //
    public static MessageQueueHome narrow(org.omg.CORBA.Object obj) {
        // A null reference or one that is not a MessageQueueHome gives null, so read()
        // may also return null.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageQueueHome:1.0")) {
            // Only ObjectRef references can be cast; others throw ClassCastException.
            return new _st_MessageQueueHome((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageQueueHome TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Created once on first use and cached in _type.
            _type = ORB.init().create_interface_tc(id(), "MessageQueueHome");;
        }
        return _type;
    }

    //
    // Insert MessageQueueHome into an any
    //
    public static void insert(Any a, MessageQueueHome value) {
        OutputStream ostream = a.create_output_stream();
        MessageQueueHomeHelper.write(ostream, value);
        // Tagging with type() is what makes extract()'s TypeCode equality test succeed.
        a.read_value(ostream.create_input_stream(), MessageQueueHomeHelper.type());
    }


    //
    // Extract MessageQueueHome from an any
    //
    public static MessageQueueHome extract(Any a) {
        if(a.type().equal(MessageQueueHomeHelper.type()))
            return MessageQueueHomeHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageQueueHome IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageQueueHome:1.0";
    }

} // class MessageQueueHomeHelper
