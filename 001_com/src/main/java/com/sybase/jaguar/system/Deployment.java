package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Deployment object.
 *
 * @interface Jaguar::Deployment
 *
 */
public interface Deployment extends org.omg.CORBA.Object, com.sybase.jaguar.system.DeploymentOperations {
}
