package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageSender object.
 *
 * @interface CtsComponentsInternal::MessageSender
 *
 */
public interface MessageSenderOperations {
    public void send(String queue, CtsComponents.Message msg);
}
