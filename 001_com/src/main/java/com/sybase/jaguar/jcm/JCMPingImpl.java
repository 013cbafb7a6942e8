package com.sybase.jaguar.jcm;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/**
 * The Jaguar::JCMPing component: pings a JDBC connection cache's database by opening and closing
 * a connection to its URL with the drivers this server has loaded.
 */
public class JCMPingImpl
{
    /**
     * returnCode 0 when a connection opened, else the driver's error code (1 when it gives none);
     * message the outcome or the driver's message.
     */
    public void ping(String user, String password, String server, IntHolder returnCode, StringHolder message)
    {
        try {
            DriverManager.getConnection(server, user, password).close();
            returnCode.value = 0;
            message.value = "Connected to " + server;
        } catch (SQLException e) {
            returnCode.value = e.getErrorCode() != 0 ? e.getErrorCode() : 1;
            message.value = e.getMessage();
        }
    }
}
