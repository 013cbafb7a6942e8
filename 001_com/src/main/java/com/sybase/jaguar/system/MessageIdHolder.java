/*
 * Wraps a byte array as a CORBA Streamable for MessageId out and inout parameters, with all
 * marshalling done by MessageIdHelper.
 */
package com.sybase.jaguar.system;

public final class MessageIdHolder implements org.omg.CORBA.portable.Streamable {
    /**
     * If this is still null when _write runs, MessageIdHelper.write sends an empty sequence.
     */
    public byte [] value;

    public MessageIdHolder () {
    }

    public MessageIdHolder (byte[] initial) {
        this.value = initial;
    }

    public org.omg.CORBA.TypeCode _type () {
        return com.sybase.jaguar.system.MessageIdHelper.type ();
    }

    public void _read (org.omg.CORBA.portable.InputStream input) {
        this.value = com.sybase.jaguar.system.MessageIdHelper.read (input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        com.sybase.jaguar.system.MessageIdHelper.write (output, this.value);
    }
}
