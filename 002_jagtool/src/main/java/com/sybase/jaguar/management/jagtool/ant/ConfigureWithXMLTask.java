/*
 * Wraps an XML-driven configuration command as an Ant task: init creates the command, the setters
 * pass the file name and verbosity to it, and execute hands it the connection context stored by an
 * earlier connect step before running it. checkConnected is called before the shared context is
 * read.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ConfigureWithXMLCommand;

import org.apache.tools.ant.BuildException;

public class ConfigureWithXMLTask extends JagTask
{
    private ConfigureWithXMLCommand _command;

    /**
     *  Runs the underlying command using the shared connection.
     *
     * @exception BuildException
     * @see org.apache.tools.ant.Task
     */
    public void execute() throws BuildException
    {
        checkConnected();

        // The context is read in execute rather than in init, so it reflects whatever connection
        // has been stored by the time this task runs.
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
        _command = new ConfigureWithXMLCommand();
        _command.setLogger(new JagTaskLogger(this));
    } // init

    public void setFile(String fileName) throws Exception
    {
        try
        {
            _command.setFile(fileName);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setFile

    /**
     * Sets the verbose flag on the underlying command.
     *
     * @param verbose Verbosity.
     */
    public void setVerbose(boolean verbose) throws Exception
    {
        try
        {
            _command.setVerbose(verbose);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setVerbose
}
