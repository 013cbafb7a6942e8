/*
 * Converts MessageQueue object references to and from CORBA streams and Any values. read and
 * extract pass the received reference through narrow, which wraps it in a _st_MessageQueue stub.
 * The interface type code is built once and cached.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

public abstract class MessageQueueHelper {
    public static TypeCode _type;

    public static com.sybase.jaguar.system.MessageQueue read (org.omg.CORBA.portable.InputStream input) {
         return MessageQueueHelper.narrow (input.read_Object ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, com.sybase.jaguar.system.MessageQueue value) {
        output.write_Object ((org.omg.CORBA.Object) value);
    }

    public static com.sybase.jaguar.system.MessageQueue narrow (org.omg.CORBA.Object value) {
        // A null reference, or one that does not report this repository id, yields null rather
        // than an exception, so read and extract can return null too.
        if (value != null && value._is_a (MessageQueueHelper.id ())) {
            return new com.sybase.jaguar.system._st_MessageQueue ((com.sybase.CORBA.ObjectRef)value);
        }
        return null;
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            _type = local.create_interface_tc (MessageQueueHelper.id(), "MessageQueue");
        }
        return _type;
    }

    /**
     * The value is written to a temporary stream and loaded into the Any under this type code,
     * which is what the type check in extract expects.
     */
    public static void insert (org.omg.CORBA.Any any, com.sybase.jaguar.system.MessageQueue value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        MessageQueueHelper.write (out, value);
        any.read_value (out.create_input_stream (), MessageQueueHelper.type());
    }

    public static com.sybase.jaguar.system.MessageQueue extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(MessageQueueHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return MessageQueueHelper.read (any.create_input_stream());
    }

    public static String id () {
        return "IDL:CtsServices/MessageQueue:1.0";
    }
};
