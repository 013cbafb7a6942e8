package com.sybase.CORBA.local;

/**
 * The identity under which calls through the local listener are made: the server's system user.
 */
public class Socket
{
  public static String user() { return com.sybase.CORBA.ORB.getSystemUser(); }
  public static String password() { return com.sybase.CORBA.ORB.getSystemPassword(); }
}
