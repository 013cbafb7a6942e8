/*
 * Wraps JMSListMessagesCommand as an Ant task. init creates the command and routes its output to
 * this task's log, and the entity, maximum and selector attributes are passed straight to the
 * command. execute then attaches the shared session context and runs the command.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.JMSListMessagesCommand;

import org.apache.tools.ant.BuildException;

public class JMSListMessagesTask extends JagTask {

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
      _command = new JMSListMessagesCommand();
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
    * The maximum is passed as the raw attribute string. If the command rejects it, the
    * UsageException becomes a BuildException that keeps its message and cause.
    */
   public void setMaximum(String maximum) throws Exception {
      try {
         _command.setMaximum(maximum);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setSelector(String selector) throws Exception {
      try {
         _command.setSelector(selector);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private JMSListMessagesCommand _command;
}
