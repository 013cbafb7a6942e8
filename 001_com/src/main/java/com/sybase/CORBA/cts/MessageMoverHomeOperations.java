package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageMoverHome object.
 *
 * @interface CtsComponentsInternal::MessageMoverHome
 *
 */
public interface MessageMoverHomeOperations {
    public MessageMover create();
}
