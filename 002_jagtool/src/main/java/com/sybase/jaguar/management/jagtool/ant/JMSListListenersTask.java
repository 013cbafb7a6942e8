/*
 * Lets an Ant build run JMSListListenersCommand for one entity: init creates the command with a
 * logger writing to this task's log, setEntity forwards the attribute, and execute runs the
 * command.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.JMSListListenersCommand;

import org.apache.tools.ant.BuildException;

public class JMSListListenersTask extends JagTask {

   public void execute() throws BuildException {
      checkConnected();
      // The context is a static field in JagTask, so one connection serves every task in the
      // build.
      _command.setContext(getSharedContext());
      try {
         _command.run();
      }
      catch (Exception e) {
         throw new BuildException(e);
      }
   }

   public void init() {
      _command = new JMSListListenersCommand();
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

   private JMSListListenersCommand _command;
}
