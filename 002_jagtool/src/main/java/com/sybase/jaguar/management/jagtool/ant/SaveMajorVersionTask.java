/*
 * Runs SaveMajorVersionCommand from Ant, passing the entity and comment attributes to a command
 * built in init. execute requires an initialized shared context, then runs the command and wraps
 * any exception in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SaveMajorVersionCommand;

import org.apache.tools.ant.BuildException;

public class SaveMajorVersionTask extends JagTask {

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
      _command = new SaveMajorVersionCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   /**
    * The order of attributes in the build file does not matter, because each setter only hands its
    * value to the command and the command runs later, in execute.
    */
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

   private SaveMajorVersionCommand _command;
}
