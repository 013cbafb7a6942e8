package org.apache.jasper.compiler;

import java.io.FileNotFoundException;

import org.apache.jasper.CommandLineContext;
import org.apache.jasper.JasperException;

/**
 * Stand-in for the command-line compiler of the older Jasper API (jagtool's compilejsp). It
 * compiles a page with the served Jasper's page compiler, so the class has the name that the
 * server's JSP servlet looks for in the same work directory, and through javax.tools unless the
 * options name a compiler plug-in.
 */
public class CommandLineCompiler extends JspCompiler
{
    public CommandLineCompiler(CommandLineContext ctxt) throws JasperException
    {
        super(ctxt);
        Class plugin = ctxt.getOptions().getJspCompilerPlugin();
        try {
            setJavaCompiler(plugin == null ? new JavaxToolsCompiler() : (JavaCompiler)plugin.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new JasperException(e);
        }
    }

    /** Compiles the page when it is newer than its class, or always when the options force it. */
    public void commandlinecompile() throws FileNotFoundException, JasperException, Exception
    {
        if (ctxt.getOptions().getForceCompile() || isOutDated())
            compile();
    }
}
