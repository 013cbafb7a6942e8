package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::CMPing object.
 *
 * @interface Jaguar::CMPing
 *
 */
public interface CMPing extends org.omg.CORBA.Object, com.sybase.jaguar.system.CMPingOperations {
}
