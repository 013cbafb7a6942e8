/*
 * Deletes a named JMS entity from Ant: init creates the delete command, setEntity and
 * setRemoveListeners configure it, and execute checks the connection, passes the shared context
 * and runs the command. Usage errors from the setters keep their message in the BuildException,
 * while failures during run are wrapped whole.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.DeleteJMSEntityCommand;

import org.apache.tools.ant.BuildException;

public class DeleteJMSEntityTask extends JagTask
{
    private DeleteJMSEntityCommand _command;

    /**
     *  Runs the underlying delete command using the shared connection.
     *
     * @exception BuildException 
     * @see org.apache.tools.ant.Task
     */
    public void execute() throws BuildException
    {
        checkConnected();

        _command.setContext(getSharedContext());

        try
        {
            _command.run();
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }

    } // execute

    public void init()
    {
	_command = new DeleteJMSEntityCommand();
	_command.setLogger(new JagTaskLogger(this));

    } // init

    public void setEntity(String entityName) throws Exception
    {
        try
        {
            _command.setEntity(entityName);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setEntity

    /**
     * Sets the RemoveListeners option on the underlying command.
     *
     * @param removeListeners The option's value.
     */
    public void setRemoveListeners(boolean removeListeners)
        throws Exception
    {
        try
        {
            // The boolean comes from Ant's attribute conversion, so attribute values such as true,
            // yes or on arrive here as true.
            _command.setRemoveListeners(removeListeners);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setRemoveListeners

}
