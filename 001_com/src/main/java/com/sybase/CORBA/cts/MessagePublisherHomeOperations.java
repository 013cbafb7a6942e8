package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessagePublisherHome object.
 *
 * @interface CtsComponentsInternal::MessagePublisherHome
 *
 */
public interface MessagePublisherHomeOperations {
    public MessagePublisher create();
}
