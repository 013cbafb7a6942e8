/*
 * Wraps a MessageQueue reference as a CORBA Streamable for out and inout parameters, with
 * marshalling delegated to MessageQueueHelper.
 */
package com.sybase.jaguar.system;

public final class MessageQueueHolder implements org.omg.CORBA.portable.Streamable {
    public MessageQueue value;

    public MessageQueueHolder () {
    }

    public MessageQueueHolder (MessageQueue initial) {
        this.value = initial;
    }

    public org.omg.CORBA.TypeCode _type () {
        return com.sybase.jaguar.system.MessageQueueHelper.type ();
    }

    /**
     * MessageQueueHelper.read narrows the reference, so value becomes null when the received
     * object is nil or not a MessageQueue.
     */
    public void _read (org.omg.CORBA.portable.InputStream input) {
        this.value = com.sybase.jaguar.system.MessageQueueHelper.read (input);
    }

    public void _write(org.omg.CORBA.portable.OutputStream output) {
        com.sybase.jaguar.system.MessageQueueHelper.write (output, this.value);
    }
}
