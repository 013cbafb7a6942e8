package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageQueueObject object.
 *
 * @interface CtsComponentsInternal::MessageQueueObject
 *
 */
public interface MessageQueueObject extends org.omg.CORBA.Object {
}
