/*
 * Lets an Ant build run the stub generation command. init creates a GenerateStubsCommand with a
 * JagTaskLogger for this task. The Java and C++ stub attributes, entity, JDK version, strategy and
 * flags are forwarded to it, and a UsageException becomes a BuildException with the same message.
 * execute checks the connection, passes the shared context and runs the command, turning any
 * failure into a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.GenerateStubsCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the stub generation command.
 */

public class GenerateStubsTask extends JagTask
{

	/**
	 * Carries all stub options from the setters to execute; it is null until init, so no setter
	 * can work before Ant has called init.
	 */
	private GenerateStubsCommand _command;

	// JagTask methods

	public void execute()
		throws BuildException
	{
		checkConnected();

		// Pass on any shared context.
		_command.setContext( getSharedContext() );

		try
		{
			// Only the run is inside the try; exceptions from the connection check and context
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
		// Ant calls init before applying attributes, so this command is ready for the setters that
		// follow.
		_command = new GenerateStubsCommand();
		_command.setLogger( new JagTaskLogger( this ) );
	}

	// Task attribute methods

	public void setCompileJavaStubs( boolean compileJavaStubs )
		throws Exception
	{
		try
		{
			_command.setCompileJavaStubs( compileJavaStubs );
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

	public void setCppStubs( boolean cppStubs )
	{
		try
		{
			// This setter has no throws clause; that works because the caught UsageException is
			// rethrown as Ant's BuildException, which is unchecked.
			_command.setCppStubs( cppStubs );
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

	public void setGenerateDependentClasses( boolean generateDependenetClasses )
		throws Exception
	{
		try
		{
			_command.setGenerateDependentClasses( generateDependenetClasses );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setJavaStubCodeBase( String dir )
		throws Exception
	{
		try
		{
			_command.setJavaStubCodeBase( dir );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setJavaStubJarName( String filename )
		throws Exception
	{
		try
		{
			_command.setJavaStubJarName( filename );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}

	public void setJavaStubPackaging( String director )
		throws Exception
	{
		try
		{
			_command.setJavaStubPackaging( director );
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

	public void setJavaStubs( boolean stubs )
		throws Exception
	{
		try
		{
			// The javaStubs flag and the cppStubs flag go to separate command settings; both can
			// be set in one task.
			_command.setJavaStubs( stubs );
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

	public void setPseudoStubs( boolean pseudoStubs )
		throws Exception
	{
		try
		{
			// A rejected flag fails the build when the attribute is set, keeping the command's
			// message and chaining the cause.
			_command.setPseudoStubs( pseudoStubs );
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
