package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ManageJMSListenersCommand;

import org.apache.tools.ant.BuildException;

/**
 * Setters rely on init() having created the command. Ant calls init() before it applies
 * attributes.
 */
public class ManageJMSListenersTask extends JagTask {
   /**
    * Executes this task.  With the ManageJMSListenersCommand,
    * add, remove, or set the jms listener list for the entity.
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
   public void init() throws BuildException{
      _command = new ManageJMSListenersCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setAction(String action) throws BuildException{
      try {
         _command.setAction(action);
      }
      catch (UsageException e) {
         // Only the message is carried over. The UsageException is not attached as cause, unlike
         // most tasks in this package.
         throw new BuildException(e.getMessage());
      }
   }

   /**
    * Same wrapping as setAction: the message is kept and the stack trace of the UsageException is
    * dropped.
    */
   public void setEntity(String entity) throws BuildException{
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage());
      }
   }

   public void setListener(String listener) throws BuildException{
      try {
         _command.setListener(listener);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage());
      }
   }

   private ManageJMSListenersCommand _command;
}
