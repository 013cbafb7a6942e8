package com.sybase.jaguar.management.jagtool;

/**
 * A condition the code relies on; a false one is a fault of the program.
 */
class Assert
{
  /**
   * Throws IllegalStateException with the message, naming the source's class, when the
   * condition is false.
   */
  static void check(Object source, boolean condition, String message)
  {
    if (!condition)
    {
      throw new IllegalStateException(source.getClass().getName() + ": " + message);
    }
  }
}
