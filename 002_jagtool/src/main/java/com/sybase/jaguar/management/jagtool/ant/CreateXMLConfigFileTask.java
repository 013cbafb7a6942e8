package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.CreateXMLConfigFileCommand;

import org.apache.tools.ant.BuildException;

/**
 * Ant task that runs CreateXMLConfigFileCommand on the shared connection. Each attribute maps
 * directly to the command setter of the same name.
 */
public class CreateXMLConfigFileTask extends JagTask
{
    private CreateXMLConfigFileCommand _command;

    /**
     *  Runs the underlying command using the shared connection.
     *
     * @exception BuildException
     * @see org.apache.tools.ant.Task
     */
    public void execute() throws BuildException
    {
        checkConnected();

        // The shared context must be installed before run.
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


    /**
     * Runs before any setter, so _command is ready when attributes are applied.
     */
    public void init()
    {
	_command = new CreateXMLConfigFileCommand();
	_command.setLogger(new JagTaskLogger(this));
    } // init

    /**
     * Sets the type of configuration information expected in the XML file.
     */
    public void setConfigType(String type) throws Exception
    {
        // A rejected value surfaces as a BuildException with the command's message.
        try
        {
            _command.setConfigType(type);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setConfigType

    public void setDir(String dir) throws Exception
    {
        try
        {
            _command.setDir(dir);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setDir

    /**
     * Sets the EAServerPropsOnly flag on the underlying command.
     *
     * @param flag The flag's state.
     */
    public void setEAServerPropsOnly(boolean flag)
        throws Exception
    {
        try
        {
            _command.setEAServerPropsOnly(flag);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setEAServerPropsOnly

    /**
     * Sets the Entity option on the underlying command.
     *
     * @param entity Entity option.
     */
    public void setEntity(String entity) throws Exception
    {
        try
        {
            _command.setEntity(entity);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setEntity

    /**
     * Sets the verbose flag on the underlying command.
     *
     * @param verbose Verbosity.
     */
    public void setVerbose(boolean verbose) throws Exception
    {
        // Same conversion applies as for the flag above.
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
