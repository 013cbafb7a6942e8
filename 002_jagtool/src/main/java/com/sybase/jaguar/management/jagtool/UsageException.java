package com.sybase.jaguar.management.jagtool;

/**
 * The arguments do not match a command's usage. jagtool prints the message, if any, and the
 * usage of the command that raised it.
 */
public class UsageException extends Exception
{
  private Command _command;

  public UsageException(Command command)
  {
    this(null, command);
  }

  public UsageException(String message, Command command)
  {
    super(message);
    _command = command;
  }

  /** The command whose usage is printed. */
  public Command getCommand()
  {
    return _command;
  }
}
