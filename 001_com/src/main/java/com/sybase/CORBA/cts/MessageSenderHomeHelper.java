package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The string checked in narrow() must match id(); otherwise narrowing and TypeCode checks diverge.
 */
public abstract class MessageSenderHomeHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageSenderHome from a marshalled stream
    //
    public static MessageSenderHome read(InputStream istream) {
        return MessageSenderHomeHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageSenderHome to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageSenderHome value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageSenderHome
    //
    public static MessageSenderHome narrow(org.omg.CORBA.Object obj) {
        // A null object or one of another type returns null instead of throwing.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageSenderHome:1.0")) {
            // Only ObjectRef references can be cast; any other implementation throws
            // ClassCastException.
            return new _st_MessageSenderHome((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageSenderHome TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // The TypeCode is built on the first call and kept in the public _type field.
            _type = ORB.init().create_interface_tc(id(), "MessageSenderHome");;
        }
        return _type;
    }

    //
    // Insert MessageSenderHome into an any
    //
    public static void insert(Any a, MessageSenderHome value) {
        OutputStream ostream = a.create_output_stream();
        MessageSenderHomeHelper.write(ostream, value);
        // Marshal the reference, then read it back under type(), so extract() recognises the any.
        a.read_value(ostream.create_input_stream(), MessageSenderHomeHelper.type());
    }


    //
    // Extract MessageSenderHome from an any
    //
    public static MessageSenderHome extract(Any a) {
        if(a.type().equal(MessageSenderHomeHelper.type()))
            return MessageSenderHomeHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageSenderHome IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageSenderHome:1.0";
    }

} // class MessageSenderHomeHelper
