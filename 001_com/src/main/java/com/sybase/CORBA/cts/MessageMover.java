package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageMover object.
 *
 * @interface CtsComponentsInternal::MessageMover
 *
 */
public interface MessageMover extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageMoverOperations {
}
