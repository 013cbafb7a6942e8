/*
 * Ant task that configures and runs a SyncCommand. Ant calls init first, which creates the command
 * and attaches a task logger. Each attribute setter then forwards its value straight to that
 * command, converting a UsageException into a BuildException with the same message and cause. The
 * execute method sets the shared context and runs the command, wrapping any exception in a
 * BuildException. The task keeps no state besides the command, so all validation and the meaning
 * of each option live in SyncCommand.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SyncCommand;

import org.apache.tools.ant.BuildException;

public class SyncTask extends JagTask
{
        /**
         * Created in init and used by every setter and by execute, so it must exist before
         * attributes are applied; Ant's order of init, then attributes, then execute ensures that.
         */
        private SyncCommand _command;
    public void execute() throws BuildException
    {

                // legality checks
                checkConnected();
                // Set at execute time, after every attribute has been forwarded, so the command
                // has both its context and its options before run.
                _command.setContext(getSharedContext());
                // execute the command
                try {
                        _command.run();
                } catch (Exception e) {
                        // Any exception from run, checked or unchecked, becomes a BuildException
                        // with the original as its cause, so Ant reports it as a build failure at
                        // this task.
                        throw new BuildException(e);
                }
    }
    public void init() {
                _command = new SyncCommand();
                // set the logger
                JagTaskLogger logger = new JagTaskLogger(this);
                _command.setLogger(logger);
    }
    public void setAppfiles(boolean value) throws Exception 
    {
                // Ant converts the attribute text to a boolean before calling this: true, yes and
                // on give true, and any other text gives false; the same holds for every boolean
                // setter below.
                try {
                        _command.setAppfiles(value); // throws UsageException
                } catch (UsageException ue) {
            throw new BuildException(ue.getMessage(),ue);
        }
    }
    public void setClientappfiles(boolean value) throws Exception 
    {
                try {
                        _command.setClientappfiles(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setCluster(String value) throws Exception 
    {
                try {
                        // The cluster name is forwarded as given, and only the command decides
                        // whether it is acceptable.
                        _command.setCluster(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setClusterfiles(boolean value) throws Exception 
    {
                try {
                        _command.setClusterfiles(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setConnectorfiles(boolean value) throws Exception 
    {
                try {
                        _command.setConnectorfiles(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setEntity(String entity) throws Exception 
    {
                try {
                        _command.setEntity(entity); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setNewprimary(boolean value) throws Exception 
    {
                try {
                        // The task keeps no copy of any attribute, so the command is the only
                        // holder of these settings.
                        _command.setNewprimary(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setNewversion(boolean value) throws Exception 
    {
                try {
                        _command.setNewversion(value);  // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setPackagefiles( boolean value) throws Exception 
    {
                try {
                        _command.setPackagefiles(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setPassword(String value) throws Exception 
    {
                try {
                        // The password is handed to the command as plain text, with no change
                        // here.
                        _command.setPassword(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setRefresh(boolean value) throws Exception 
    {
                try {
                        _command.setRefresh(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setRestart(boolean value) throws Exception 
    {
                try {
                        _command.setRestart(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setServers(String csv) throws Exception 
    {
                try {
                        // The list is passed as one unsplit string, so any splitting on commas is
                        // left to the command.
                        _command.setServers(csv); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setServletfiles(boolean value) throws Exception 
    {
                try {
                        _command.setServletfiles(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setUser(String value) throws Exception 
    {
                try {
                        // User and password are separate attributes, each forwarded in its own
                        // call, and nothing in this class depends on the order Ant applies them.
                        _command.setUser(value);  // throws UsageException
                } catch (UsageException ue) {
            throw new BuildException(ue.getMessage(),ue);
        }
    }
    public void setVerbose(boolean value) throws Exception 
    {
                try {
                        _command.setVerbose(value);  // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setWaitfor(String value) throws Exception 
    {
                try {
                        // The wait value stays a string here, so any numeric parsing or range
                        // check happens in the command.
                        _command.setWaitfor(value);  // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
    public void setWebappfiles(boolean value) throws Exception 
    {
                try {
                        _command.setWebappfiles(value); // throws UsageException
                } catch (UsageException ue) {
                        throw new BuildException(ue.getMessage(),ue);
                }
    }
}
