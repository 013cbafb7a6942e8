package com.sybase.jaguar.management.jagtool;

import com.sybase.jaguar.system.Deployment;
import com.sybase.jaguar.system.Repository;

import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * This class holds any information needed for Command execution.  This base class
 * contains the objects necessary for local command execution (commands run locally
 * on a Jaguar host).  Deriving classes can also support remote (CORBA) access to
 * a Jaguar host.
 */
public abstract class BaseJTContext
{
  protected static JTResourceManager _resources =
    new JTResourceManager(BaseJTContext.class);

  /**
   * Only subclasses can construct a context. They decide how initialize() fills the ORB,
   * repository and deployment.
   */
  protected BaseJTContext()
  {
  }

  /** The name of the host to server as the context for the commands */
  protected String _hostName = JTConstants.DEFAULT_HOST;

  /** The name of the port to be used by the context for the commands */
  protected String _port = JTConstants.DEFAULT_PORT;

  /** The user name for the context */
  protected String _userName = JTConstants.DEFAULT_USER;

  /** The password for the user */
  protected String _password = JTConstants.DEFAULT_PASSWORD;

  /** The name of the commands file */
  protected String _commandFile = JTConstants.DEFAULT_COMMAND_FILE;

  /** The orb returned for this context */
  protected ORB _orb;

  /** The repository for this context */
  protected Repository _repository;

  /** The deployment for this context */
  protected Deployment _deployment;

  /**
   * Get the command file to load from.
   *
   * @return The name of the commands file.
   */
  public static String getCommandFile()
  {
    // The jagtool.commands system property overrides the default resource path. The _commandFile
    // field plays no part in this.
    return System.getProperty(JTConstants.COMMAND_FILE_PROP,
      JTConstants.DEFAULT_COMMAND_FILE);
  }

  /**
   * Get default Properties for ORB usage.
   *
   * @return The default properties.
   */
  protected Properties getDefaultORBProps()
  {
    Properties props = new Properties();

    // Selects the ORB implementation through the standard org.omg.CORBA.ORBClass key. The
    // RetryCount key is given one, and the admin key is set to "true".
    props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
    props.put("com.sybase.CORBA.RetryCount", "1");
    props.put("com.sybase.CORBA.admin", "true");

    return props;
  }

  /**
   * Get the deployment for this context.
   *
   * @return The deployment for this context. This can be null if initialize()
   * hasn't been called.
   */
  public abstract Deployment getDeployment();

  /**
   * Get the name of the host specified by this context.
   *
   * @return The host name for this context.
   */
  public String getHostName()
  {
    return _hostName;
  }

  /**
   * Get the resolved ORB for this context.
   *
   * @return The resolved ORB for this context.
   */
  public ORB getORB()
  {
    // The ORB is created lazily on first use. Later calls return the same ORB for as long as
    // isInitialized() reports true.
    if (!isInitialized())
    {
      initialize();
    }

    return _orb;
  }

  /**
   * Get the password specified by this context.
   *
   * @return The password for this context.
   */
  public String getPassword()
  {
    return _password;
  }

  /**
   * Get the name of the port specified by this context.
   *
   * @return The name of the port specified by this context.
   */
  public String getPort()
  {
    return _port;
  }

  /**
   * Get the repository for this context.
   *
   * @return The repository for this context. This can be null if initialize()
   * hasn't been called.
   */
  public abstract Repository getRepository();

  /**
   * Get the description of the tool.
   *
   * @return The description of the tool.
   */
  public static String getToolDesc()
  {
    // A jagtool.desc system property takes precedence over the resource text.
    return System.getProperty(JTConstants.TOOL_DESC_PROP, _resources.getString(
      "jagtoolDesc"));
  }

  /**
   * Get the name of the tool.
   *
   * @return The name of the tool.
   */
  public static String getToolName()
  {
    // A jagtool.name system property takes precedence over the resource text.
    return System.getProperty(JTConstants.TOOL_NAME_PROP, _resources.getString(
      "jagtoolName"));
  }

  /**
   * Get the user name specified by this context.
   *
   * @return The user name for this context.
   */
  public String getUserName()
  {
    return _userName;
  }

  /**
   * Initialize the context, ready for commands to use it.
   */
  public abstract void initialize();

  /**
   * Is this context initialized?  Will return false if initialize() hasn't been
   * called for this context yet.
   *
   * @return True if this context has been initialized, false otherwise.
   */
  public abstract boolean isInitialized();

  /**
   * Set the host name for this context.
   *
   * @param host The new host name for this context.
   */
  public void setHostName(String host)
  {
    _hostName = host;
  }

  /**
   * Set the password for this context.
   *
   * @param password The new password for this context.
   */
  public void setPassword(String password)
  {
    _password = password;
  }

  /**
   * Set the name of the port for this context.
   *
   * @param port The new port name.
   */
  public void setPort(String port)
  {
    _port = port;
  }

  /**
   * Set the user name for this context.
   *
   * @param name The new user name for this context.
   */
  public void setUserName(String name)
  {
    _userName = name;
  }
}
