/*
 * Lets an Ant build run the type library and registry generation command. init builds a
 * GenerateTlbRegCommand with a JagTaskLogger for this task, and the entity, output directory,
 * proxy server location and flags are forwarded to it as Ant sets them. execute checks the
 * connection, passes the shared context and runs the command. Usage errors from setters fail the
 * build with their message, and run failures are wrapped in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.GenerateTlbRegCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the type library and registry generation command.
 */

public class GenerateTlbRegTask extends JagTask
{

	private GenerateTlbRegCommand _command;

	public void execute()
		throws BuildException
	{
		checkConnected();

		// Pass on any shared context.
		_command.setContext( getSharedContext() );

		try
		{
			// Any exception from the run is wrapped whole, so Ant reports it as a build failure
			// with the original as the cause.
			_command.run();
		}
		catch ( Exception exception )
		{
			throw new BuildException( exception );
		}
	}

	public void init()
	{
		_command = new GenerateTlbRegCommand();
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

	public void setOutputDir( String outputDir )
		throws Exception
	{
		try
		{
			// The directory string is not checked here; a UsageException from the command fails
			// the build with its message.
			_command.setOutputDir( outputDir );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}    

	public void setProxyServerLoc( String proxyServerLoc )
		throws Exception
	{
		try
		{
			_command.setProxyServerLoc( proxyServerLoc );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setRegister( boolean register )
		throws Exception
	{
		try
		{
			// Only a UsageException is converted; other checked exceptions pass through the throws
			// Exception clause.
			_command.setRegister( register );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setSaveMidl( boolean saveMidl )
		throws Exception
	{
		try
		{
			_command.setSaveMidl( saveMidl );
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
}
