package com.sybase.jaguar.management.jagtool;

/**
 * Base class for commands. It holds the context, the logger and the status. Subclasses supply the
 * name, description, usage, argument handling and run().
 */
public abstract class BaseCommand implements Command
{
  private static JTResourceManager _baseResources =
    new JTResourceManager(BaseCommand.class);

  /** The context for this command */
  private BaseJTContext _context = null;

  /** The logger for this command */
  private Logger _logger = null;

  /** The status from this command */
  protected int _commandStatus = JTConstants.SUCCESS_STATUS;

  /**
   * Get the context for this command.
   * @return The context for this command.
   */
  public BaseJTContext getBaseJTContext()
  {
    return _context;
  }

  /**
   * Get the status from the command execution.  SUCCESS_STATUS indicates a
   * normal exit.  FAIL_STATUS indicates that the command execution attempted to
   * perform an operation on Jaguar, but it failed to complete.  This could be
   * because of bad arguments or an inability to perform the operation.  (An
   * UsageException should be thrown in this case).  EXCEPTION_STATUS indicates
   * that an exception was thrown and caught by JagTool.
   *
   * @return The status value for this command execution.
   */
  public int getCommandStatus()
  {
    return _commandStatus;
  }

  /**
   * Get the context for this command.
   * @return The context for this command.
   * @see #getBaseJTContext
   */
  public JTContext getContext()
  {
    // A local-only context that is not a JTContext makes this cast throw ClassCastException. Call
    // verifyContext() first, or use getBaseJTContext(). A null context is returned as null.
    return (JTContext)_context;
  }

  /**
   * Get the description of this command.
   * @return The description of this command.
   */
  public abstract String getDescription();

  /**
   * Get the logger for this command.
   * @return The logger for this command.
   */
  public Logger getLogger()
  {
    return _logger;
  }

  /**
   * Get the name of this command.
   * @return The name of this command.
   */
  public abstract String getName();

  /**
   * Get a usage string for this command.
   * @return A usage string for this command.
   */
  public abstract String getUsage();

  /**
   * Is this command hidden or not?  Hidden commands are not displayed during
   * simple usage inspections, such as "help <command-name>".  This defaults to
   * false but is overridable by specifing "command-name.hidden=true" in the
   * .props files.  Performs a call to CommandFactory.instance() each time.
   * @return True if the command is hidden, otherwise false.
   */
  public boolean isHidden()
  {
    // The key is the command name plus ".hidden", for example "help.hidden". Before
    // CommandFactory.initialize() has run, the factory has no properties, so the "false" default
    // applies.
    String propName = getName() + "." + JTConstants.HIDDEN_COMMAND_PROP;
    String propValue = CommandFactory.instance().getCommandProp(propName,
      "false");
    // Any value other than "true", in any letter case, leaves the command visible.
    return propValue.equalsIgnoreCase("true");
  }

  /**
   * Print a new line to the output print stream.
   */
  public void println()
  {
    // setLogger() must be called first, or this throws NullPointerException. The same holds for
    // println(String).
    _logger.println();
  }

  /**
   * Print a string to the output print stream followed by a new line.
   * @param string String to output.
   */
  public void println(String string)
  {
    _logger.println(string);
  }

  /**
   * Run the command.
   * @throws Exception This will throw any exception that may occur during the
   *                   command's execution.  The caller of Command.run() is
   *                   responsible for catching exceptions from this method and
   *                   handling them as it is most appropriate.
   */
  public abstract void run() throws Exception;

  /**
   * Set the argument list for the command.  Arguments are in the order they appear
   * on the command line.  For instance, calling "jagtool help jagtool" would be
   * analogous to the code: <code>Command help = cf.createCommand("help"); <p>
   * String[] args = {"jagtool"}; <p> help.setArgs(args);</code>
   *
   * @param args List of Strings that represent the arguments to the command.
   * @throws Exception This will throw any exception that may occur during the
   *                   setting of the argument list.  The caller of
   *                   Command.setArgs() is responsible for catching exceptions
   *                   from this method and handling them as it is most
   *                   appropriate.
   */
  public abstract void setArgs(String args[]) throws Exception;

  /**
   * Set the context for this command.
   * @param jtcontext The new context for this command.
   * @see #getBaseJTContext
   */
  public void setContext(BaseJTContext jtcontext)
  {
    _context = jtcontext;
  }

  /**
   * Set the logger for this command.
   * @param logger The new logger for this command.
   */
  public void setLogger(Logger logger)
  {
    _logger = logger;
  }

  /**
   * Does the command allow local execution (not requiring a connection to the
   * ORB)?
   *
   * @return Defaults to false.  Override and return true for commands that allow
   * local execution.
   */
  public boolean supportsLocalExecution()
  {
    // Returning false makes verifyContext() reject every context that is not a JTContext.
    return false;
  }

  /**
   * Verify that the context is set correctly for this command.  If the context
   * does not allow local execution and a local context is being used, throw a
   * UsageException.
   *
   * @throws UsageException Thrown when an improper context is being used.
   */
  public void verifyContext() throws UsageException
  {
    // A null context also fails the instanceof test. So a command that needs a remote context
    // throws here when no context has been set.
    if (!supportsLocalExecution() && !(_context instanceof JTContext))
    {
      throw new UsageException(_baseResources.getString("nolocal", new String[]{
        getName()}), this);
    }
  }
}
