/*
 * Lets Ant run SetJagadminPasswordCommand with the old password, new password and server name as
 * attributes. init must build the command before these setters run. execute runs the command only
 * after checkConnected finds an initialized shared context.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SetJagadminPasswordCommand;

import org.apache.tools.ant.BuildException;

public class SetJagadminPasswordTask extends JagTask {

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
      _command = new SetJagadminPasswordCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   /**
    * The password string is handed to the command unchanged. A UsageException from the command
    * becomes a BuildException with its message and cause.
    */
   public void setNewPassword(String pwd) throws Exception {
      try {
         _command.setNewPassword(pwd);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setOldPassword(String pwd) throws Exception {
      try {
         _command.setOldPassword(pwd);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setServerName(String name) throws Exception {
      try {
        _command.setServerName(name);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private SetJagadminPasswordCommand _command;
}
