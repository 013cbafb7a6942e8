/*
 * Runs the getMonitorStats command from Ant. Unlike the other tasks, the setters only store type
 * and name in fields, and execute applies them to the command after the connection check and the
 * context hand-off.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.commands.GetMonitorStatsCommand;

import org.apache.tools.ant.BuildException;

/**
 * Ant task for the getMonitorStats command.
 */

public class GetMonitorStatsTask extends JagTask
{
	private GetMonitorStatsCommand _command;

	private String _type = null;

	private String _name = null;

	public void execute()
		throws BuildException
	{
		checkConnected();

		// Pass on any shared context.
		_command.setContext( getSharedContext() );

		try
		{
			// An unset or empty name is replaced by "-" before setEntity(type, name) is called,
			// and the field keeps "-" for any later run.
			if ( _name == null || _name.equals("") ) {
				_name = "-";
			} 

			// setEntity runs inside the try, so a rejection of type or name reaches Ant wrapped in
			// a BuildException rather than at attribute time.
			_command.setEntity( _type, _name );
			_command.run();
		}
		catch ( Exception exception )
		{
			throw new BuildException( exception );
		}
	}

	public void init()
		throws BuildException
	{
		_command = new GetMonitorStatsCommand();
		_command.setLogger( new JagTaskLogger( this ) );
	}

	public void setName( String name )
		throws BuildException
	{
		_name = name;
	}

	public void setType( String type )
		throws BuildException
	{
		_type = type;
	}

}
