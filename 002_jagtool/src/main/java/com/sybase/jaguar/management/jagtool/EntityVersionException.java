/*
 * Signals that a version string could not be parsed; carries no message.
 */
package com.sybase.jaguar.management.jagtool;

public class EntityVersionException extends Exception
{
  public EntityVersionException()
  {
  }
}
