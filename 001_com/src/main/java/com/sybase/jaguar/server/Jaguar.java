package com.sybase.jaguar.server;

import com.sybase.CORBA.ORB;
import com.sybase.jaguar.util.JException;
import com.sybase.jaguar.util.JSystem;

import java.io.PrintStream;

/**
 * Stand-in for the host server's runtime facade: in the real server the native core fills it.
 * Holds the server log that skeletons print failures to, and answers the questions the code asks
 * the host about the server it runs in.
 */
public class Jaguar {
  public static PrintStream log = System.err;

  /** The server whose repository is in use: the one a local tool names, else "Jaguar". */
  public static String getServerName() {
    String name = JSystem.getLocalServerName();
    return name != null ? name : "Jaguar";
  }

  /**
   * The server's own administrative login, which the host registers with ORB.local; outside a
   * server, jagadmin with an empty password.
   */
  public static String getUserName() {
    String user = ORB.getSystemUser();
    return user != null ? user : "jagadmin";
  }

  public static String getPassword() {
    String password = ORB.getSystemPassword();
    return password != null ? password : "";
  }

  /** A line of the server log, after the time when timestamp is set. */
  public static void writeLog(boolean timestamp, String msg) throws JException {
    log.println(timestamp ? new java.util.Date() + " " + msg : msg);
  }

  /** 0 when the feature is licensed. No licence server answers here, so nothing is. */
  public static int checkFeatureLicensed(String feature) {
    return 1;
  }
}
