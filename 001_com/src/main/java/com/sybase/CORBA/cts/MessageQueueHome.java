package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageQueueHome object.
 *
 * @interface CtsComponentsInternal::MessageQueueHome
 *
 */
public interface MessageQueueHome extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageQueueHomeOperations {
}
