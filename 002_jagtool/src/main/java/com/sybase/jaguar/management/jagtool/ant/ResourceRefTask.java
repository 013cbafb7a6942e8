/*
 * Runs ResourceRefCommand from Ant for one entity, taking a reference name and a value as
 * attributes. Each setter passes its attribute to the command as soon as Ant sets it, so init must
 * have created the command first. execute then attaches the shared static context and runs the
 * command.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ResourceRefCommand;

import org.apache.tools.ant.BuildException;

public class ResourceRefTask extends JagTask {
   /**
    * Executes this task.  With the ResourceRefCommand,
    * create or set the resource reference value.
    *
    * @exception BuildException on a Task-specific error.
    */
   public void execute() throws BuildException {
      // Without an initialized shared context, this throws before the command runs.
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
      _command = new ResourceRefCommand();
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

   public void setRefName(String refName) throws Exception {
      try {
         _command.setRefName(refName);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setValue(String value) throws Exception {
      try {
         _command.setValue(value);
      }
      catch (UsageException e) {
         // A rejected value surfaces as a BuildException that keeps the UsageException as its
         // cause.
         throw new BuildException(e.getMessage(), e);
      }
   }

   private ResourceRefCommand _command;
}
