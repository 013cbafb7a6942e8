/*
 * Lets Ant run ListVersionsCommand for one entity. init builds the command with a logger that
 * writes into this task's log, and setEntity forwards the attribute. execute runs the command only
 * after checkConnected finds an initialized shared context.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ListVersionsCommand;

import org.apache.tools.ant.BuildException;

public class ListVersionsTask extends JagTask {

   public void execute() throws BuildException {
      checkConnected();
      _command.setContext(getSharedContext());
      try {
         _command.run();
      }
      catch (Exception e) {
         throw new BuildException(e);
      }
   }

   public void init() {
      _command = new ListVersionsCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setEntity(String entity) throws Exception {
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         // Keeps the UsageException as the cause.
         throw new BuildException(e.getMessage(), e);
      }
   }

   private ListVersionsCommand _command;
}
