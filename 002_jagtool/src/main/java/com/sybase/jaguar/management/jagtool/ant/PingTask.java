/*
 * Makes PingCommand available as an Ant task. init creates the command with a logger that feeds
 * this task's log, and setEntity names the target. execute requires an initialized shared context,
 * then runs the command and turns any exception into a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.PingCommand;

import org.apache.tools.ant.BuildException;

public class PingTask extends JagTask {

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
      _command = new PingCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setEntity(String entity) throws Exception {
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private PingCommand _command;
}
