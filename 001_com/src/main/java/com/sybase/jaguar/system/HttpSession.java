package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::HttpSession object.
 *
 * @interface Jaguar::HttpSession
 *
 */
public interface HttpSession extends org.omg.CORBA.Object, com.sybase.jaguar.system.HttpSessionOperations {
}
