package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::JCMPing object.
 *
 * @interface Jaguar::JCMPing
 *
 */
public interface JCMPingOperations {
    public void ping(String user, String password, String server, org.omg.CORBA.IntHolder returnCode, org.omg.CORBA.StringHolder message);
}
