/*
 * Runs a copy command from Ant: init creates the command with this task's logger, setSource and
 * setTarget forward the two entity names, and execute attaches the shared connection context after
 * checkConnected and then runs the copy. Usage errors from the setters and any failure during run
 * surface as BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.CopyCommand;

import org.apache.tools.ant.BuildException;

public class CopyTask extends JagTask
{
    private CopyCommand _command;

    /**
     *  Runs the underlying copy command using the shared connection.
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
            // Any exception, including an unchecked one, is wrapped with the original as its
            // cause.
            _command.run();
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }

    } // execute

    public void init()
    {
        _command = new CopyCommand();
        _command.setLogger(new JagTaskLogger(this));

    } // init

    public void setSource(String entity) throws Exception
    {
        try
        {
            _command.setSource(entity);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setSource

    public void setTarget(String entity) throws Exception
    {
        try
        {
            _command.setTarget(entity);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setTarget
}
