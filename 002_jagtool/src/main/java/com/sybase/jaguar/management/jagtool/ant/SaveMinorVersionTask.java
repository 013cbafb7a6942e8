/*
 * Follows the same pattern for SaveMinorVersionCommand. init creates the command and connects its
 * output to this task's log, and setComment and setEntity forward their attributes. execute then
 * runs the command against the shared context.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SaveMinorVersionCommand;

import org.apache.tools.ant.BuildException;

public class SaveMinorVersionTask extends JagTask {

   public void execute() throws BuildException {
      checkConnected();
      // The context is attached just before run, because it is static and may have changed since
      // init.
      _command.setContext(getSharedContext());
      try {
         _command.run();
      }
      catch (Exception e) {
         // Any exception from run, checked or not, reaches Ant as a BuildException with the
         // original exception as cause.
         throw new BuildException(e);
      }
   }

   public void init() {
      _command = new SaveMinorVersionCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setComment(String comment) throws Exception {
      try {
         _command.setComment(comment);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setEntity(String entity) throws Exception {
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private SaveMinorVersionCommand _command;
}
