package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.ExistsCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the 'exists' command.
 */

public class ExistsTask extends JagTask
{
    private ExistsCommand _command;
    /**
     * Name of the project property to set; it is used only when the entity exists.
     */
    private String _property;


    // JagTask methods


    public void execute()
        throws BuildException
    {
        checkConnected();

        // Pass on any shared context.
        _command.setContext( getSharedContext() );

        // Only a positive result sets the property; when the entity is absent it stays unset, so
        // build files should test whether it is defined, not its value.
        try
        {
            _command.run();

            // Report the results by setting the value of the specified variable.
            if ( _command.getExists() )
                project.setProperty( _property, "true" );
        }
        catch ( Exception exception )
        {
            throw new BuildException( exception );
        }
    }

    public void init()
    {
        // Must exist before Ant applies the attributes.
        _command = new ExistsCommand();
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

    public void setProperty( String property )
    {
        // Only stored here and read in execute.
        _property = property;
    }
}
