package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageServiceSystem object.
 *
 * @interface CtsComponentsInternal::MessageServiceSystem
 *
 */
public interface MessageServiceSystem extends org.omg.CORBA.Object, com.sybase.CORBA.cts.MessageServiceSystemOperations, CtsComponents.MessageService {
}
