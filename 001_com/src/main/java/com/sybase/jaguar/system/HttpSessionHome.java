package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::HttpSessionHome object.
 *
 * @interface Jaguar::HttpSessionHome
 *
 */
public interface HttpSessionHome extends org.omg.CORBA.Object, com.sybase.jaguar.system.HttpSessionHomeOperations {
}
