package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageSenderHome object.
 *
 * @interface CtsComponentsInternal::MessageSenderHome
 *
 */
public interface MessageSenderHome extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageSenderHomeOperations {
}
