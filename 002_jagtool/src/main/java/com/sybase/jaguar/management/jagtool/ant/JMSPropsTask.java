/*
 * Runs JMSPropsCommand from Ant for the entity given as an attribute. The command is created in
 * init, configured through setEntity, then run in execute against the static shared context. Any
 * exception from run is rethrown wrapped in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.JMSPropsCommand;

import org.apache.tools.ant.BuildException;

public class JMSPropsTask extends JagTask {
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
      _command = new JMSPropsCommand();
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

   private JMSPropsCommand _command;
}
