package org.apache.jasper.compiler;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * Jasper's compiler plug-in over the JDK's compiler (javax.tools): the compilers Jasper brings
 * call classes the JDK no longer has.
 */
public class JavaxToolsCompiler implements JavaCompiler
{
    private String _encoding;
    private String _classpath;
    private String _outputDir;
    private OutputStream _out = System.err;
    private boolean _debug;

    /**
     * The path is ignored: the compile always runs inside this JVM through javax.tools, never
     * through an external compiler executable.
     */
    public void setCompilerPath(String path)
    {
    }

    public void setEncoding(String encoding)
    {
        _encoding = encoding;
    }

    public void setClasspath(String classpath)
    {
        _classpath = classpath;
    }

    public void setOutputDir(String dir)
    {
        _outputDir = dir;
    }

    public void setMsgOutput(OutputStream out)
    {
        _out = out;
    }

    public void setClassDebugInfo(boolean debug)
    {
        _debug = debug;
    }

    /** Compiles the source file; false with the compiler's messages in the message output. */
    public boolean compile(String source)
    {
        List<String> args = new ArrayList<String>();
        args.add("-nowarn");
        if (_debug) args.add("-g");
        if (_encoding != null) {
            args.add("-encoding");
            args.add(_encoding);
        }
        if (_outputDir != null) {
            args.add("-d");
            args.add(_outputDir);
        }
        args.add("-cp");
        args.add((_classpath == null ? "" : _classpath + File.pathSeparator) + System.getProperty("java.class.path"));
        args.add(source);
        PrintStream out = new PrintStream(_out, true);
        return ToolProvider.getSystemJavaCompiler().run(null, out, out, args.toArray(new String[0])) == 0;
    }
}
