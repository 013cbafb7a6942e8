/*
 * Lets Ant run RestoreVersionCommand for an entity and version given as attributes. init creates
 * the command with a logger that writes to this task's log, and execute runs it after
 * checkConnected.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.RestoreVersionCommand;

import org.apache.tools.ant.BuildException;

public class RestoreVersionTask extends JagTask {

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
      _command = new RestoreVersionCommand();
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

   /**
    * The version arrives as raw attribute text, and checking it is left to the command. A
    * UsageException from the command becomes a BuildException with the same message.
    */
   public void setVersion(String version) throws Exception {
      try {
         _command.setVersion(version);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private RestoreVersionCommand _command;
}
