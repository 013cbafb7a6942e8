package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageMoverHome object.
 *
 * @interface CtsComponentsInternal::MessageMoverHome
 *
 */
public interface MessageMoverHome extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageMoverHomeOperations {
}
