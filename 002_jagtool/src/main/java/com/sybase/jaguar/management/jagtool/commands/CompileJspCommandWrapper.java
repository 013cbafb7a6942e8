/*
 * Parses the compilejsp options into fields with setArgs, then run() builds a class path from
 * them, loads CompileJspCommand by name through a ConfigurableClassLoader over that path, and
 * passes it every option, the logger's print stream, the class path and the loader before running
 * it. setArgs must be called before run, since run only reads the fields. A failure to create the
 * command is reported through the logger and the command status, not thrown.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.JTConstants;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

import java.io.File;
import java.util.Vector;

/**
 * The compilejsp command. It reads the options, then has a CompileJspCommand, created through a
 * class loader over the classes and jars that the pages use (those of the web application, as the
 * server's servlet class loader has them), compile the pages. It runs in this process, also when
 * connected to a server.
 */
public class CompileJspCommandWrapper extends BaseCommand {
    /**
     * Option names; setArgs accepts each one as "-" plus the name, in any case.
     */
    public static final String WEBAPP_PROP = "webapp";
    public static final String SERVERNAME_PROP = "servername";
    public static final String URIROOT_PROP = "uriroot";
    public static final String OUTPUTDIR_PROP = "outputdir";
    public static final String VERBOSE_PROP = "verbose";
    public static final String DEBUG_PROP = "debug";
    public static final String KEEP_PROP = "keep";
    public static final String FORCE_PROP = "force";

    private static JTResourceManager _resources = new JTResourceManager(CompileJspCommandWrapper.class);
    /**
     * _webapp and _uriroot each give the web application's root; getClassPath uses _webapp when
     * both are set.
     */
    private String _webapp = null;
    /**
     * setArgs has no option for _jspdir or _classPrefix, so they keep their values unless
     * setJspdir or setClassPrefix is called.
     */
    private String _jspdir = null;
    private String _uriroot = null;
    private String _outputdir = null;
    private Vector _jspfiles = new Vector();
    private boolean _verbose = false;
    private boolean _debug = false;
    /**
     * Keep and force default to true, verbose and debug to false.
     */
    private boolean _keep = true;
    private boolean _force = true;
    private String _classPrefix = null;
    private String _serverName = null;

    public String getDescription() {
        return _resources.getString("compilejspDesc");
    }

    public String getName() {
        return _resources.getString("compilejspName");
    }

    public String getUsage() {
        return _resources.getString("compilejspUsage");
    }

    public boolean supportsLocalExecution() {
        return true;
    }

    /**
     * The class path of the pages: WEB-INF/classes and the jars of WEB-INF/lib under the web
     * application's directory, then $JAGUAR/java/classes and $JAGUAR/html/classes.
     */
    private String getClassPath() {
        String jaguar = System.getProperty("JAGUAR");
        // With JAGUAR=J and webapp Shop the root is J/Repository/WebApplication/Shop; without a
        // webapp the -uriroot directory is used as given.
        String root = (_webapp != null)
                ? jaguar + File.separator + "Repository" + File.separator + "WebApplication" + File.separator + _webapp
                : _uriroot;
        StringBuffer cp = new StringBuffer();
        if (root != null) {
            cp.append(new File(root, "WEB-INF" + File.separator + "classes"));
            // list() gives null when WEB-INF/lib is missing or cannot be read, and the loop's null
            // check then adds no jars; only names ending in .jar or .zip are kept.
            String[] jars = new File(root, "WEB-INF" + File.separator + "lib").list();
            for (int i = 0; (jars != null) && (i < jars.length); i++) {
                if (jars[i].endsWith(".jar") || jars[i].endsWith(".zip")) {
                    cp.append(File.pathSeparator).append(new File(root, "WEB-INF" + File.separator + "lib" + File.separator + jars[i]));
                }
            }
        }
        // Without the JAGUAR property the two install directories are left out.
        if (jaguar != null) {
            cp.append(File.pathSeparator).append(jaguar).append(File.separator).append("java").append(File.separator).append("classes");
            cp.append(File.pathSeparator).append(jaguar).append(File.separator).append("html").append(File.separator).append("classes");
        }
        // Example with a Unix path separator: root R holding lib/a.jar and lib/readme.txt, with
        // JAGUAR=J, gives R/WEB-INF/classes:R/WEB-INF/lib/a.jar:J/java/classes:J/html/classes.
        return cp.toString();
    }

    public void run() throws Exception {
        String classPath = getClassPath();
        ConfigurableClassLoader loader = new ConfigurableClassLoader(classPath);
        CompileJspCommand command;
        try {
            // Loaded by name through the new loader and initialized; any Throwable, a failed cast
            // included, is reported and marks the command as failed instead of propagating.
            command = (CompileJspCommand) Class.forName(CompileJspCommand.class.getName(), true, loader).newInstance();
        } catch (Throwable e) {
            println(_resources.getString("compilejspErrorUnableToCreateInstance"));
            _commandStatus = JTConstants.FAIL_STATUS;
            return;
        }
        // The loader and its class path go along with the options, so the command can use the same
        // classes for the pages; the boolean options are passed as Boolean objects.
        command.init(getLogger().getOutputPrintStream(), _webapp, _jspdir, _uriroot, _outputdir, _jspfiles,
                Boolean.valueOf(_verbose), Boolean.valueOf(_debug), null, Boolean.valueOf(_keep), Boolean.valueOf(_force),
                _classPrefix, _serverName, classPath, loader);
        command.run();
    }

    /**
     * Options come first, each with its value; the remaining arguments are the JSP files.
     */
    public void setArgs(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // An argument without a leading dash is a JSP file wherever it appears, so files may
            // also sit between options.
            if (!arg.startsWith("-")) {
                addJspfile(arg);
                continue;
            }
            // An option as the last argument has no value; the message names it without its dash.
            if (i + 1 == args.length) {
                throw new UsageException(Utils.formatMissingValueMsg(arg.substring(1)), this);
            }
            // The next argument is always consumed as the value, even one that starts with a dash:
            // "-verbose true a.jsp" sets verbose and adds a.jsp.
            String val = args[++i];
            if (arg.equalsIgnoreCase("-" + WEBAPP_PROP)) {
                setWebapp(val);
            } else if (arg.equalsIgnoreCase("-" + SERVERNAME_PROP)) {
                setServerName(val);
            } else if (arg.equalsIgnoreCase("-" + URIROOT_PROP)) {
                setUriroot(val);
            } else if (arg.equalsIgnoreCase("-" + OUTPUTDIR_PROP)) {
                setOutputdir(val);
            } else if (arg.equalsIgnoreCase("-" + VERBOSE_PROP)) {
                setVerbose(val);
            } else if (arg.equalsIgnoreCase("-" + DEBUG_PROP)) {
                setDebug(val);
            } else if (arg.equalsIgnoreCase("-" + KEEP_PROP)) {
                setKeep(val);
            } else if (arg.equalsIgnoreCase("-" + FORCE_PROP)) {
                setForce(val);
            } else {
                // Any other dashed argument is an unknown option.
                throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
            }
        }
    }

    /**
     * "true" or "false", in any case.
     */
    private boolean toBoolean(String name, String value) throws UsageException {
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        // Any other text, such as yes or 1, is a usage error naming the option.
        throw new UsageException(Utils.formatInvalidValueMsg(name, value), this);
    }

    public void addJspfile(String jspfile) throws UsageException {
        // Files are kept in the order given, duplicates included.
        _jspfiles.addElement(jspfile);
    }

    public void setClassPrefix(String classPrefix) throws UsageException {
        _classPrefix = classPrefix;
    }

    public void setDebug(String state) throws UsageException {
        _debug = toBoolean(DEBUG_PROP, state);
    }

    public void setForce(String state) throws UsageException {
        _force = toBoolean(FORCE_PROP, state);
    }

    public void setJspdir(String jspdir) throws UsageException {
        _jspdir = jspdir;
    }

    public void setKeep(String state) throws UsageException {
        _keep = toBoolean(KEEP_PROP, state);
    }

    public void setOutputdir(String dir) throws UsageException {
        _outputdir = dir;
    }

    public void setServerName(String name) throws UsageException {
        _serverName = name;
    }

    public void setUriroot(String dir) throws UsageException {
        _uriroot = dir;
    }

    public void setVerbose(String state) throws UsageException {
        _verbose = toBoolean(VERBOSE_PROP, state);
    }

    public void setWebapp(String app) throws UsageException {
        _webapp = app;
    }
}
