package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Management object.
 *
 * @interface Jaguar::Management
 *
 */
public interface Management extends org.omg.CORBA.Object, com.sybase.jaguar.system.ManagementOperations {
}
