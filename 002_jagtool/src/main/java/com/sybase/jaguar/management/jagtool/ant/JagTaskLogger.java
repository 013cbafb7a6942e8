/*
 * Adapts the jagtool Logger interface to Ant by passing each printed line to the owning task's log
 * method.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.Logger;

import java.io.PrintStream;

import org.apache.tools.ant.Task;

/**
 * Logger which sends output through an ant Task logger.
 */
public class JagTaskLogger implements Logger {

   public JagTaskLogger(Task ownerTask) {
      _task = ownerTask;
   }

   /**
    * Returns System.out unless setOutputPrintStream replaced it. Neither println method writes to
    * this stream.
    */
   public PrintStream getOutputPrintStream() {
      return _out;
   }

   public void println() {
      _task.log("");
   }

   public void println(String s) {
      _task.log(s);

   }

   public void setOutputPrintStream(PrintStream out) {
      _out = out;
   }

   protected PrintStream _out = System.out;
   private Task _task;
}
