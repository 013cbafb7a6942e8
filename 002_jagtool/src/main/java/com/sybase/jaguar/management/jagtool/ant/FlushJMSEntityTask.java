/*
 * Lets an Ant build run the flushJMSEntity command. init builds the command with a JagTaskLogger
 * for this task, setEntity forwards the entity name, and execute checks the connection, passes the
 * shared context and runs the command.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.FlushJMSEntityCommand;

import org.apache.tools.ant.BuildException;

/** 
 * Ant task for the flushJMSEntity command.
 */
 
public class FlushJMSEntityTask
extends JagTask
{
    private FlushJMSEntityCommand _command;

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
            throw new BuildException( exception );
        }
    }

    public void init()
    {
        _command = new FlushJMSEntityCommand();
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
            // A rejected entity name fails the build at attribute time, keeping the command's
            // message and chaining the cause.
            throw new BuildException( exception.getMessage(), exception );
        }
    }
}
