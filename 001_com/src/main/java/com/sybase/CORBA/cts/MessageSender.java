package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageSender object.
 *
 * @interface CtsComponentsInternal::MessageSender
 *
 */
public interface MessageSender extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageSenderOperations {
}
