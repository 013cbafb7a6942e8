/*
 * Wraps ManageJMSSelectorsCommand for Ant. The action, entity and selector attributes are passed
 * to the command created in init. execute runs the command against the connection stored in
 * JagTask's static context.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ManageJMSSelectorsCommand;

import org.apache.tools.ant.BuildException;

public class ManageJMSSelectorsTask extends JagTask {
   /**
    * Executes this task.  With the ManageJMSSelectorsCommand,
    * add or remove selectors on an entity.
    *
    * @exception BuildException on a Task-specific error.
    */
   public void execute() throws BuildException {
      // Fails early with the not-connected message, before the command can see a null or
      // uninitialized context.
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
   public void init() throws BuildException{
      // Each task instance gets its own command, so attribute values never carry over between
      // tasks.
      _command = new ManageJMSSelectorsCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setAction(String action) throws BuildException{
      try {
         _command.setAction(action);
      }
      catch (UsageException e) {
         // Unlike most tasks here, this keeps only the message and does not attach the
         // UsageException as the cause.
         throw new BuildException(e.getMessage());
      }
   }

   public void setEntity(String entity) throws BuildException{
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage());
      }
   }

   public void setSelector(String selector) throws BuildException{
      try {
         _command.setSelector(selector);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage());
      }
   }

   private ManageJMSSelectorsCommand _command;
}
