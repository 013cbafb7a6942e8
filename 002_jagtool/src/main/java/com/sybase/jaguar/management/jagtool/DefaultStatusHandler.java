package com.sybase.jaguar.management.jagtool;

/**
 * Status messages of a long-running command, written to the command's logger.
 */
public class DefaultStatusHandler
{
  private Logger _logger;

  public DefaultStatusHandler(Logger logger)
  {
    _logger = logger;
  }

  public void addConsoleMsg(String msg)
  {
    _logger.println(msg);
  }
}
