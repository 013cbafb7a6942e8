package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageQueueHome object.
 *
 * @interface CtsComponentsInternal::MessageQueueHome
 *
 */
public interface MessageQueueHomeOperations {
    public CtsComponents.MessageQueue create(String name, int flags, byte[] accessKey);
}
