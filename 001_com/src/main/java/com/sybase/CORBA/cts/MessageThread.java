package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageThread object.
 *
 * @interface CtsComponentsInternal::MessageThread
 *
 */
public interface MessageThread extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageThreadOperations, com.sybase.CORBA.cts.Thread {
}
