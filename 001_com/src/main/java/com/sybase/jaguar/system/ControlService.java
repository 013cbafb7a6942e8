/*
 * Remote control-service type: a CORBA object that also offers ControlServiceOperations.
 */
package com.sybase.jaguar.system;

public interface ControlService extends org.omg.CORBA.Object,
    ControlServiceOperations { // interface
}
