/*
 * Exposes JMSListCommand to Ant through a single type attribute. init must run before setType,
 * because setType calls into the command that init creates. execute fails with the not-connected
 * message when no initialized shared context exists.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.JMSListCommand;

import org.apache.tools.ant.BuildException;

public class JMSListTask extends JagTask {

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
      _command = new JMSListCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setType(String type) throws Exception {
      try {
         _command.setType(type);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private JMSListCommand _command;
}
