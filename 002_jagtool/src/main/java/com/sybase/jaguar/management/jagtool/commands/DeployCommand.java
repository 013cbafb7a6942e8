package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.DeploymentOperations;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.omg.CORBA.StringHolder;

/**
 * Implements the jagtool command that deploys a file to a server.
 *
 * @see com.sybase.jaguar.management.jagtool.BaseJTContext
 */
public class DeployCommand extends BaseCommand
{

    public static final String TYPE_PROP = "type";

    public static final String SKELS_PROP = "stubsandskels";

    public static final String FILE_PROP = "file";

    public static final String JAGJARTYPE_PROP = "jagjartype";

    public static final String VERBOSE_PROP = "verbose";

    public static final String INSTALL_PROP = "install";

    // Name of entity - only filled in for "jagjar" deployment
    public static final String ENTITYNAME_PROP = "entityname";

    // Strategy to deploy with
    public static final String STRATEGY_PROP = "strategy";

    // Overwrite flag
    public static final String OVERWRITE_PROP = "overwrite";

    // interoperable naming flag: default true - optional
    public static final String IORNAMING_PROP = "interoperablenaming";

    // jar file package naming flag: default false - optional
    public static final String JARFILEPACKAGENAMING_PROP = "jarfilepackagenaming";

    public static final String EAR_TYPE = "ear";

    public static final String WAR_TYPE = "war";

    public static final String RAR_TYPE = "rar";

    public static final String EJBJAR_TYPE = "ejbjar";

    public static final String JAGJAR_TYPE = "jagjar";

    public static final String APPLICATION_JAGJAR_TYPE = "Application";

    public static final String WEBAPPLICATION_JAGJAR_TYPE = "WebApplication";

    public static final String PACKAGE_JAGJAR_TYPE = "Package";

    public static final String ENTITYCOLLECTION_JAGJAR_TYPE = "EntityCollection";

    public static final String CONNECTOR_JAGJAR_TYPE = "Connector";

    // Strategy for EJB redeploy (full, incremental or optimistic); -1 until set
    private int _strategy = -1;

    // class object of this command, looked up once for the resource manager
    static Class deployCommandClass;

    /**
     * The resource manager is keyed by this class object, which is looked up once and cached in
     * deployCommandClass.
     */
    private static JTResourceManager _resources = new JTResourceManager(
            (deployCommandClass != null ? deployCommandClass
                    : (deployCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.DeployCommand"))));

    // type of file to be deployed e.g. "ear"
    private String _typeProp = "ear";

    // flag to determine whether to make stubs and skels
    private boolean _skelsProp = true;

    // name of file to be deployed
    private String _fileProp;

    // type of Jagjar deployment to be made
    private String _jagJarTypeProp = APPLICATION_JAGJAR_TYPE;

    // flag determining whether verbose output is needed
    private boolean _verbose = false;

    // flag to install the deployed jar in the server
    private boolean _install = true;

    // flag determining whether to overwrite existing components
    private boolean _overwriteProp = true;

    // interoperable naming flag, default True
    private boolean _iorNamingProp = true;

    // jar file package naming flag, default False
    private boolean _jarFilePackageNamingProp = false;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * lookup can run inside a static field initializer.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /*
     * Javadoc copied from interface.
     */
    public String getDescription()
    {
        return _resources.getString("deployDesc");
    }

    /*
     * Javadoc copied from interface.
     */
    public String getName()
    {
        return _resources.getString("deployName");
    }

    /*
     * private method used to collect the properties that will be passed to deployment
     */
    private Property[] getOptions() throws JTException
    {
        // The array is sized for exactly the ten properties set below. Adding a property without
        // raising this size throws ArrayIndexOutOfBoundsException.
        Property props[] = new Property[10];

        int propnum = 0;

        String skelsprop = (_skelsProp ? "true" : "false");
        props[propnum++] = new Property(TYPE_PROP, _typeProp);
        props[propnum++] = new Property(SKELS_PROP, skelsprop);
        props[propnum++] = new Property(JAGJARTYPE_PROP, _jagJarTypeProp);

        String verboseString = (_verbose ? "true" : "false");
        props[propnum++] = new Property(VERBOSE_PROP, verboseString);

        String installState = (_install ? "true" : "false");
        props[propnum++] = new Property(INSTALL_PROP, installState);

        // check that the file is there
        String entityName = "";
        // The entity name is filled in only for jagjar. Every other type sends an empty entity
        // name.
        if (_typeProp.equals(JAGJAR_TYPE)) {
            File f = new File(_fileProp);
            if (!f.isFile()) {
                throw new JTException(_resources.getString("deployNoSuchFile", new String[] { _fileProp }));
            }

            String mdfName = f.getName();
            // Takes everything before the first ".jar" in the file name. For example "orders.jar"
            // gives "orders", and "my.jarlib.jar" gives "my". run has already required a ".jar"
            // suffix for jagjar, so indexOf never returns -1 here.
            entityName = mdfName.substring(0, mdfName.indexOf(".jar"));
        }

        props[propnum++] = new Property(ENTITYNAME_PROP, entityName);

        // Get overwrite flag
        String overwriteProp = (_overwriteProp ? "true" : "false");
        props[propnum++] = new Property(OVERWRITE_PROP, overwriteProp);

        // Get strategy
        props[propnum++] = new Property(STRATEGY_PROP, strategyToString(_strategy));

        // Get IOR naming state
        String iorNamingState = (_iorNamingProp ? "true" : "false");
        props[propnum++] = new Property(IORNAMING_PROP, iorNamingState);

        // Get Jar File Package naming state
        String jarFilePackageNamingState = (_jarFilePackageNamingProp ? "true" : "false");
        props[propnum++] = new Property(JARFILEPACKAGENAMING_PROP, jarFilePackageNamingState);

        return props;
    }

    /*
     * Javadoc copied from interface.
     */
    public String getUsage()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(_resources.getString("deployUsage13"));
        buf.append("\n\n").append(_resources.getString("deployRarOnlyInJ2EE13"));
        buf.append("\n").append(_resources.getString("iorNamingOnlyInJ2EE13"));
        return buf.toString();
    }

    /*
     * method: putLocalFile Purpose: Send a file that is on the client side to the tempdir on the server (need to specify
     * what should be the extension of the file on the server)
     */
    protected String putLocalFile(String extension) throws JTException
    {
        int bytesread = 0;

        // Size of each read (32768 = 32k)
        int writelen = 32768;

        boolean moreBytes = true;

        byte[] copybuf = new byte[writelen];

        int offset = 0;

        String servercopyname = "";
        BaseJTContext jc = getBaseJTContext();

        File fullFilePath = new File(_fileProp);
        if (!fullFilePath.isFile()) {
            throw new JTException(_resources.getString("deployNoSuchFile", new String[] { _fileProp }));
        }
        String filename = fullFilePath.getName();

        // check the file name contains the extension and slice it off. If it does not, throw an error
        int extIndex = filename.indexOf(extension);
        if (extIndex == -1) {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        } else {
            servercopyname = filename.substring(0, extIndex);
        }

        FileInputStream f = null;
        try {
            f = new FileInputStream(fullFilePath);
            // For a freshly opened FileInputStream, available() gives the file length. An empty
            // file gives 0, so the loop never runs, nothing is uploaded, and the stripped file
            // name is returned.
            int totalFileSize = f.available();
            int remaining = totalFileSize;

            // Read the file chunk by chunk (32K at a time) and store on server-side temp directory
            while ((bytesread != -1) && (offset < totalFileSize)) {
                // if less than 32K remains then reset writelen to remaining size
                if (remaining < copybuf.length) {
                    writelen = remaining;
                }

                // writelen never exceeds copybuf.length, so a read never overruns the buffer.
                bytesread = f.read(copybuf, 0, writelen);
                remaining -= bytesread;
                if (bytesread != -1) {
                    if (remaining <= 0) {
                        moreBytes = false;
                    }

                    // only trims file/byte array if there are bytes to trim
                    if (bytesread != copybuf.length) {
                        // Trims byte array to size of the remaining file to be stored on server
                        byte[] copybufTrimmed = new byte[bytesread];
                        System.arraycopy(copybuf, 0, copybufTrimmed, 0, bytesread);
                        // The server returns the name to use for the next chunk, so servercopyname
                        // must be carried into every following call. The trimmed copy means the
                        // server receives exactly bytesread bytes.
                        servercopyname = ((DeploymentOperations) jc.getDeployment()).putTemporaryFile(servercopyname, extension, offset,
                                copybufTrimmed, moreBytes);
                    } else {
                        servercopyname = ((DeploymentOperations) jc.getDeployment()).putTemporaryFile(servercopyname, extension, offset,
                                copybuf, moreBytes);
                    }
                    offset += bytesread;
                } // end if
            } // end while
        } catch (FileNotFoundException x) {
            throw new JTException(_resources.getString("deployNoSuchFile", new String[] { _fileProp }), this, x);
        } catch (IOException x) {
            throw new JTException(_resources.getString("deployExceptionPuttingFile", new String[] { _fileProp }), this, x);
        } catch (JaguarException x) {
            throw new JTException(_resources.getString("deployExceptionPuttingFile", new String[] { _fileProp }), this, x);
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
        }

        return servercopyname;
    }

    /*
     * Javadoc copied from interface.
     */
    public void run() throws Exception
    {
        verifyContext();

        boolean passed = false;
        String servercopyname = "";
        String suffix = "";
        StringHolder messagelog = new StringHolder();

        // setArgs leaves the file unset when no argument without a leading "-" is given. That case
        // is reported here as a missing value.
        if (_fileProp == null) {
            throw new UsageException(Utils.formatMissingValueMsg(FILE_PROP), this);
        }

        // get the suffix of the file - if no suffix - throw error.
        if (_fileProp.lastIndexOf(".") != -1) {
            // The suffix keeps its dot and is taken from the last dot of the full path. For
            // example "apps/shop.ear" gives ".ear".
            suffix = _fileProp.substring(_fileProp.lastIndexOf("."));
        } else {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        }

        // check if suffix is consistent with the type of file to be deployed
        // if not thrown exception
        if (_typeProp.equals(EAR_TYPE) && !suffix.equals(".ear")) {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        }

        if (_typeProp.equals(WAR_TYPE) && !suffix.equals(".war")) {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        }

        if (_typeProp.equals(RAR_TYPE) && !suffix.equals(".rar")) {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        }

        if (_typeProp.equals(EJBJAR_TYPE) && !suffix.equals(".jar")) {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        }

        if (_typeProp.equals(JAGJAR_TYPE) && !suffix.equals(".jar")) {
            throw new JTException(_resources.getString("deployExceptionIncorrectSuffix", new String[] { _fileProp, _typeProp }));
        }

        BaseJTContext jc = getBaseJTContext();

        // The upload happens before getOptions, so a missing file is reported by putLocalFile
        // first.
        servercopyname = putLocalFile(suffix);

        // get the options that will be passed to deployment
        Property[] props = getOptions();

        try {
            // A false result is not an exception. It prints the failure message and sets a command
            // status of 1, and the server message log is printed in both cases.
            passed = ((DeploymentOperations) jc.getDeployment()).deployEntity(servercopyname, props, messagelog);
            if (passed) {
                println(_resources.getString("deploySuccessMsg", new String[] { _fileProp }));
            } else {
                println(_resources.getString("deployFailedMsg"));
                _commandStatus = 1;
            }

            println(messagelog.value);
        } catch (JaguarException x) {
            throw new JTException(_resources.getString("deployExceptionLoadingFile", new String[] { _fileProp }), this, x);
        } finally {
            // A failed delete only prints a warning and leaves the command status unchanged.
            try {
                if (!((DeploymentOperations) jc.getDeployment()).deleteTemporaryFile(servercopyname)) {
                    println(_resources.getString("deployCouldntDeleteTempFile"));
                }
            } catch (JaguarException x) {
                println(_resources.getString("deployCouldntDeleteTempFile"));
            }
        }

        messagelog.value = "";
    }

    /*
     * Javadoc copied from interface.
     */
    public void setArgs(String args[]) throws Exception
    {
        // Set the named arguments, then the <file> argument
        for (int i = 0; i < args.length; ++i) {
            // Options are read up to the first argument without a leading "-". That argument is
            // the file, and anything after it is ignored. A missing option value becomes a plain
            // usage error.
            String arg = args[i];
            if (arg.equalsIgnoreCase("-" + TYPE_PROP)) {
                try {
                    setType(args[++i]);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + SKELS_PROP)) {
                try {
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true"))
                        setSkels(true);
                    else if (val.equalsIgnoreCase("false"))
                        setSkels(false);
                    else
                        throw new UsageException(Utils.formatInvalidValueMsg(SKELS_PROP, val), this);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + IORNAMING_PROP)) {
                try {
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true"))
                        setInteroperableNaming(true);
                    else if (val.equalsIgnoreCase("false"))
                        setInteroperableNaming(false);
                    else
                        throw new UsageException(Utils.formatInvalidValueMsg(IORNAMING_PROP, val), this);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + JARFILEPACKAGENAMING_PROP)) {
                try {
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true"))
                        setJarFilePackageNaming(true);
                    else if (val.equalsIgnoreCase("false"))
                        setJarFilePackageNaming(false);
                    else
                        throw new UsageException(Utils.formatInvalidValueMsg(JARFILEPACKAGENAMING_PROP, val), this);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + JAGJARTYPE_PROP)) {
                try {
                    setJagJarType(args[++i]);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + VERBOSE_PROP)) {
                try {
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true"))
                        setVerbose(true);
                    else if (val.equalsIgnoreCase("false"))
                        setVerbose(false);
                    else
                        throw new UsageException(Utils.formatInvalidValueMsg(VERBOSE_PROP, val), this);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + INSTALL_PROP)) {
                try {
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true"))
                        setInstall(true);
                    else if (val.equalsIgnoreCase("false"))
                        setInstall(false);
                    else
                        throw new UsageException(Utils.formatInvalidValueMsg(INSTALL_PROP, val), this);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }

            } else if (arg.equalsIgnoreCase("-" + STRATEGY_PROP)) {
                try {
                    setStrategy(args[++i]);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + OVERWRITE_PROP)) {
                try {
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true"))
                        setOverwrite(true);
                    else if (val.equalsIgnoreCase("false"))
                        setOverwrite(false);
                    else
                        throw new UsageException(Utils.formatInvalidValueMsg(OVERWRITE_PROP, val), this);
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.startsWith("-")) {
                throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
            } else {
                _fileProp = arg;
                return; // encountered <file> argument
            }
        }
    }

    /**
     * @param fname File name.
     */
    public void setFile(String fname) throws Exception
    {
        this._fileProp = fname;
    }

    /**
     * @param value Set InstallState flag.
     */
    public void setInstall(boolean value) throws UsageException
    {
        this._install = value;
    }

    /**
     * @param bool Interoperable naming flag.
     */
    public void setInteroperableNaming(boolean bool) throws UsageException
    {
        _iorNamingProp = bool;
    }

    /**
     * @param value Jag jar type: "Application", "WebApplication", "Package", "EntityCollection" or "Connector"
     */
    public void setJagJarType(String value) throws Exception
    {
        // Matching is case-sensitive against the five jagjar type constants.
        if (value.equals(APPLICATION_JAGJAR_TYPE) || value.equals(WEBAPPLICATION_JAGJAR_TYPE)
                || value.equals(CONNECTOR_JAGJAR_TYPE) || value.equals(PACKAGE_JAGJAR_TYPE)
                || value.equals(ENTITYCOLLECTION_JAGJAR_TYPE))
            _jagJarTypeProp = value;

        else {
            throw new UsageException(Utils.formatInvalidValueMsg(JAGJARTYPE_PROP, value), this);
        }
    }

    /**
     * @param bool Jar file package naming flag.
     */
    public void setJarFilePackageNaming(boolean bool) throws UsageException
    {
        _jarFilePackageNamingProp = bool;
    }

    /**
     * If we will overwrite components when deploying.
     *
     * Default value is true.
     *
     * @param bool
     */
    public void setOverwrite(boolean bool)
    {
        _overwriteProp = bool;
    }

    /**
     * @param bool Set SkelsProp flag.
     */
    public void setSkels(boolean bool) throws Exception
    {
        _skelsProp = bool;
    }

    /**
     * Set the strategy for EJB redeploy.
     */
    public void setStrategy(int value) throws Exception
    {
        _strategy = value;
    }

    /**
     * @param strategy "full", "incremental" or "optimistic"
     * @throws com.sybase.jaguar.management.jagtool.UsageException
     */
    public void setStrategy(String strategy) throws Exception
    {
        // Names match in any case and map to 0, 1 and 2. strategyToString maps these codes back to
        // the same names.
        if (strategy.equalsIgnoreCase("full")) {
            setStrategy(0);
        } else if (strategy.equalsIgnoreCase("incremental")) {
            setStrategy(1);
        } else if (strategy.equalsIgnoreCase("optimistic")) {
            setStrategy(2);
        } else {
            throw new UsageException(Utils.formatInvalidValueMsg(STRATEGY_PROP, strategy), this);
        }
    }

    /**
     * @param type Identifier of the file type to be deployed ("ear", "war", "rar", "ejbjar", "jagjar").
     */
    public void setType(String type) throws Exception
    {
        // Matching is case-sensitive, so "EAR" is rejected.
        if (type.equals(EAR_TYPE) || type.equals(WAR_TYPE)) {
            _typeProp = type;
        } else if (type.equals(RAR_TYPE)) {
            _typeProp = type;
        } else if (type.equals(EJBJAR_TYPE)) {
            _typeProp = type;
        } else if (type.equals(JAGJAR_TYPE)) {
            _typeProp = type;
        } else {
            throw new UsageException(Utils.formatInvalidValueMsg(TYPE_PROP, type), this);
        }
    }

    /**
     * @param bool Set verbose flag.
     */
    public void setVerbose(boolean bool) throws UsageException
    {
        _verbose = bool;
    }

    /**
     * Convert the EJB redeploy strategy to printable text.
     *
     * @param value the strategy code
     */
    private String strategyToString(int value)
    {
        // Any code other than 0, 1 or 2, including the unset -1, yields "full".
        String result = "full";

        switch (value) {
        case 0:
            result = "full";
            break;
        case 1:
            result = "incremental";
            break;
        case 2:
            result = "optimistic";
            break;
        }
        return result;
    }

    /*
     * Javadoc copied from interface.
     */
    public boolean supportsLocalExecution()
    {
        // Deploy may run without a server-side context.
        return true;
    }

}
