package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Repository object.
 *
 * @interface Jaguar::Repository
 *
 */
public interface Repository extends org.omg.CORBA.Object, com.sybase.jaguar.system.RepositoryOperations {
}
