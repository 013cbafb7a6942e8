/*
 * Logger that writes to a file named at construction, overwriting any existing contents; a null or
 * empty name, a directory, or a file that cannot be opened each raise JTException with a resource
 * message.
 */
package com.sybase.jaguar.management.jagtool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class FileLogger implements Logger
{

  private static JTResourceManager _resources =
    new JTResourceManager(FileLogger.class);

  protected PrintStream _out = System.out;

  private String _fileName = "";
  private File _file;
  private FileOutputStream _fos;

  public FileLogger(String fileName) throws JTException
  {
    if (fileName == null || fileName.length() == 0)
    {
      throw new JTException(_resources.getString("invalidLogFileName"));
    }

    _fileName = fileName;
    _file = new File(_fileName);

    if (_file.isDirectory())
    {
      throw new JTException(_resources.getString("logfileNameIsDirectory", new
        String[]{_fileName}));
    }

    try
    {
      _fos = new FileOutputStream(_file);
      setOutputPrintStream(new PrintStream(_fos));
    }
    catch (IOException ex)
    {
      // Opening failure surfaces as FileNotFoundException, an IOException, and is reported with
      // the read-only message.
      throw new JTException(_resources.getString("logfileReadOnly", new
        String[]{_fileName}));
    }
  }

  public PrintStream getOutputPrintStream()
  {
    return _out;
  }

  public void println()
  {
    // Both println forms end lines with a bare \n rather than the platform line separator.
    _out.print("\n");
  }

  public void println(String string)
  {
    _out.print(string + "\n");
  }

  public void setOutputPrintStream(PrintStream out)
  {
    _out = out;
  }
}
