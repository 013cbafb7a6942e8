package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.RepositoryOperations;

/**
 * The sync command.  The sync command is used to synchronize the Servers 
 * or Clusters of an entity with the repository.
 * <PRE>
 *		sync [-user *user*] [-password *password*] [-clusterfiles {
 *			true | false}] [-packagefiles {true|false}] [-servletfiles
 *			{true |false}] [-webappfiles {true | false}] [-appfiles
 * 			{true|false}] [-clientappfiles {true|false}] [-connectorfiles
 *			{true|false}] [-newprimary {true|false}] [-newversion
 *			{true|false}] [-refresh {true|false}] [-restart {true|false}]
 *			[-waitfor *value*] [-verbose {true|false}] [-cluster
 * 			*cluster_list*] [-servers *server_list*] *entity*
 * </PRE>
 *
 * <H3>Sync Command Options</H3>
 * The -user option names the user; the default is "jagadmin".  If both the 
 * current context user and this user are "jagadmin", the context's password
 * is passed on instead of the -password option.
 * <p>
 * The -password option is the password for the specified user.
 * <p>
 * The boolean options (-clusterfiles, -packagefiles, -servletfiles, 
 * -webappfiles, -appfiles, -clientappfiles, -connectorfiles, -newprimary, 
 * -newversion, -refresh, -restart and -verbose) take the value true or 
 * false.  The default for each is false.
 * <p>
 * The -waitfor option passes its value on to the sync call.
 * <p>
 * The -cluster option takes a comma separated list of Clusters to sync.
 * <p>
 * The -servers option takes a comma separated list of Servers to sync.
 * <p>
 * Exactly one of -cluster and -servers must be given.
 */
public class SyncCommand extends BaseCommand {

  //
  // Public Constants
  //
  public static final String ENTITY_PROP = "entity";
  public static final String USER_PROP = "user";
  public static final String PASSWORD_PROP = "password";
  public static final String CLUSTERFILES_PROP = "clusterfiles";
  public static final String PACKAGEFILES_PROP = "packagefiles";
  public static final String SERVLETFILES_PROP = "servletfiles";
  public static final String WEBAPPFILES_PROP = "webappfiles";
  public static final String APPFILES_PROP = "appfiles";
  public static final String CLIENTAPPFILES_PROP = "clientappfiles";
  public static final String CONNECTORFILES_PROP = "connectorfiles";
  public static final String NEWPRIMARY_PROP = "newprimary";
  public static final String NEWVERSION_PROP = "newversion";
  public static final String REFRESH_PROP = "refresh";
  public static final String RESTART_PROP = "restart";
  public static final String WAITFOR_PROP = "waitfor";
  public static final String VERBOSE_PROP = "verbose";
  public static final String CLUSTER_PROP = "cluster";
  public static final String SERVERS_PROP = "servers";

  //
  // Valid entity types on which the sync command can be executed.
  //
  public static final String[] VALID_ENTITY_TYPES =
    {"Cluster", "Server", "Package", "Component", "WebApplication", 
     "Application" };

  //
  // Valid entity types, including connectors.
  //
  public static final String[] VALID_13_ENTITY_TYPES = {
    "Cluster", "Server", "Package", "Component", "WebApplication", 
    "Application", "Connector"};

  //
  // Private variables
  //
  private static JTResourceManager _resources = 
    new JTResourceManager(SyncCommand.class);

  private EntityIdentifier _entity;
  /**
   * Defaults used when an option is absent: "jagadmin" as user, the empty string as password, and
   * every boolean off.
   */
  private String _user = "jagadmin";
  private String _password = "";
  private boolean _clusterfiles = false;
  private boolean _packagefiles = false;
  private boolean _servletfiles = false;
  private boolean _webappfiles = false;
  private boolean _appfiles = false;
  private boolean _clientappfiles = false;
  private boolean _connectorfiles = false;
  private boolean _newprimary = false;
  private boolean _newversion = false;
  private boolean _refresh = false;
  private boolean _restart = false;
  /**
   * Null for _waitfor, _cluster and _servers means the option was not given. setOptions requires
   * exactly one of _cluster and _servers to be non-null.
   */
  private String _waitfor = null;
  private boolean _verbose = false;
  private String _cluster = null;
  private String _servers = null;

  /**
   * Returns the command description.
   * @return the command description
   */
  public String getDescription() {
    return _resources.getString("syncDesc");
  }

  /**
   * Returns the command name.
   * @return the command name
   */
  public String getName() {
    return _resources.getString("syncName");
  }

  /**
   * Returns the command usage.
   * @return the command usage
   */
  public String getUsage() {
    // The usage text is two resource strings separated by a blank line.
    return _resources.getString("syncUsage13") + "\n\n" +
      _resources.getString("syncConnectorOnlyInJ2EE13");
  }

  /**
   * Sync the entity.
   * @exception Exception if an error occurs
   */
  public void run() throws Exception {
    verifyContext();

    String[] strings = null;

    ListHolder warnings = new ListHolder();
    JTContext context = (JTContext)getBaseJTContext();
    // Entity checks run in this order: set, then of a type in VALID_13_ENTITY_TYPES (so Connector
    // is accepted), then present through the context. All of them run before the options array is
    // built.
    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);
    Utils.checkEntityExists(this, context, _entity);

    //
    // Try to create an string args array with 1024 slots.  If an
    // ArrayIndexOutOfBoundsException is thrown, double the initial
    // array size and retry it.
    //
    int numOptions = 1024;
    // setOptions rebuilds the array from the fields on every attempt, so a retry after an overflow
    // starts fresh and repeats nothing. The JTException it throws when neither or both of -cluster
    // and -servers are set is not caught here, so it ends the command before the sync call.
    // Doubling only matters for long name lists. For example, 1,100 cluster names need at least
    // 1,105 slots: four for user and password, one for -cluster and 1,100 names. The first try
    // with 1,024 slots overflows, and the second with 2,048 succeeds.
    while (strings == null) {
      try {
        strings = setOptions(numOptions);
      } catch (ArrayIndexOutOfBoundsException e) {
        numOptions = numOptions * 2;
      }
    }

    RepositoryOperations service =
      (RepositoryOperations)context.getRepository();
    service.sync(_entity.getType(), _entity.getName(), strings, warnings);

    //
    // Print any warnings.
    //
    if (warnings.value != null && warnings.value.length > 0) {
      println(_resources.getString("syncWarningsMsg"));
      for (int warningsIdx = 0; 
           warningsIdx < warnings.value.length; warningsIdx++) {
        println(warnings.value[warningsIdx]);
      }
    }
    println(_resources.getString("syncSuccessMsg", 
                                 new String[] { _entity.getType(), 
                                                _entity.getName() }));
  }

  /**
   * Set the -appfiles option.
   * @param appfiles whether the -appfiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setAppfiles(boolean appfiles) throws UsageException {
    _appfiles = appfiles;
  }

  /**
   * Set all arguments at once from an array.
   * @param args a list of strings
   * @exception UsageException if an error occurs
   */
  public void setArgs(String[] args) throws UsageException {
    // Options are matched case-insensitively and may appear in any order. A repeated option
    // overwrites the earlier value. Every argument that does not start with "-" is taken as the
    // entity, so the last such argument wins.
    for (int argsIdx = 0; argsIdx < args.length; argsIdx++) {
      String currentArg = args[argsIdx];
      if (currentArg.equalsIgnoreCase("-user")) {
        try {
          // A value beginning with "-" is rejected rather than consumed, so a following option
          // cannot be mistaken for the user name. When -user is the last argument, the read past
          // the end becomes a UsageException without a message.
          String arg = args[argsIdx + 1];
          if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatInvalidValueMsg("user", 
                                                                 arg), this);
          }
          // The pre-increment consumes the value so the loop does not treat it as the next option.
          setUser(args[++argsIdx]);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-password")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatInvalidValueMsg("password", 
                                                                 arg), this);
          }
          setPassword(args[++argsIdx]);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-clusterfiles")) {
        try {
          String arg = args[argsIdx + 1];
          // Only "true" or "false", in any case, is accepted. Anything else, including another
          // option name, is a usage error. The index moves past the value only after the value was
          // accepted.
          if (arg.equalsIgnoreCase("true")) {
            setClusterfiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setClusterfiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("clusterfiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-packagefiles")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setPackagefiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setPackagefiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("packagefiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-servletfiles")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setServletfiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setServletfiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("servletfiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-webappfiles")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setWebappfiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setWebappfiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("webappfiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-appfiles")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setAppfiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setAppfiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("appfiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-clientappfiles")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setClientappfiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setClientappfiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("clientappfiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-connectorfiles")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setConnectorfiles(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setConnectorfiles(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("connectorfiles", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-newprimary")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setNewprimary(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setNewprimary(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("newprimary", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-newversion")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setNewversion(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setNewversion(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("newversion", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-refresh")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setRefresh(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setRefresh(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("refresh", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-restart")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setRestart(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setRestart(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("restart", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-waitfor")) {
        try {
          String arg = args[argsIdx + 1];
          // Because values starting with "-" are rejected, a negative number cannot be given for
          // -waitfor.
          if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatInvalidValueMsg("waitfor", 
                                                                 arg), this);
          }
          setWaitfor(args[++argsIdx]);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-verbose")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.equalsIgnoreCase("true")) {
            setVerbose(true);
          } else if (arg.equalsIgnoreCase("false")) {
            setVerbose(false);
          } else {
            throw new UsageException(Utils.formatInvalidValueMsg("verbose", 
                                                                 arg), this);
          }
          ++argsIdx;
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-cluster")) {
        try {
          String arg = args[argsIdx + 1];
          // Rejecting a leading "-" means a cluster name starting with "-" cannot be given, even
          // inside a comma separated list.
          if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatInvalidValueMsg("cluster", 
                                                                 arg), this);
          }
          setCluster(args[++argsIdx]);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.equalsIgnoreCase("-servers")) {
        try {
          String arg = args[argsIdx + 1];
          if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatInvalidValueMsg("servers", 
                                                                 arg), this);
          }
          setServers(args[++argsIdx]);
        } catch (ArrayIndexOutOfBoundsException e) {
          throw new UsageException(this);
        }
      } else if (currentArg.startsWith("-")) {
        throw new UsageException(Utils.formatUnknownOptionMsg(currentArg), 
                                 this);
      } else {
        // setEntity parses the argument right away, so an unparseable entity fails during argument
        // parsing, not in run.
        setEntity(currentArg);
      }
    }
  }

  /**
   * Set the -clientappfiles option.
   * @param clientappfiles whether the -clientappfiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setClientappfiles(boolean clientappfiles) throws UsageException {
    _clientappfiles = clientappfiles;
  }

  /**
   * Set the -cluster option.
   * @param cluster a comma separated list of clusters to sync
   * @exception UsageException if an error occurs
   */
  public void setCluster(String cluster) throws UsageException {
    _cluster = cluster;
  }

  /**
   * Set the -clusterfiles option.
   * @param clusterfiles whether the -clusterfiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setClusterfiles(boolean clusterfiles) throws UsageException {
    _clusterfiles = clusterfiles;
  }

  /**
   * Set the -connectorfiles option.
   * @param connectorfiles whether the -connectorfiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setConnectorfiles(boolean connectorfiles) throws UsageException {
    _connectorfiles = connectorfiles;
  }

  /**
   * Set the entity to sync.
   * @param argument a string which is a valid entity to sync.
   * @exception UsageException if an error occurs
   */
  public void setEntity(String argument) throws UsageException {
    try {
      // An entity string that EntityIdentifier cannot parse is reported as an invalid value of the
      // entity option instead of passing on the EntityIdentifierException.
      _entity = new EntityIdentifier(argument);
    } catch (EntityIdentifierException e) {
      throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, 
                                                           argument), this);
    }
  }

  /**
   * Set the -newprimary option.
   * @param newprimary whether the -newprimary option is selected
   * @exception UsageException if an error occurs
   */
  public void setNewprimary(boolean newprimary) throws UsageException {
    _newprimary = newprimary;
  }

  /**
   * Set the -newversion option.
   * @param newversion whether the -newversion option is selected
   * @exception UsageException if an error occurs
   */
  public void setNewversion(boolean newversion) throws UsageException {
    _newversion = newversion;
  }

  /**
   * Build the options array that's passed to the repository sync call.
   * This method throws an ArrayIndexOutOfBoundsException when 
   * a new String[] is initialized that is too small
   * @param numOptions the number of options
   */
  private String[] setOptions(int numOptions) throws JTException {
    String[] strings = new String[numOptions];

    int argCount = 0;

    //
    // Validation for cluster and servers.
    //
    if (_cluster == null && _servers == null) {
      // Exactly one of -cluster and -servers must be set. This check runs before anything is
      // written. Its JTException is not an ArrayIndexOutOfBoundsException, so the retry loop in
      // run does not swallow it.
      throw new JTException(_resources.getString("syncClusterOrServerMustBeSetMsg"));
    }
    if (_cluster != null && _servers != null) {
      throw new JTException(_resources.getString("syncBothClusterServerSetMsg"));
    }

    //
    // Set the command-line args for the sync call.
    //
    strings[argCount++] = "-user";
    strings[argCount++] = _user;
    strings[argCount++] = "-password";
    // The context's password is sent only when both the logged-in context user and the -user value
    // are exactly "jagadmin". The comparison is case-sensitive, and any -password value is ignored
    // in that case. Otherwise _password is sent, which is the empty string if -password was never
    // given.
    if (getBaseJTContext().getUserName().equals("jagadmin") && 
        _user.equals("jagadmin")) {
      strings[argCount++] = getBaseJTContext().getPassword();
    } else {
      strings[argCount++] = _password;
    }
    // A boolean option is sent only when true, as a bare flag without a value. False and the
    // default are both expressed by leaving the flag out.
    if (_clusterfiles) {
      strings[argCount++] = "-clusterfiles";
    }
    if (_servletfiles) {
      strings[argCount++] = "-servletfiles";
    }
    if (_packagefiles) {
      strings[argCount++] = "-packagefiles";
    }
    if (_webappfiles) {
      strings[argCount++] = "-webappfiles";
    }
    if (_appfiles) {
      strings[argCount++] = "-appfiles";
    }
    if (_clientappfiles) {
      strings[argCount++] = "-clientappfiles";
    }
    if (_connectorfiles) {
      strings[argCount++] = "-connectorfiles";
    }
    if (_newprimary) {
      strings[argCount++] = "-newprimary";
    }
    if (_newversion) {
      strings[argCount++] = "-newversion";
    }
    if (_refresh) {
      strings[argCount++] = "-refresh";
    }
    if (_restart) {
      strings[argCount++] = "-restart";
    }
    // -waitfor is sent with its value exactly as given and is left out entirely while _waitfor is
    // null.
    if (_waitfor != null) {
      strings[argCount++] = "-waitfor";
      strings[argCount++] = _waitfor;
    }
    if (_verbose) {
      strings[argCount++] = "-verbose";
    }
    if (_cluster != null) {
      strings[argCount++] = "-cluster";

      //
      // Parse through the comma separated list of clusters to turn them
      // into a list of strings.
      //
      if (_cluster.indexOf(",") != -1) {
        String clusters = _cluster;
        while (clusters.indexOf(",") != -1) {
          strings[argCount++] = clusters.substring(0,clusters.indexOf(","));
          clusters = clusters.substring(clusters.indexOf(",") + 1, 
                                        clusters.length());
        }
        if (clusters.length() != 0) {
          strings[argCount++] = clusters;
        }
      } else {
        strings[argCount++] = _cluster;
      }
    }
    if (_servers != null) {
      strings[argCount++] = "-servers";

      //
      // Parse through the comma separated list of servers to turn them
      // into a list of strings.
      //
      if (_servers.indexOf(",") != -1) {
        String servers = _servers;
        while (servers.indexOf(",") != -1) {
          strings[argCount++] = servers.substring(0,servers.indexOf(","));
          servers = servers.substring(servers.indexOf(",") + 1, 
                                      servers.length());
        }
        if (servers.length() != 0) {
          strings[argCount++] = servers;
        }
      } else {
        strings[argCount++] = _servers;
      }
    }        

    //
    // Now reconstruct the strings array so that it is no larger 
    // than it needs to be. 
    //
    String[] newStrings = new String[argCount];
    System.arraycopy(strings, 0, newStrings, 0, argCount);
    return newStrings;
  }

  /**
   * Set the -packagefiles option.
   * @param packagefiles whether the -packagefiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setPackagefiles(boolean packagefiles) throws UsageException {
    _packagefiles = packagefiles;
  }

  /**
   * Set the password.
   * @param password the password of the user
   * @exception UsageException if an error occurs
   */
  public void setPassword(String password) throws UsageException {
    _password = password;
  }

  /**
   * Set the refresh option.
   * @param refresh whether the refresh option is selected
   * @exception UsageException if an error occurs
   */
  public void setRefresh(boolean refresh) throws UsageException {
    _refresh = refresh;
  }

  /**
   * Set the restart option.
   * @param restart whether the restart option is selected
   * @exception UsageException if an error occurs
   */
  public void setRestart(boolean restart) throws UsageException {
    _restart = restart;
  }

  /**
   * Set the servers to perform the sync on.
   * @param servers a comma separated list of servers to sync
   * @exception UsageException if an error occurs
   */
  public void setServers(String servers) throws UsageException {
    _servers = servers;
  }

  /**
   * Set the -servletfiles option.
   * @param servletfiles whether the -servletfiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setServletfiles(boolean servletfiles) throws UsageException {
    _servletfiles = servletfiles;
  }

  /**
   * Set the username.
   * @param user the username
   * @exception UsageException if an error occurs
   */
  public void setUser(String user) throws UsageException {
    _user = user;
  }

  /**
   * Set the verbose option.
   * @param verbose whether the verbose option is selected
   * @exception UsageException if an error occurs
   */
  public void setVerbose(boolean verbose) throws UsageException {
    _verbose = verbose;
  }

  /**
   * Set the -waitfor option.
   * @param waitfor the value passed with the -waitfor option
   * @exception UsageException if an error occurs
   */
  public void setWaitfor(String waitfor) throws UsageException {
    _waitfor = waitfor;
  }

  /**
   * Set the -webappfiles option.
   * @param webappfiles whether the -webappfiles option is selected
   * @exception UsageException if an error occurs
   */
  public void setWebappfiles(boolean webappfiles) throws UsageException {
    _webappfiles = webappfiles;
  }

  /**
   * Whether the command can be run locally.
   * @return whether the command can be run locally
   */
  public boolean supportsLocalExecution() {
    return false;
  }

}
