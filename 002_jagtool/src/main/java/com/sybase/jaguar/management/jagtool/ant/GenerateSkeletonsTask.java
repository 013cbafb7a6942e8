/*
 * Lets an Ant build run the skeleton generation command. init creates a GenerateSkeletonsCommand
 * with a JagTaskLogger for this task. Each attribute setter (code bases, entity, stub type, JDK
 * version, strategy and flags) forwards its value to that command and converts a UsageException
 * into a BuildException with the same message. execute checks the connection, passes the shared
 * context and runs the command, wrapping any failure in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.GenerateSkeletonsCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the skeleton generation command.
 */

public class GenerateSkeletonsTask extends JagTask
{

	/**
	 * Accumulates every generation option from the setters; execute runs it as configured, with no
	 * defaults applied by this task.
	 */
	private GenerateSkeletonsCommand _command;

	// JagTask methods

	public void execute()
		throws BuildException
	{
		// Runs before the context is passed on, so if this check throws, the command never runs.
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
		// Ant calls init before setting attributes, so this instance exists when the setters below
		// forward their values.
		_command = new GenerateSkeletonsCommand();
		_command.setLogger( new JagTaskLogger( this ) );
	}

	// Task attribute methods

	public void setCompileJavaSkels( boolean compileJavaSkels )
		throws Exception
	{
		try
		{
			_command.setCompileJavaSkels( compileJavaSkels );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setCppSkelCodeBase( String dir )
		throws Exception
	{
		try
		{
			// The directory goes straight to the command; only a UsageException is converted, and
			// other checked exceptions leave through the throws Exception clause.
			_command.setCppSkelCodeBase( dir );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}
    public void setCppStubCodeBase( String dir )
        throws Exception
    {
		try
		{
			_command.setCppStubCodeBase( dir );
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

	public void setJavaSkelCodeBase( String dir )
		throws Exception
	{
		try
		{
			_command.setJavaSkelCodeBase( dir );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setJavaStubType( String type )
		throws Exception
	{
		try
		{
			_command.setJavaStubType( type );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setJdkVersion( String jdkVersion )
		throws Exception
	{
		try
		{
			_command.setJdkVersion( jdkVersion );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setPseudoSkels( boolean pseudoSkels )
		throws Exception
	{
		try
		{
			_command.setPseudoSkels( pseudoSkels );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setStrategy( String strategy )
		throws Exception
	{
		try
		{
			// The strategy string is not checked here; any validation is left to the command,
			// which reports through UsageException.
			_command.setStrategy( strategy );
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
