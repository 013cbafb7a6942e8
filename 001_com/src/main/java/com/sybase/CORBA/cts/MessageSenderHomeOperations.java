package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageSenderHome object.
 *
 * @interface CtsComponentsInternal::MessageSenderHome
 *
 */
public interface MessageSenderHomeOperations {
    public MessageSender create();
}
