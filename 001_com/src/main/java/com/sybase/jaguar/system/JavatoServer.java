package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::JavatoServer object.
 *
 * @interface Jaguar::JavatoServer
 *
 */
public interface JavatoServer extends org.omg.CORBA.Object, com.sybase.jaguar.system.JavatoServerOperations {
}
