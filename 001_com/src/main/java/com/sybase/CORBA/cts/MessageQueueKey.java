/*
 * Holds a queue name, an int of options and a byte-array access key; the constructor stores each
 * reference as passed.
 */
package com.sybase.CORBA.cts;

public final class MessageQueueKey {

    public String queue;

    public int options;

    public byte[] accessKey;

    public MessageQueueKey() {
    }

    public MessageQueueKey(
    	String queue,
            int options, 
            byte[] accessKey) {
        this.queue = queue;
        this.options = options;
        this.accessKey = accessKey;
    }
}
