package com.sybase.jaguar.management.jagtool;

/**
 * A Command is a presentation-level concept.  It just provides the means for
 * what the user sees as a command.  The actual Jaguar command should be
 * handled by instances of the server-side JCommand interface (or by some other
 * means that the developer dreams up, of course).
 */
public interface Command
{
  /**
   * Get the status from the command execution.  SUCCESS_STATUS indicates
   * a normal exit.  FAIL_STATUS indicates that the command execution
   * attempted to perform an operation on Jaguar, but it failed to complete.
   * This could be because of bad arguments or an inability to perform the
   * operation.  (An UsageException should be thrown in this case).
   * EXCEPTION_STATUS indicates that an exception was thrown and caught by
   * JagTool.
   *
   * @return The status value for this command execution.
   */
  public int getCommandStatus();

  /**
   * Get the description of this command.
   *
   * @return The description of this command.
   */
  public String getDescription();

  /**
   * Get the name of this command.
   *
   * @return The name of this command.
   */
  public String getName();

  /**
   * Get a usage string for this command.
   *
   * @return A usage string for this command.
   */
  public String getUsage();

  /**
   * Is this command hidden or not?  Hidden commands are not displayed during
   * simple usage inspections, such as "help <command-name>".
   *
   * @return True if the command is hidden, otherwise false.
   */
  public boolean isHidden();

  /**
   * Run the command.
   *
   * @throws Exception This will throw any exception that may occur during the
   *                   command's execution.  The caller of Command.run() is responsible
   *                   for catching exceptions from this method and handling them as
   *                   it is most appropriate.
   */
  public void run() throws Exception;

  /**
   * Set the argument list for the command.  Arguments are in the order they
   * appear on the command line.  For instance, calling "jagtool help jagtool"
   * would be analogous to the code:
   * <code>Command help = cf.createCommand("help");
   * <p> String[] args = {"jagtool"};
   * <p> help.setArgs(args);</code>
   *
   * @param args List of Strings that represent the arguments to the command.
   * @throws Exception This will throw any exception that may occur during
   *                   the setting of the argument list.  The caller of Command.setArgs()
   *                   is responsible for catching exceptions from this method and handling
   *                   them as it is most appropriate.
   */
  public void setArgs(String[] args) throws Exception;
}
