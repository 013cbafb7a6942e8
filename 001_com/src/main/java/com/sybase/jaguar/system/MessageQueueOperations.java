/*
 * Declares the MessageQueue operations. dequeue hands back the message id and body through
 * MessageIdHolder and MessageHolder arguments, while enqueue, success and failure take the id
 * directly.
 */
package com.sybase.jaguar.system;

/** Define the interface to the CtsServices::MessageQueue object.
 *
 * @interface CtsServices::MessageQueue
 *
 */
public interface MessageQueueOperations {
    public byte[] newMessageId();

    public void enqueue(byte[] msgid, byte[] msgbody);

    public void dequeue(com.sybase.jaguar.system.MessageIdHolder msgid, com.sybase.jaguar.system.MessageHolder msgbody);

    public void success(byte[] msgid);

    public void failure(byte[] msgid, String msgbody);

    public void recover();
}
