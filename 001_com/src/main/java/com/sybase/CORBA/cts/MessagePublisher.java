package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessagePublisher object.
 *
 * @interface CtsComponentsInternal::MessagePublisher
 *
 */
public interface MessagePublisher extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessagePublisherOperations {
}
