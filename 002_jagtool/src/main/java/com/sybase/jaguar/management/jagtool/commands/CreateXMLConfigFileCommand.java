/*
 * Exports one entity's server configuration to a local XML file. setArgs and the setters fill the
 * option fields and the entity; run reads them. run checks that the entity exists and that the
 * target file does not, then asks the deployment service to build the XML into a server-side
 * temporary file. It then pulls that file down in chunks through getLocalFile, writes it locally
 * and asks the server to delete the temporary copy. setArgs must run before run, because run only
 * reads the fields it fills.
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
 * This command performs a create XML config file by calling DeploymentOperations.createXMLConfigFile.
 */
public class CreateXMLConfigFileCommand extends BaseCommand {

    public static final String DIR_PROP = "dir";
    public static final String ENTITY_PROP = "entity";
    public static final String VERBOSE_PROP = "verbose";
    public static final String CONFIGTYPE_PROP = "configtype";
    public static final String EASERVERPROPSONLY_PROP = "easerverpropsonly";
    /**
     * setConfigType folds any case of "update" or "create" into exactly one of these two
     * constants, so _configType only ever holds one of them.
     */
    public static final String UPDATE_CONFIGTYPE = "update"; // default
    public static final String CREATE_CONFIGTYPE = "create";
    private static JTResourceManager _resources = new JTResourceManager(CreateXMLConfigFileCommand.class);
    /**
     * Null until -dir is given; getFileName then falls back to the process working directory.
     */
    private String _dirProp;
    private EntityIdentifier _entity;
    private boolean _verbose = false;
    private String _configType = UPDATE_CONFIGTYPE;
    private boolean _easerverpropsonly = false;

    /**
     * @see com.sybase.jaguar.management.jagtool.BaseCommand#getDescription()
     */
    public String getDescription() {
        return _resources.getString("createXMLConfigFileDesc");
    }

    /**
     * The default filename is sybase-easerver-config.xml. It will be placed in the
     * current working directory, unless the -dir option is used.
     */
    private String getFileName() {
        // Example: with -dir /tmp/out the result is "/tmp/out" + separator +
        // "sybase-easerver-config.xml"; without -dir, user.dir takes the place of /tmp/out.
        String dir = _dirProp;
        if (dir == null) {
            dir = System.getProperty("user.dir");
        }

        // NOTE: A more complete implementation would check whether the end of the
        // directory parameter is the separator character, and if not, add the
        // separator.
        return dir + File.separator + "sybase-easerver-config.xml";
    }

    /**
     * Fetches the downloaded temporary file from the deployment area and returns
     * its contents in an array of bytes.
     */
    protected byte[] getLocalFile(String tempFile) throws JTException {
        // The loop ends at the first fetch that returns fewer bytes than this. For a 70000-byte
        // file the fetches start at offsets 0, 32768 and 65536 and return 32768, 32768 and 4464
        // bytes. A file that is an exact multiple of 32768 needs one extra fetch that returns zero
        // bytes.
        int bufSize = 32768; // 32K per fetch
        DeploymentOperations deploy = getBaseJTContext().getDeployment();
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            boolean isDone = false;
            int offset = 0;
            int bytesFetched = 0;
            while (!isDone) {
                byte[] bytes = deploy.getTemporaryFile(tempFile, offset, bufSize);
                bytesFetched = bytes.length;
                // The offset advances by the bytes actually returned, not by bufSize, so each
                // request starts where the previous data ended.
                offset += bytesFetched;
                bOut.write(bytes, 0, bytesFetched);
                if (bytesFetched < bufSize) {
                    isDone = true;
                }
            }
        } catch (JaguarException je) {
            // Any server failure mid-transfer discards the bytes gathered so far and reports the
            // temporary file name.
            throw new JTException(_resources.getString("createXMLConfigFileCannotGetTempFileMsg", 
                                  new String[] {tempFile}),this, je);
        }
        return bOut.toByteArray();
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.BaseCommand#getName()
     */
    public String getName() {
        return _resources.getString("createXMLConfigFileName");
    }

    /**
     * The array order is fixed as verbose, configtype, easerverpropsonly. Each boolean goes to the
     * server as the string "true" or "false".
     */
    private Property[] getOptions() {
        Property[] options = new Property[3];
        String verboseValue;
        if (_verbose == true) {
            verboseValue = "true";
        } else {
            verboseValue = "false";
        }
        options[0] = new Property(VERBOSE_PROP, verboseValue);
        options[1] = new Property(CONFIGTYPE_PROP, _configType);
        String easerverpropsonly;
        if (_easerverpropsonly == true) {
            easerverpropsonly = "true";
        } else {
            easerverpropsonly = "false";
        }
        options[2] = new Property(EASERVERPROPSONLY_PROP, easerverpropsonly);
        return options;
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.BaseCommand#getUsage()
     */
    public String getUsage() {
        return _resources.getString("createXMLConfigFileUsage");
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.BaseCommand#run()
     */
    public void run() throws Exception {
        verifyContext();
        // These CORBA out-parameters are filled by createXMLConfigFile: tempFile receives the
        // server-side temporary file name and msg receives the server's message.
        StringHolder tempFile = new StringHolder();
        StringHolder msg = new StringHolder();
        BaseJTContext ctx = getBaseJTContext();

        // Per-command error checking:
        // Make sure we have an entity name and that it exists in the Jaguar instance.
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        // Existence is checked before any local file work, so an unknown entity never creates
        // directories.
        Utils.checkEntityExists(this, ctx, _entity);

        String xmlFileName = getFileName();

        File f = new File(xmlFileName);
        File parentDirectory = new File(f.getParent());
        // An existing file is never overwritten. Missing parent directories are created before the
        // server call, so a directory failure aborts before any server work.
        if (f.exists()) {
            String fixStr =  _resources.getString("createXMLConfigFileFileExistsMsg", new String[] { xmlFileName  });
            throw new JTException(fixStr, this);
        } else if (!parentDirectory.exists()) {
            if (parentDirectory.mkdirs() == false) {
                String fixStr = _resources.getString("createXMLConfigFileCannotCreateFileMsg", new String[] { xmlFileName  });
                throw new JTException(fixStr, this);
            }
        }

        // Get all of the options from the command line.
        Property[] options = getOptions();

        boolean createSucceeded = false;
        try {
            createSucceeded = ((DeploymentOperations) ctx.getDeployment()).createXMLConfigFile(_entity.getType(), 
                                  _entity.getRepositoryName(), options, tempFile, msg);
            // On a false result the command prints the failure and the server message, sets a
            // nonzero status and returns without throwing. No fetch or delete is attempted in that
            // case.
            if (!createSucceeded) {
                    println(_resources.getString("createXMLConfigFileFailedMsg"));
                    println(msg.value);
                    _commandStatus = 1;
                    return;
            } else {
                println(msg.value);
            }
        } catch (JaguarException je) {
            throw new JTException(_resources.getString("createXMLConfigFileFailedMsg"), this, je);
        }

        // The whole file is held in memory before the local file is touched, so a fetch failure
        // leaves no partial local file.
        byte[] data = getLocalFile(tempFile.value);
        println(_resources.getString("savingToFileMsg", new String[] {xmlFileName}));
        // Opening and closing a FileOutputStream creates the file, or truncates it to zero length.
        // This matters because a RandomAccessFile opened with "rw" keeps any existing length.
        FileOutputStream fOut = new FileOutputStream(xmlFileName);
        fOut.close();
        RandomAccessFile file = new RandomAccessFile(xmlFileName, "rw");
        try {
            try {
                file.seek(0L);
                file.write(data);
            } finally {
                file.close();
            }
        } finally {
            // Failing to delete the server-side temporary file only prints a warning, so it does
            // not hide the outcome of saving the local copy.
            try {
                // This runs in the outer finally, so the server's temporary file is deleted even
                // when writing the local copy throws.
                if (((DeploymentOperations) ctx.getDeployment()).deleteTemporaryFile(tempFile.value) == false) {
                    // delete failed
                    println(_resources.getString("deleteTempFileFailedMsg", new String[] {tempFile.value}));
                } 
            } catch (JaguarException je) {
                // Only warn that the delete failed.
                println(_resources.getString("deleteTempFileFailedMsg", new String[] {tempFile.value}));
            }
        }
       
        println(_resources.getString("createXMLConfigFileSuccessMsg", new String[] {
          _entity.getType(), _entity.getName()}));
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.BaseCommand#setArgs(java.lang.String[])
     */
    public void setArgs(String[] args) throws Exception {
        // Options may come in any order before the entity. The first argument not starting with
        // "-" is taken as the entity and ends parsing, so any arguments after it are ignored.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-" + DIR_PROP)) {
                try {
                    setDir(args[i + 1]);
                    // Skips the value just consumed. When the option is the last argument, args[i
                    // + 1] throws first and the command reports a usage error instead.
                    i++;
                } catch (ArrayIndexOutOfBoundsException aie) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + CONFIGTYPE_PROP)) {
                try {
                    setConfigType(args[i + 1]);
                    i++;
                } catch (ArrayIndexOutOfBoundsException aie) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + VERBOSE_PROP)) {
                try {
                    String value = args[i + 1];
                    if (value.equalsIgnoreCase("true")) {
                        setVerbose(true);
                    } else if (value.equalsIgnoreCase("false")) {
                        setVerbose(false);
                    } else {
                        // This UsageException is not caught by the ArrayIndexOutOfBoundsException
                        // handler. It therefore reaches the caller with the invalid-value message
                        // rather than the generic usage text.
                        throw new UsageException(Utils.formatInvalidValueMsg(VERBOSE_PROP, value), this);
                    }
                    i++;
                } catch (ArrayIndexOutOfBoundsException aie) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-" + EASERVERPROPSONLY_PROP)) {
                try {                               
                    String value = args[i + 1];
                    if (value.equalsIgnoreCase("true")) {
                        setEAServerPropsOnly(true);
                    } else if (value.equalsIgnoreCase("false")) {
                        setEAServerPropsOnly(false);
                    } else {
                        throw new UsageException(Utils.formatInvalidValueMsg(EASERVERPROPSONLY_PROP, value), this);
                    }
                    i++;
                } catch (java.lang.ArrayIndexOutOfBoundsException aie) {
                    throw new UsageException(this);
                }
            } else if (arg.startsWith("-")) {
                throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
            } else {
                // Per-command parameter: an entity name.
                setEntity(arg);
                break;
            }
        }
    }

    /**
     * The comparison ignores case. For example, "CREATE" is stored as "create", and anything else,
     * such as "replace", is rejected as an invalid configtype value.
     */
    public void setConfigType(String configType) throws UsageException {
        if (configType.equalsIgnoreCase(UPDATE_CONFIGTYPE)) {
            _configType = UPDATE_CONFIGTYPE;
         } else if (configType.equalsIgnoreCase(CREATE_CONFIGTYPE)) {
            _configType = CREATE_CONFIGTYPE;
         } else {
            throw new UsageException(Utils.formatInvalidValueMsg(CONFIGTYPE_PROP, configType), this);
         } 
    }
    
    /**
     * Sets the directory in which the file will be created.
     * @param dir -dir parameter
     */
    public void setDir(String dir) throws Exception {
        _dirProp = dir;
    }

    public void setEAServerPropsOnly(boolean easonly) throws UsageException {
        _easerverpropsonly = easonly;
     }
    
    /**
     * Sets the entity identifier on this command
     * 
     * @param name fully qualified entity name
     * @throws Exception
     */
    public void setEntity(String name) throws Exception {
        try {
            // Only the identifier's syntax is checked here; run is what confirms the entity
            // exists. A parse failure becomes a usage error naming the entity property and the
            // rejected text.
            _entity = new EntityIdentifier(name);
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, name), this);
        }
    }
    
    public void setVerbose(boolean verbose) throws UsageException {
        _verbose = verbose;
     }
    
    /**
     * Can the command be executed locally, independent of the JaguarContext?
     * 
     * @return <code>true</code>
     */
    public boolean supportsLocalExecution() {
        return true;
    }
}
