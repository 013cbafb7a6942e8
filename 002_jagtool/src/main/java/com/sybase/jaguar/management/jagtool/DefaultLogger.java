/*
 * Writes log lines to a print stream, System.out unless setOutputPrintStream replaces it.
 */
package com.sybase.jaguar.management.jagtool;

import java.io.PrintStream;

public class DefaultLogger implements Logger
{
  protected PrintStream _out = System.out;

  public PrintStream getOutputPrintStream()
  {
    return _out;
  }

  public void println()
  {
    // Routes through println(String), so overrides of it apply here.
    println("");
  }

  public void println(String string)
  {
    _out.println(string);
  }

  public void setOutputPrintStream(PrintStream out)
  {
    _out = out;
  }
}
