package com.sybase.jaguar.management.jagtool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Command Factory.
 */
public class CommandFactory
{
  /**
   * Created on the first call to instance() and shared from then on.
   */
  private static CommandFactory _instance;

  private static JTResourceManager _resources =
    new JTResourceManager(CommandFactory.class);

  /** The logger */
  private Logger _logger;

  /**
   * Name/Class Table of Commands.
   */
  private Hashtable _commands = new Hashtable();

  /**
   * Command Properties.
   */
  private Properties _commandProps = new Properties();

  /**
   * Constructor
   */
  private CommandFactory()
  {
  }

  /**
   * Create an instance of the specified Command
   * @param name The name of the command whose instance you want
   * @return An instance of the specified Command, or null if none
   *         exists with the given name.
   * @throws JTException if the Command name is valid, but the class
   *                     cannot be loaded.
   */
  public Command createCommand(String name) throws JTException
  {
    // This replaces the stored class name with its Class, so later calls skip Class.forName.
    loadCommand(name);

    Class cmd = (Class)_commands.get(name);
    Command instance = null;

    if (cmd != null)
    {
      try
      {
        // Each call returns a fresh instance. If instantiation fails here, the stack trace is
        // printed and null is returned.
        instance = (Command)cmd.newInstance();
      }
      catch (InstantiationException en)
      {
        en.printStackTrace();
      }
      catch (IllegalAccessException ex)
      {
        ex.printStackTrace();
      }
    }

    return instance;
  }

  /**
   * Returns a Vector of command names.
   * @return Vector of command names.
   */
  public Vector getCommandNames()
  {
    Vector commands = new Vector();
    Enumeration enumeration = _commands.keys();

    while (enumeration.hasMoreElements())
    {
      // Hashtable keys come in no defined order, so callers wanting sorted names must sort them.
      commands.addElement((String)enumeration.nextElement());
    }

    return commands;
  }

  /**
   * Get a command property.
   *
   * @param name Name of the command property.
   * @param defaultValue Default value to return if the property isn't found.  This
   *        can be null.
   * @return The value of the property, or the default value if the name
   *         isn't found.
   */
  public String getCommandProp(String name, String defaultValue)
  {
    return _commandProps.getProperty(name, defaultValue);
  }

  /**
   * Does the Command Factory have the named Command?
   * @param name Name of the command
   * @return true if the Command Factory has the named Command.
   */
  public boolean hasCommand(String name)
  {
    // This is true for any registered name, whether or not its class has been loaded yet.
    return _commands.get(name) != null;
  }

  /**
   * Initialize the Command Factory with the specified .props file.
   *
   * @param logger The logger used to report problems with the commands.
   * @param propsFilePath Path of the .props file.
   * @throws Exception The Exception thrown from this method will be some sort
   * of JTException.  The caller should catch all Exceptions from this method
   * and handle them as it is most appropriate.
   */
  public void initialize(Logger logger, String propsFilePath) throws Exception
  {
    _logger = logger;
    InputStream input = null;

    // A null loader means the bootstrap loader loaded this class, so the system loader is used to
    // find the resource.
    if (getClass().getClassLoader() == null)
    {
      input = ClassLoader.getSystemResourceAsStream(propsFilePath);
    }
    else
    {
      input = getClass().getClassLoader().getResourceAsStream(propsFilePath);
    }

    if (input == null)
    {
      throw new JTException(_resources.getString("cannotFindCommandsFileMsg", new
        String[]{propsFilePath}), jagtool.instance());
    }

    Properties props = new Properties();

    try
    {
      props.load(input);
    }
    catch (IOException e)
    {
      throw new JTException(_resources.getString("cannotLoadCommandsFileMsg", new
        String[]{propsFilePath}), jagtool.instance(), e);
    }
    finally
    {
      try
      {
        input.close();
      }
      catch (IOException e)
      {
      }
    }

    // The properties are replaced as a whole. _commands is not cleared, so command names from an
    // earlier initialize() remain.
    _commandProps = props;

    Enumeration propNames = _commandProps.propertyNames();

    while (propNames.hasMoreElements())
    {
      String key = (String)propNames.nextElement();
      String className = _commandProps.getProperty(key);

      // Keys without a dot name commands; dotted keys are command properties
      if (key.indexOf(".") == -1)
      {
        if (className == null)
        {
          _logger.println(_resources.getString("noClassSpecifiedForCommandMsg", new
            Object[]{key}));
          continue;
        }
        else
        {
          // Only the class name is stored here. The class is loaded on the first createCommand()
          // for that name.
          _commands.put(key, className);
        }
      }
    }
  }

  /**
   * Get an instance of the CommandFactory.
   * @return The CommandFactory instance.
   */
  public static CommandFactory instance()
  {
    if (_instance == null)
    {
      _instance = new CommandFactory();
    }

    return _instance;
  }

  /**
   * Load the class of the specified Command.
   * @param name Name of the command.
   * @throws JTException if the Command cannot be properly loaded or registered.
   */
  protected void loadCommand(String name) throws JTException
  {
    Object value = _commands.get(name);

    // The class is already loaded, or the name is not registered, so there is nothing to do.
    if (value == null || value instanceof Class)
    {
      return;
    }

    String className = (String)value;
    Class cmd = null;

    try
    {
      cmd = Class.forName(className);
    }
    catch (ClassNotFoundException en)
    {
      throw new JTException(_resources.getString(
        "cannotLoadCommandClassMsg", new Object[]{className, name}),
        jagtool.instance(), en);
    }

    if (cmd != null)
    {
      try
      {
        Command instance = null;
        // A throwaway instance proves the class can be instantiated and is a Command. A
        // ClassCastException is caught below like any other failure.
        instance = (Command)cmd.newInstance();
        _commands.put(name, instance.getClass());
      }
      catch (Exception ex)
      {
        throw new JTException(_resources.getString(
          "cannotRegisterCommandClassMsg", new Object[]{className, name}),
          jagtool.instance(), ex);
      }
    }
  }
}
