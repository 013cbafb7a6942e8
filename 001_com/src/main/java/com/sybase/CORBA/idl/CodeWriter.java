package com.sybase.CORBA.idl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Indenting writer for generated code. A file writer creates <folder>/<dir>/<file> and records
 * the path in Options.files; -cr (Options.cr) gives CR-LF line ends.
 */
class CodeWriter {
  private Options _options;
  private Writer _writer;
  private int _indent;

  CodeWriter(Options options, Writer writer) {
    _options = options;
    _writer = writer;
  }

  CodeWriter(Options options, String dir, String file) throws IOException {
    String path = options.folder;
    if (!dir.equals(""))
      path = path.equals("") ? dir : path + File.separator + dir;
    File f = path.equals("") ? new File(file) : new File(path, file);
    File parent = f.getAbsoluteFile().getParentFile();
    if (parent != null) parent.mkdirs();
    if (options.verbose)
      System.out.println("Writing " + f.getPath());
    _options = options;
    _writer = new FileWriter(f);
    options.files = new List(f.getPath(), options.files);
  }

  /**
   * PBGenerator passes two flags, both false; a file is written the same either way.
   */
  CodeWriter(Options options, String dir, String file, boolean flag1, boolean flag2)
    throws IOException
  {
    this(options, dir, file);
  }

  void indent() {
    _indent++;
  }

  void outdent() {
    if (_indent > 0) _indent--;
  }

  void write(String s) throws IOException {
    _writer.write(s);
  }

  void writeIndent() throws IOException {
    for (int i = 0; i < _indent; i++) _writer.write("    ");
  }

  void newline() throws IOException {
    _writer.write(_options.cr ? "\r\n" : "\n");
  }

  void writeln(String s) throws IOException {
    writeIndent();
    write(s);
    newline();
  }

  /**
   * Access label for the members that follow.
   */
  void _public() throws IOException {
    writeln("public:");
  }

  void close() throws IOException {
    _writer.close();
  }
}
