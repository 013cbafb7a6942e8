package com.sybase.jaguar.management.jagtool;

/**
 * Each host, port, user, password, log file and server flag has a long and a short spelling.
 * Default port and host are Strings, matching the context setters. Status values are 0 for
 * success, 1 for failure and 2 for a caught exception, and commands start at success.
 * DEFAULT_COMMAND_FILE is a class-path resource that the jagtool.commands property can override.
 * HIDDEN_COMMAND_PROP forms dotted keys such as "help.hidden", and dotted keys never register
 * commands.
 */
public interface JTConstants
{
  // Command line flags
  /** Flag for host */
  public static final String HOST_FLAG = "-host";

  /** Alternate flag for host */
  public static final String HOST_FLAG2 = "-h";

  /** Flag for port */
  public static final String PORT_FLAG = "-port";

  /** Alternate flag for port */
  public static final String PORT_FLAG2 = "-n";

  /** Flag for user */
  public static final String USER_FLAG = "-user";

  /** Alternate flag for user */
  public static final String USER_FLAG2 = "-u";

  /** Flag for password */
  public static final String PASSWORD_FLAG = "-password";

  /** Alternate flag for password */
  public static final String PASSWORD_FLAG2 = "-p";

  /** Flag for log file */
  public static final String LOGFILE_FLAG = "-logfile";

  /** Alternate flag for log file */
  public static final String LOGFILE_FLAG2 = "-l";

  /** Flag for local execution */
  public static final String LOCAL_FLAG = "-local";

  /** Flag for server */
  public static final String SERVER_FLAG = "-server";

  /** Alternate flag for server */
  public static final String SERVER_FLAG2 = "-s";

  // default values
  /** Default connection host */
  public static final String DEFAULT_HOST = "localhost";

  /** Default connection port */
  public static final String DEFAULT_PORT = "9000";

  /** Default connection user */
  public static final String DEFAULT_USER = "jagadmin";

  /** Default connection password */
  public static final String DEFAULT_PASSWORD = "";

  /** Default logfile */
  public static final String DEFAULT_LOGFILE = "";

  /** Default server name */
  public static final String DEFAULT_SERVER_NAME = "Jaguar";

  // Resource constants
  /** Default location of commands file */
  public static final String DEFAULT_COMMAND_FILE = "com/sybase/jaguar/management/jagtool/commands.props";

  // Resource properties
  /** Tool name property */
  public static final String TOOL_NAME_PROP = "jagtool.name";

  /** Tool description property */
  public static final String TOOL_DESC_PROP = "jagtool.desc";

  /** Tool commands property */
  public static final String COMMAND_FILE_PROP = "jagtool.commands";

  // Other constants
  /** Command flag that says a command is hidden.  (Used in *.props files). */
  public static final String HIDDEN_COMMAND_PROP = "hidden";

  /** Command status that indicates successful execution */
  public static final int SUCCESS_STATUS = 0;

  /** Command status that indicates failed execution */
  public static final int FAIL_STATUS = 1;

  /** Command status that indicates exception during command execution */
  public static final int EXCEPTION_STATUS = 2;
}
