/*
 * Exposes the deploy command to Ant builds. init creates one DeployCommand with a JagTaskLogger
 * built on this task. Each attribute setter forwards its value to that command and turns a
 * UsageException into a BuildException carrying the same message. execute then checks the
 * connection, hands over the shared context and runs the command, wrapping any failure in a
 * BuildException so Ant stops the build. Ant calls init before applying attributes, and the
 * setters and execute all rely on the command it creates.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.DeployCommand;

import org.apache.tools.ant.BuildException;

/**
 * Corresponding Ant task for the 'deploy' command.
 */

public class DeployTask extends JagTask
{
    /**
     * The single command this task drives: created in init, filled in by the attribute setters and
     * run by execute, so it carries all configuration between those calls.
     */
    private DeployCommand _command;


    // JagTask methods


    public void execute()
        throws BuildException
    {
        // Runs first in execute, so if this check throws, the context is never set and the command
        // never runs.
        checkConnected();

        // Pass on any shared context.
        _command.setContext( getSharedContext() );

        try
        {
            _command.run();
        }
        catch ( Exception exception )
        {
            // Any exception from the run, checked or unchecked, is wrapped whole so Ant reports it
            // as a build failure with the original as the cause.
            throw new BuildException( exception );
        }
    }

    public void init()
    {
        // Must be created here because the setters below dereference it, and Ant calls init before
        // it applies attributes.
        _command = new DeployCommand();
        _command.setLogger( new JagTaskLogger( this ) );
    }


    // Task attribute methods


    public void setFile( String fileName )
        throws Exception
    {
        try
        {
            _command.setFile( fileName );
        }
        catch ( UsageException exception )
        {
            // Keeps the command's usage message as the build error text while chaining the
            // original exception as the cause.
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setInstall( boolean install )
        throws Exception
    {
        try
        {
            _command.setInstall( install );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setInteroperableNaming( boolean interoperableNaming )
        throws Exception
    {
        try
        {
            _command.setInteroperableNaming( interoperableNaming );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setJagJarType( String jagJarType )
        throws Exception
    {
        try
        {
            _command.setJagJarType( jagJarType );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setJarFilePackageNaming( boolean jarFilePackageNaming )
        throws Exception
    {
        try
        {
            _command.setJarFilePackageNaming( jarFilePackageNaming );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setOverwrite( boolean overwrite )
        throws Exception
    {
        // Unlike the other setters, nothing is caught here, so any exception from the command
        // reaches Ant as it is.
        _command.setOverwrite( overwrite );
    }

    public void setSkels( boolean skels )
        throws Exception
    {
        try
        {
            _command.setSkels( skels );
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

    public void setStubsandskels( boolean stubsandskels )
        throws Exception
    {
        try
        {
            // Forwards to setSkels, the same setting the skels attribute writes, so when both
            // attributes are given, whichever setter Ant calls last decides the value.
            _command.setSkels( stubsandskels );
        }
        catch ( UsageException exception )
        {
            throw new BuildException( exception.getMessage(), exception );
        }
    }

    public void setType( String type )
        throws Exception
    {
        try
        {
            _command.setType( type );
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
