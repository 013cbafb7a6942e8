package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Keep narrow()'s IDL id identical to id(), or type checks and narrowing disagree.
 */
public abstract class MessageSenderHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read MessageSender from a marshalled stream
    //
    public static MessageSender read(InputStream istream) {
        return MessageSenderHelper.narrow(istream.read_Object());
    }

    //
    // Write MessageSender to a marshalled stream
    //
    public static void write(OutputStream ostream, MessageSender value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to MessageSender
    //
    public static MessageSender narrow(org.omg.CORBA.Object obj) {
        // A null reference or one that is not a MessageSender yields null, so read() can return
        // null too.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/MessageSender:1.0")) {
            // The cast requires an ObjectRef; other implementations throw ClassCastException.
            return new _st_MessageSender((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the MessageSender TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Created once, on the first call, then cached.
            _type = ORB.init().create_interface_tc(id(), "MessageSender");;
        }
        return _type;
    }

    //
    // Insert MessageSender into an any
    //
    public static void insert(Any a, MessageSender value) {
        OutputStream ostream = a.create_output_stream();
        MessageSenderHelper.write(ostream, value);
        // The any is tagged with type(), which extract() compares with equal().
        a.read_value(ostream.create_input_stream(), MessageSenderHelper.type());
    }


    //
    // Extract MessageSender from an any
    //
    public static MessageSender extract(Any a) {
        if(a.type().equal(MessageSenderHelper.type()))
            return MessageSenderHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the MessageSender IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/MessageSender:1.0";
    }

} // class MessageSenderHelper
