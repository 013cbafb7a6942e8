package com.sybase.jaguar.server;

import java.io.PrintStream;

/**
 * Stand-in for the host server's runtime facade: in the real server the native core fills it.
 * Holds the server log that skeletons print failures to.
 */
public class Jaguar {
  public static PrintStream log = System.err;
}
