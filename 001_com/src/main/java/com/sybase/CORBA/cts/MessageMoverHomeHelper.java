package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The IDL id in narrow() must stay identical to id(), or type() and narrow() disagree about the
 * interface.
 */
public abstract class MessageMoverHomeHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageMoverHome from a marshalled stream
    //
    public static MessageMoverHome read(InputStream istream) {
        return MessageMoverHomeHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageMoverHome to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageMoverHome value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageMoverHome
    //
    public static MessageMoverHome narrow(org.omg.CORBA.Object obj) {
        // A null or non-matching object yields null.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageMoverHome:1.0")) {
            // The cast requires an ObjectRef; another reference implementation throws
            // ClassCastException.
            return new _st_MessageMoverHome((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageMoverHome TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // The TypeCode is created once and cached in the public _type field.
            _type = ORB.init().create_interface_tc(id(), "MessageMoverHome");;
        }
        return _type;
    }

    //
    // Insert MessageMoverHome into an any
    //
    public static void insert(Any a, MessageMoverHome value) {
        OutputStream ostream = a.create_output_stream();
        MessageMoverHomeHelper.write(ostream, value);
        // The value is marshalled first, then read back under type(), so the any carries this
        // TypeCode.
        a.read_value(ostream.create_input_stream(), MessageMoverHomeHelper.type());
    }


    //
    // Extract MessageMoverHome from an any
    //
    public static MessageMoverHome extract(Any a) {
        if(a.type().equal(MessageMoverHomeHelper.type()))
            return MessageMoverHomeHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageMoverHome IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageMoverHome:1.0";
    }

} // class MessageMoverHomeHelper
