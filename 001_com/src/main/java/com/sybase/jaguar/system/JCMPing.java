package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::JCMPing object.
 *
 * @interface Jaguar::JCMPing
 *
 */
public interface JCMPing extends org.omg.CORBA.Object, com.sybase.jaguar.system.JCMPingOperations {
}
