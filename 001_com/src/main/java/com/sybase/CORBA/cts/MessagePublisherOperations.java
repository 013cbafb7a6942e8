package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessagePublisher object.
 *
 * @interface CtsComponentsInternal::MessagePublisher
 *
 */
public interface MessagePublisherOperations {
    public void publish(String topic, CtsComponents.Message msg, int options);
}
