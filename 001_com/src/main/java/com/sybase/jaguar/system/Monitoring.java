package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Monitoring object.
 *
 * @interface Jaguar::Monitoring
 *
 */
public interface Monitoring extends org.omg.CORBA.Object, com.sybase.jaguar.system.MonitoringOperations {
}
