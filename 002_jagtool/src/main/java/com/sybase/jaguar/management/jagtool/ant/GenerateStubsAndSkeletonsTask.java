/*
 * Lets an Ant build run the combined stub and skeleton generation command. init builds a
 * GenerateStubsAndSkeletonsCommand with a JagTaskLogger for this task. Each attribute setter,
 * covering Java and C++ code bases, stub jar name and packaging, stub type, JDK version, strategy
 * and flags, forwards its value to that command. A UsageException from a setter becomes a
 * BuildException with the same message. execute checks the connection, passes the shared context
 * and runs the command, wrapping any exception in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.GenerateStubsAndSkeletonsCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the stub and skeleton generation command.
 */

public class GenerateStubsAndSkeletonsTask extends JagTask
{

	/**
	 * The one command instance shared by init, all setters and execute; all options build up here
	 * until the run.
	 */
	private GenerateStubsAndSkeletonsCommand _command;

	// JagTask methods

	public void execute()
		throws BuildException
	{
		// Runs before the context is set, so if it throws, execute stops before the command is
		// touched.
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
		// Created here rather than in a constructor because Ant calls init before applying
		// attributes, which all need this command.
		_command = new GenerateStubsAndSkeletonsCommand();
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

	public void setCppSkelCodeBase( String dir )
		throws Exception
	{
		try
		{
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

	/**
	 * Unlike its neighbours, this setter has no throws clause; that is possible because the
	 * UsageException is caught and rethrown as Ant's BuildException, which is unchecked.
	 */
	public void setCppStubs( boolean cppStubs )
	{
		try
		{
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

	public void setGenerateSkels( boolean generateSkels )
		throws Exception
	{
		try
		{
			// generateSkels and pseudoStubsAndSkels are separate command settings; this task does
			// not check them against each other and leaves any conflict to the command.
			_command.setGenerateSkels( generateSkels );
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
			// Like every setter here, a rejected value fails the build when Ant sets the
			// attribute, before execute and before the connection check.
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

	public void setPseudoStubsAndSkels( boolean pseudoStubsAndSkels )
		throws Exception
	{
		try
		{
			_command.setPseudoStubsAndSkels( pseudoStubsAndSkels );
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
			// The strategy string is passed on as given; any validation happens in the command and
			// surfaces as a UsageException.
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
			// Only a UsageException is converted to a BuildException; other checked exceptions
			// leave through the throws Exception clause.
			_command.setVerbose( verbose );
		}
		catch ( UsageException exception )
		{
			throw new BuildException( exception.getMessage(), exception );
		}
	}
}
