package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::Thread object.
 *
 * @interface CtsComponentsInternal::Thread
 *
 */
public interface Thread extends org.omg.CORBA.Object {
}
