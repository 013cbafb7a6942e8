/*
 * Lets an Ant build run the enventry command. init builds an EnvEntryCommand with a JagTaskLogger
 * for this task, and the entity, entryName and value attributes go straight to it. execute checks
 * the connection, passes the shared context and runs the command. Usage errors from setters keep
 * their message in a BuildException, and failures during the run are wrapped whole.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.EnvEntryCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the 'enventry' command.
 */

public class EnvEntryTask extends JagTask
{
    private EnvEntryCommand _command;


    // JagTask methods


    public void execute()
        throws BuildException
    {
        checkConnected();

        // Pass on any shared context.
        _command.setContext( getSharedContext() );

        try
        {
            // Only the run is inside the try; exceptions from the connection check and the context
            // hand-off above leave execute unwrapped.
            _command.run();
        }
        catch ( Exception exception )
        {
            throw new BuildException( exception );
        }
    }

    public void init()
    {
        // Created before any attribute is applied, since every setter below forwards into this
        // instance.
        _command = new EnvEntryCommand();
        _command.setLogger( new JagTaskLogger( this ) );
    }


    // Task attribute methods


    public void setEntity( String entityName )
        throws Exception
    {
        try
        {
            _command.setEntity( entityName );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setEntryName( String entryName )
        throws Exception
    {
        try
        {
            _command.setEntryName( entryName );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setValue( String value )
        throws Exception
    {
        try
        {
            _command.setValue( value );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }
}
