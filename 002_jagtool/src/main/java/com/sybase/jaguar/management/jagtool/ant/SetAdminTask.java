/*
 * Runs SetAdminCommand from Ant with a reason attribute. init creates the command and routes its
 * output through this task's log. execute refuses to run without an initialized shared context,
 * then runs the command and wraps any failure in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SetAdminCommand;

import org.apache.tools.ant.BuildException;

public class SetAdminTask extends JagTask {
   /**
    * Executes this task.
    *
    * @exception BuildException on a Task-specific error.
    */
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

   /**
    * Creates the command and attaches a logger to it.
    *
    */
   public void init() {
      _command = new SetAdminCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   /**
    * Ant calls this after init, which matters because it depends on the command created there.
    */
   public void setReason(String reason) throws Exception{
      try {
         _command.setReason(reason);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private SetAdminCommand _command;
}
