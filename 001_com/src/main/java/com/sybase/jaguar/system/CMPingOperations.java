package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::CMPing object.
 *
 * @interface Jaguar::CMPing
 *
 */
public interface CMPingOperations {
    public void pingByUser(String user, String password, String server, String dbmsName, org.omg.CORBA.IntHolder returnCode, org.omg.CORBA.StringHolder message);
    public void pingByName(String cacheName, org.omg.CORBA.IntHolder returnCode, org.omg.CORBA.StringHolder message);
}
