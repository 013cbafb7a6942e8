/*
 * Exposes a JSP compile command as an Ant task: init builds a CompileJspCommandWrapper and sends
 * its log output through this task, each attribute setter forwards one value to that wrapper, and
 * execute runs it. Unlike the other tasks here, execute calls neither checkConnected nor
 * setContext, so it runs without touching the shared connection context. Option errors that the
 * wrapper reports as UsageException surface as BuildException with the same message, so a bad
 * attribute fails the build while Ant is configuring the task, before execute.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.CompileJspCommandWrapper;

import org.apache.tools.ant.BuildException;

public class CompileJspTask extends JagTask
{
    /**
     * Created in init and dereferenced by every setter and by execute, so init has to run before
     * any attribute is set, which is the order Ant uses.
     */
    private CompileJspCommandWrapper _command;

    /**
     *  Runs the underlying JSP compile command.
     *
     * @exception BuildException
     * @see org.apache.tools.ant.Task
     */
    public void execute() throws BuildException
    {
        try
        {
            // Any failure from the command, checked or unchecked, is wrapped so that Ant reports a
            // build failure with the original exception as its cause.
            _command.run();
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }
    } // execute


    public void init()
    {
        _command = new CompileJspCommandWrapper();
        _command.setLogger(new JagTaskLogger(this));

    } // init

    public void setClassPrefix(String fileName) throws Exception
    {
        try
        {
            _command.setClassPrefix(fileName);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setClassPrefix

    public void setDebug(String state) throws Exception
    {
        try
        {
            _command.setDebug(state);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setDebug

    public void setForce(String state) throws Exception
    {
        try
        {
            _command.setForce(state);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setForce

    public void setJspdir(String jspdir) throws Exception
    {
        try
        {
            _command.setJspdir(jspdir);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setJspdir

    public void setJspfile(String jspfile) throws Exception
    {
        try
        {
            // The wrapper's add method is used here rather than a set method, but Ant sets an
            // attribute only once per element, so each task element passes at most one file
            // through this path.
            _command.addJspfile(jspfile);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setJspfile

    public void setKeep(String state) throws Exception
    {
        try
        {
            _command.setKeep(state);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setKeep

    public void setOutputdir(String dir) throws Exception
    {
        try
        {
            _command.setOutputdir(dir);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setOutputdir

    /**
     * Records the name of the server
     *
     * @param name Server name
     */
    public void setServerName(String name) throws Exception
    {
        try
        {
            _command.setServerName(name);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setServerName

    public void setUriroot(String dir) throws Exception
    {
        try
        {
            _command.setUriroot(dir);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setUriroot

    public void setVerbose(String state) throws Exception
    {
        try
        {
            _command.setVerbose(state);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setVerbose

    public void setWebapp(String app) throws Exception
    {
        try
        {
            _command.setWebapp(app);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setWebapp

}
