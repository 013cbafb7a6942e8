package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageMover object.
 *
 * @interface CtsComponentsInternal::MessageMover
 *
 */
public interface MessageMoverOperations {
    public void move(String from, CtsComponents.Message msg, String to);
}
