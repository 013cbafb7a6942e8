/*
 * Lets an Ant build run the export command. init creates an ExportCommand with a JagTaskLogger for
 * this task, and the dir, entity, jagJar, verbose and XMLConfig attributes are forwarded to it as
 * Ant sets them. execute checks the connection, passes the shared context and runs the command. A
 * UsageException from a setter fails the build with the same message, and any exception from the
 * run is wrapped in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ExportCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the 'export' command.
 */

public class ExportTask extends JagTask
{
    /**
     * Holds all the export settings between the attribute setters and execute; it is null until
     * init runs.
     */
    private ExportCommand _command;


    // JagTask methods


    public void execute()
        throws BuildException
    {
        checkConnected();

        // Pass on any shared context.
        _command.setContext( getSharedContext() );

        try
        {
            _command.run();
        }
        catch ( Exception exception )
        {
            // Wraps everything thrown by the run, so a build script sees a single BuildException
            // type for export failures.
            throw new BuildException( exception );
        }
    }

    public void init()
    {
        _command = new ExportCommand();
        _command.setLogger( new JagTaskLogger( this ) );
    }


    // Task attribute methods


    public void setDir( String directoryName )
        throws Exception
    {
        try
        {
            // If the command rejects the directory value with a UsageException, the build fails at
            // attribute time with that exception's message.
            _command.setDir( directoryName );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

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

    public void setJagJar( boolean jagJar )
        throws Exception
    {
        try
        {
            _command.setJagJar( jagJar );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setVerbose( boolean verbose )
        throws Exception
    {
        try
        {
            _command.setVerbose( verbose );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setXMLConfig( boolean createXMLConfig )
        throws Exception
    {
        try
        {
            _command.setXMLConfig( createXMLConfig );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }
}
