package com.sybase.jaguar.system;

/** Define the interface to the CtsServices::MessageQueue object.
 *
 * @interface CtsServices::MessageQueue
 *
 */
public interface MessageQueue extends org.omg.CORBA.Object, com.sybase.jaguar.system.MessageQueueOperations {
}
