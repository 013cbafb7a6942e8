package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessagePublisherHome object.
 *
 * @interface CtsComponentsInternal::MessagePublisherHome
 *
 */
public interface MessagePublisherHome extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessagePublisherHomeOperations {
}
