/*
 * Exports a server entity to a local archive file. setArgs reads option/value pairs into fields
 * and stops at the first token without a leading dash, which names the entity. run then validates
 * the entity and picks a local path. It asks the server's deployment service to export into a
 * server temporary file, pulls that file back in 32 KB chunks and writes it to disk. getFileName
 * and getOptions both read the same fields (jagjar flag, directory, verbose, xmlconfig), so
 * setArgs or the setters must run before run. Once the local write has been attempted, the server
 * temporary file is deleted whether or not the write succeeded.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.DeploymentOperations;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.Property;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.omg.CORBA.StringHolder;

/**
 * Export an entity.
 */
public class ExportCommand extends BaseCommand {
    public static final String   JAGJAR_PROP = "jagjar";
    public static final String   DIR_PROP = "dir";
    public static final String   ENTITY_PROP = "entity";
    public static final String   FILETYPE_PROP = "filetype";
    public static final String   VERBOSE_PROP = "verbose";
    public static final String   XMLCONFIG_PROP = "xmlconfig";
    public static final String[] VALID_ENTITY_TYPES;
    /**
     * Entity types that run accepts and getUsage lists; it has Connector in addition to the four
     * types in VALID_ENTITY_TYPES.
     */
    public static final String[] VALID_13_ENTITY_TYPES;

    private static JTResourceManager _resources;
    /**
     * Defaults to true, so without -jagjar the export is requested as "jagjar" and saved with a
     * .jar extension; when false the extension follows the entity type.
     */
    private boolean              _jagjarProp = true;
    private String               _dirProp;
    private EntityIdentifier     _entity;
    private boolean              _verbose = false;
    /**
     * Defaults to true and is always sent to the server as the xmlconfig option, even in jagjar
     * mode.
     */
    private boolean              _xmlConfig = true;
    /**
     * Read only by run, to warn when the user gave -xmlconfig while jagjar mode is on.
     */
    private boolean              _xmlConfigSetByUser = false; // set to true if this is set manually by user


    static {
        VALID_ENTITY_TYPES = new String[] {
            "Application",
            "Package",
            "WebApplication",
            "EntityCollection"
        };

        VALID_13_ENTITY_TYPES = new String[] {
            "Application",
            "Package",
            "WebApplication",
            "EntityCollection",
            "Connector"
        };

        _resources = new JTResourceManager(com.sybase.jaguar.management.jagtool.commands.ExportCommand.class);
    }

    /**
     * Get a one-line description for this command
     * @return the description
    */
    public String getDescription() {
        return _resources.getString("exportDesc");
    }

    /**
     * Get the local filename, based on input parameters.
     * The name is the entity name plus an extension that matches the file type.
     * @return the file name
     */
    private String getFileName() {
        // Example: dir "/tmp", entity name "myapp", type WebApplication and jagjar false give
        // "/tmp" + separator + "myapp.war"; with jagjar true the same input gives "myapp.jar".
        // EntityCollection with jagjar false would get no extension, but run rejects that
        // combination before calling this method.
        String fileName;

        // Get the target directory if it was specified; otherwise use user.dir.
        if (_dirProp != null) {
            fileName = _dirProp;
        } else {
            fileName = System.getProperty("user.dir");
        }

        // Add the file name
        fileName += File.separator + _entity.getName();

        // Put down the right extension.
        if (_jagjarProp) {
            fileName += ".jar";
        } else if (_entity.getType().equals("Application")) {
            fileName += ".ear";
        } else if (_entity.getType().equals("WebApplication")) {
            fileName += ".war";
        } else if (_entity.getType().equals("Package")) {
            fileName += ".jar";
        } else if (_entity.getType().equals("Connector")) {
            fileName += ".rar";
        }
        return fileName;
    }

    /**
     * Read the exported temporary file from the server in chunks.
     */
    protected byte[] getLocalFile(String exportFile) throws JTException {
        // Offset advances by the number of bytes actually returned. The loop stops at the first
        // chunk shorter than chunkSize: a 70000-byte file is read as 32768, 32768 and 4464 bytes.
        // The whole file is kept in memory.
        boolean done = false;
        int offset = 0;
        int chunkSize = 32768;
        int written = 0 ;
        BaseJTContext context = getBaseJTContext();
        DeploymentOperations deployment = context.getDeployment();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            while (!done) {
                // Get a block of bytes starting at offset
                byte bytes[] = deployment.getTemporaryFile(exportFile, offset, chunkSize);
                written = bytes.length;
                offset += written;
                // Write the bytes to the output stream
                bos.write(bytes,0,written);
                // Done yet?
                if (written < chunkSize) {
                   done = true;
                }
            }

        } catch (JaguarException je) {
            // Any server failure on any chunk discards the bytes already read and reports the
            // temporary file name.
            throw new JTException(_resources.getString("exportCannotGetTempFileMsg", new String [] {exportFile}), this, je);
        }

        return bos.toByteArray();
    }

    /**
     * Get the name of this command
     * @return the name
     */
    public String getName() {
        return _resources.getString("exportName");
    }

    /**
     * Create the options to send to service invocation
     */
    private Property[] getOptions() {
        // Builds three properties in a fixed order: filetype ("jagjar" or "j2ee"), verbose and
        // xmlconfig, each sent as the string "true" or "false".
        Property [] props = new Property[3];
        String filetype;
        String verbose;
        String xmlconfig;

        if (_jagjarProp) {
            filetype = "jagjar";
        } else {
            filetype = "j2ee";
        }

        props[0] = new Property(FILETYPE_PROP, filetype);

        if (_verbose) {
            verbose = "true";
        } else {
            verbose = "false";
        }

        props[1] = new Property(VERBOSE_PROP, verbose);

        if (_xmlConfig) {
            xmlconfig = "true";
        } else {
            xmlconfig = "false";
        }

        props[2] = new Property(XMLCONFIG_PROP, xmlconfig);
        return props;
    }

    /**
     * Get the usage string for this command
     * @return the usage string
    */
    public String getUsage() {
        String types = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);

        String usage = _resources.getString("exportUsage", new String[] { types }) +
            "\n\n" + _resources.getString("onlyAvailbleInJ2EE13", new String[] { "Connector" });

        return usage;
    }

    /**
     * Execute this command
     */
    public void run() throws Exception {
        // Checks are ordered: the entity must be set, its type must be in VALID_13_ENTITY_TYPES,
        // and it must exist on the server.
        verifyContext();
        StringHolder exportFile = new StringHolder();
        StringHolder messageHolder = new StringHolder();
        DeploymentOperations deployment;
        BaseJTContext context = getBaseJTContext();

        Utils.checkEntityIsSet(this,ENTITY_PROP,_entity);
        Utils.checkEntityType(this,_entity,VALID_13_ENTITY_TYPES);
        Utils.checkEntityExists(this,context,_entity);

        String filetype;

        if (!_jagjarProp) {
            filetype = "j2ee";
        } else {
            filetype = "jagjar";
        }

        // An EntityCollection can only be exported in jagjar format; asking for j2ee fails before
        // any file or server work.
        if (_entity.getType().equals("EntityCollection")) {
            if (filetype.equals("j2ee")) {
                throw new JTException(_resources.getString("entityCollectionMustBeJagMsg"), this);
            }
        }

        String fileName = getFileName();
        File fileHandle = new File(fileName);
        String parentDirectory = fileHandle.getParent();

        // Never overwrites an existing local file. A missing parent directory is created, and a
        // failure to create it stops the command before the server export starts.
        if (fileHandle.exists()) {
            throw new JTException(_resources.getString("exportFileExistsMsg",
                new String [] { fileName }), this);
        } else if (!new File(parentDirectory).exists() && !new File(parentDirectory).mkdirs()) {

            throw new JTException(_resources.getString("exportCannotCreateFileMsg",
                    new String [] { fileName }), this);
        }

        Property options[] = getOptions();

        // If both options are specified a warning will be displayed
        if(_xmlConfigSetByUser && _jagjarProp) {
            println(_resources.getString("exportXMLConfigOptionWithJagJarWarning"));
        }

        try {
            deployment = context.getDeployment();
            // A false return is not an exception: the server message is printed, the status is set
            // to 1 and run returns without fetching anything. On success exportFile.value holds
            // the server temporary file name.
            if (!deployment.exportEntity(_entity.getType(),_entity.getName(),options,
                    exportFile,messageHolder)) {
                println(_resources.getString("exportFailedMsg"));
                println(messageHolder.value);
                _commandStatus = 1;
                return;
            }
            println(messageHolder.value);
        } catch (JaguarException je) {
            throw new JTException(_resources.getString("exportFailedMsg"), this, je);
        }

        // The server file is fully read into memory before the local file is touched, so a read
        // failure leaves no partial local file.
        byte[] bytes = getLocalFile(exportFile.value);
        println(_resources.getString("exportingMsg", new String[] { fileName }));
        // Truncates the target, because opening a RandomAccessFile in "rw" mode keeps any bytes
        // beyond those written.
        new FileOutputStream(fileName).close(); // Create or empty the file
        RandomAccessFile targetFile = new RandomAccessFile(fileName, "rw");
        try {
            targetFile.seek(0); // Just in case...
            targetFile.write(bytes);
        } finally {
            targetFile.close();
            // A failed delete of the server temporary file only prints a message; the export is
            // still reported as successful.
            try {
                // This cleanup runs in the finally block, so the temporary file is also removed if
                // the local write throws. It does not run if getLocalFile failed earlier.
                deployment = context.getDeployment();
                if (!deployment.deleteTemporaryFile(exportFile.value)) {
                    println(_resources.getString("deleteTempFileFailedMsg",
                          new String [] { exportFile.value }));
                }
            } catch (JaguarException je) {
                println(_resources.getString("deleteTempFileFailedMsg",
                      new String [] { exportFile.value }));
            }
        }
        println(_resources.getString("exportSuccessMsg",
              new String [] { _entity.getType(), _entity.getName(), fileName }));
    }

    /**
     * Set the arguments for this command
     * @param args the arguments
     */
    public void setArgs(String[] args) throws Exception {
        String argName;
        String argValue;

        // Option names are matched without regard to case, and each one takes the next token as
        // its value. For example, "-dir /tmp -jagjar false X extra" sets dir to /tmp, turns jagjar
        // off and names entity X; "extra" is ignored because parsing returns once the entity is
        // set. If no entity token appears, _entity stays null and run reports it.
        for (int i = 0; i < args.length; i++) {
            argName = args[i];
            if (argName.equalsIgnoreCase("-" + JAGJAR_PROP)) {
                try {
                    // The pre-increment consumes the value token. A missing value runs past the
                    // array and becomes a UsageException.
                    argValue = args[++i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
                if (argValue.equalsIgnoreCase("true")) {
                    setJagJar(true);
                } else if (argValue.equalsIgnoreCase("false")) {
                    setJagJar(false);
                } else {
                    throw new UsageException(Utils.formatInvalidValueMsg(JAGJAR_PROP,argValue),this);
                }
            } else if (argName.equalsIgnoreCase("-" + DIR_PROP)) {
                try {
                    argValue = args[++i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
                setDir(argValue);
            } else if (argName.equalsIgnoreCase("-" + VERBOSE_PROP)) {
                try {
                    argValue = args[++i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
                if (argValue.equalsIgnoreCase("true")) {
                    setVerbose(true);
                } else if (argValue.equalsIgnoreCase("false")) {
                    setVerbose(false);
                } else {
                    throw new UsageException(Utils.formatInvalidValueMsg(VERBOSE_PROP,argValue),this);
                }
            } else if(argName.equalsIgnoreCase("-" + XMLCONFIG_PROP)) {
                try {
                    argValue = args[++i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
                if (argValue.equalsIgnoreCase("true")) {
                    setXMLConfig(true);
                } else if (argValue.equalsIgnoreCase("false")) {
                    setXMLConfig(false);
                } else {
                    throw new UsageException(Utils.formatInvalidValueMsg(XMLCONFIG_PROP,argValue),this);
                }
            } else if (argName.startsWith("-")) {
                // Any other dash-prefixed token is rejected rather than taken as an entity name.
                throw new UsageException(Utils.formatUnknownOptionMsg(argName),this);
            } else {
                setEntity(argName);
                return;
            }
        }
    }

    /**
     * Set the directory.
     */
    public void setDir(String value) throws Exception {
        _dirProp = value;
     }

    /**
     * Set the entity name.
     * @param value the entity name
     */
    public void setEntity(String value) throws Exception {
        try {
            // An identifier that EntityIdentifier cannot parse becomes a UsageException naming the
            // entity option and the bad value.
            _entity = new EntityIdentifier(value);
        } catch(EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP,value),this);
        }
     }

    /**
     * Set the jagjar property.
     */
    public void setJagJar(boolean value) throws Exception {
        _jagjarProp = value;
    }

    /**
     * Set the verbose property.
     */
    public void setVerbose(boolean value) throws UsageException {
        _verbose = value;
    }

    /**
     * Set the xmlconfig property.
     */
    public void setXMLConfig(boolean value) throws UsageException {
        _xmlConfig = value;
        // Records that the value came from the user, so run can warn if it is combined with jagjar
        // mode.
        _xmlConfigSetByUser = true;
    }

    /**
     * Does this command support local execution?
     * @return <code>true</code> if this command can be executed locally
     */
    public boolean supportsLocalExecution() {
        return true;
    }
}
