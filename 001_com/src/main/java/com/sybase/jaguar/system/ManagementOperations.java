/*
 * Operations that the Management interface takes on, covering server status, refresh, restart,
 * shutdown and admin or ready modes; setJagadminPassword also has an out message holder.
 */
package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Management object.
 *
 * @interface Jaguar::Management
 *
 */
public interface ManagementOperations {
    public String getServer();
    public String getStatus();
    public void refresh(String kind, String name);
    public void restart();
    public void shutdown();
    public void setAdmin(String reason);
    public void setReady();
    public boolean setJagadminPassword(String oldPassword, String newPassword, String serverName, org.omg.CORBA.StringHolder msg);
}
