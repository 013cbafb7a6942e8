package com.sybase.jaguar.management.jagtool;

/**
 * A command failed. jagtool prints the message, prefixed with the command's name when there is
 * a command, and the stack trace of the nested exception, if any.
 */
public class JTException extends Exception
{
  private Command _command;

  public JTException(String message)
  {
    this(message, null, null);
  }

  public JTException(String message, Command command)
  {
    this(message, command, null);
  }

  public JTException(String message, Command command, Throwable nested)
  {
    super(message, nested);
    _command = command;
  }

  /** The command that failed, or null. */
  public Command getCommand()
  {
    return _command;
  }

  /** The exception that caused the failure, or null. */
  public Throwable getNestedException()
  {
    return getCause();
  }
}
