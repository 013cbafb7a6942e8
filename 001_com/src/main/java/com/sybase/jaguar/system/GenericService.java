package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::GenericService object.
 *
 * @interface Jaguar::GenericService
 *
 */
public interface GenericService extends org.omg.CORBA.Object {
}
