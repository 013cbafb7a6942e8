package com.sybase.CORBA.expr;

/**
 * A selector that does not parse, or that cannot be evaluated for a message.
 */
public class ErrorValue extends Exception
{
  public ErrorValue(String message) {
    super(message);
  }
}
