package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.packager.JPackager;
import com.sybase.jaguar.packager.RepositoryMergeCommand;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Merge property values on a repository entity, either with a single merge operation given on the command line or
 * with the merge operations listed in a file.
 */
public class MergePropsCommand extends BaseCommand {


    // Class Constants: -----------------------------------------------------------------------

    public static final String ENTITY_PROP = "entity";

    public static final String FILE_PROP = "file";

    public static final String NAME_PROP = "name";

    public static final String VALUE_PROP = "value";

    public static final String MERGEOP_PROP = "mergeop";

    public static final String VERBOSE_PROP = "verbose";

    public static final String APPENDMERGEOP = "AppendToList";

    /**
     * File lines are matched on their prefix case-sensitively. Operations given in a file or as
     * the mergeop option are compared ignoring case, so this spelling still matches PrependToList
     * there.
     */
    public static final String PREPENDMERGEOP = "PrependTolist";

    public static final String REMOVEMERGEOP = "RemoveFromList";

    public static final String SETDEFAULTMERGEOP = "SetDefault";

    public static final String DELETEMERGEOP = "Delete";

    public static final String[] VALID_ENTITY_TYPES = { "Application", "ConnCache",
        "Cluster", "Component", "Package", "Role", "Server",
        "Servlet", "WebApplication", "EntityCollection", "Listener",
        "Agent", "Security", "DatabaseType", "InstancePool" };

    public static final String[] VALID_13_ENTITY_TYPES = { "Application", "ConnCache",
        "Cluster", "Component", "Package", "Role", "Server",
        "Servlet", "WebApplication", "EntityCollection", "Connector",
        "ManagedConnectionFactory", "Listener", "Agent", "Filter", "Security",
        "DatabaseType", "InstancePool" };

    /** cached class whose resources are used by this command */
    static Class commandClass;

    private static JTResourceManager _resources = new JTResourceManager(commandClass != null ? commandClass
            : (commandClass = lookupClass("com.sybase.jaguar.management.jagtool.commands.MergePropsCommand")));


    // Instance Data: -------------------------------------------------------------------------

    private EntityIdentifier _entity;

    private String _fileProp;

    private String _nameProp;

    private String _valueProp;

    private String _mergeopProp;

    private RepositoryMergeCommand[] _mergeProps = null;

    private boolean _verbose = false;


    // Public: -------------------------------------------------------------------------------

    /**
     * Get the command description.
     */
    public String getDescription() {
        return _resources.getString("mergePropsDesc");
    }

    /**
     * Get the command name.
     */
    public String getName() {
        return _resources.getString("mergePropsName");
    }

    /**
     * Get the command usage string
     */
    public String getUsage() {
        String expectedTypes = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);
        String message = _resources.getString("mergePropsUsage", new String[] { expectedTypes });
        // The usage lists the J2EE 1.3 entity types and flags the three types that exist only
        // there. run validates against this same list.
        return message + "\n\n" + _resources.getString("onlyAvailbleInJ2EE13", new String[] { //$NON-NLS-1$
            "Connector, Filter, ManagedConnectionFactory" }); //$NON-NLS-1$
    }

    /**
     * Merge properties on specified entity
     */
    private void mergeEntityProperties(Repository repo, EntityIdentifier entityIdentifier, RepositoryMergeCommand[] mergeOps)
            throws Exception {

        // All operations are applied to one in-memory copy of the entity's properties. The copy is
        // written back once at the end, so each operation sees the results of the ones before it.
        Property[] props = repo.lookup(entityIdentifier.getType(), entityIdentifier.getRepositoryName());
        Properties javaProps = Utils.toJavaProps(props);
        // The key is built from the lower-cased entity type. For example, type "Component" gives
        // "com.sybase.jaguar.component.name". An absent key yields "".
        String nameProp = javaProps.getProperty(new StringBuffer("com.sybase.jaguar.")
                .append(entityIdentifier.getType().toLowerCase()).append(".name").toString(), "");

        // Merge the properties
        for (int inx = 0; inx < mergeOps.length; inx++) {
            // Delete is a no-op for a key that is not set, and nothing is printed in that case.
            if (mergeOps[inx]._operation.equalsIgnoreCase(DELETEMERGEOP)) {
                if (javaProps.getProperty(mergeOps[inx]._key) != null) {
                    javaProps.remove(mergeOps[inx]._key);
                    if (_verbose) {
                        println(_resources.getString("deletedPropertyMsg", new String[] { mergeOps[inx]._key }));
                    }
                }
            } else if (mergeOps[inx]._operation.equalsIgnoreCase(APPENDMERGEOP)
                    || mergeOps[inx]._operation.equalsIgnoreCase(PREPENDMERGEOP)
                    || mergeOps[inx]._operation.equalsIgnoreCase(REMOVEMERGEOP)
                    || mergeOps[inx]._operation.equalsIgnoreCase(SETDEFAULTMERGEOP)) {
                // A list or default operation with a null or empty value is skipped silently, even
                // in verbose mode.
                if (mergeOps[inx]._value != null && mergeOps[inx]._value.length() != 0) {
                    // A missing property is merged as "", so appending to an unset key creates it.
                    String propertyContents = javaProps.getProperty(mergeOps[inx]._key, "");
                    String newContents = JPackager.doMergeFunction(mergeOps[inx]._operation,
                            propertyContents, mergeOps[inx]._value);
                    javaProps.setProperty(mergeOps[inx]._key, newContents);
                    // A change is reported only when the merge actually altered the value.
                    if (_verbose && !propertyContents.equals(newContents)) {
                        // Java property key changed from Old value --> New
                        // Value
                        println(_resources.getString("changedPropertyMsg",
                                new String[] { mergeOps[inx]._key, propertyContents, newContents }));
                    }
                }
            } else if (_verbose) {
                // Skipping unknown merge operation
                println(_resources.getString("unknowMergeOpMsg", new String[] { mergeOps[inx]._operation }));
            }
        }

        props = Utils.toJaguarProps(javaProps);

        // commit
        if (nameProp.length() != 0) {
            repo.define(entityIdentifier.getType(), nameProp, props);
        } else {
            repo.define(entityIdentifier.getType(), entityIdentifier.getRepositoryName(), props);
        }
    }

    /**
     * Helper method to merge file to array of RepositoryMergeCommand's
     */
    private RepositoryMergeCommand[] mergeFileToArray(String mergeFile) throws JTException {
        String curLine;
        BufferedReader inputStream = null;

        // Create input stream
        try {
            inputStream = new BufferedReader(new FileReader(mergeFile));
        } catch (FileNotFoundException e) {
            throw new JTException(_resources.getString("deployNoSuchFile", new String[] { mergeFile }), this, e);
        }

        int cnt = 0;
        LinkedList mergeList = new LinkedList();
        try {
        try {
            curLine = inputStream.readLine();
        } catch (IOException ex3) {
            throw new JTException(_resources.getString("mergeFileIOExMsg", new String[] { mergeFile }), this, ex3);
        }

        // Map file lines of the form operation:key=value to merge commands
        while (curLine != null) {
            // Only lines that start with a known operation and a colon are used. Blank lines and
            // any other text are ignored.
            if (curLine.startsWith(APPENDMERGEOP + ":") || curLine.startsWith("PrependToList:")
                    || curLine.startsWith(REMOVEMERGEOP + ":") || curLine.startsWith(SETDEFAULTMERGEOP + ":")
                    || curLine.startsWith(DELETEMERGEOP + ":")) {

                String[] strings = new String[3];
                // Splits at the first ':' and then at the first '='. For example,
                // "AppendToList:k=a=b" gives operation "AppendToList", key "k" and value "a=b".
                strings[0] = curLine.substring(0, curLine.indexOf(":"));
                String temp = curLine.substring(curLine.indexOf(":") + 1, curLine.length());

                // The index must be greater than 0 so that the key is non-empty. A line with no
                // '=' is kept only for Delete, where the rest of the line is the key.
                if (temp.indexOf("=") > 0) {
                    strings[1] = temp.substring(0, temp.indexOf("="));
                    strings[2] = temp.substring(temp.indexOf("=") + 1, temp.length());
                    mergeList.add(new RepositoryMergeCommand(strings[0], strings[1], strings[2]));
                    cnt += 1;
                } else if (strings[0].equals(DELETEMERGEOP)) {
                    strings[1] = temp; // the removed prop
                    strings[2] = ""; // required for delete command
                    mergeList.add(new RepositoryMergeCommand(strings[0], strings[1], strings[2]));
                    cnt += 1;
                }
            }

            // Read next line
            try {
                curLine = inputStream.readLine();
            } catch (IOException ex4) {
                throw new JTException(_resources.getString("mergeFileIOExMsg", new String[] { mergeFile }), this, ex4);
            }

        } // End of while (curLine != null)
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex5) {
                // ignore close failure
            }
        }

        // Convert list into array
        RepositoryMergeCommand[] rows = null;
        // The method returns null rather than an empty array when no line matched, so callers must
        // check for null.
        if (cnt > 0) {
            Object[] objects = mergeList.toArray();
            rows = new RepositoryMergeCommand[objects.length];
            for (int i = 0; i < objects.length; i++) {
                rows[i] = (RepositoryMergeCommand) objects[i];
            }
        }
        return rows;
    }

    /**
     * Run the command.
     * 
     * @throws Exception Thrown if an exceptional condition occurs.
     */
    public void run() throws Exception {
        verifyContext();
        BaseJTContext context = getBaseJTContext();
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);
        Utils.checkEntityExists(this, context, _entity);
        Repository repo = context.getRepository();
        // This check happens before any file is read. An option or file that yields no usable
        // operation is caught by the cnt check further down.
        if (_mergeopProp == null && _fileProp == null && _mergeProps == null) {
            println(_resources.getString("noMergeOps"));
            return;
        }
        RepositoryMergeCommand[] MergeCommandFileProp = null;
        RepositoryMergeCommand MergeCommand = null;
        int cnt = 0;
        // merge file property
        if (_fileProp != null) {
            MergeCommandFileProp = mergeFileToArray(_fileProp);
            if (MergeCommandFileProp != null) {
                cnt += MergeCommandFileProp.length;
            }
        }
        // merge all props
        if (_mergeProps != null) {
            cnt += _mergeProps.length;
        }
        // merge simple property options
        if (_mergeopProp != null) {
            // If there is mergeopProp , then param name must exist,
            // param value can be missing only for deleteMergeop
            if (_valueProp == null) {
                _valueProp = "";
            }
            if (_valueProp.length() == 0) {
                if (_mergeopProp.equalsIgnoreCase(DELETEMERGEOP)) {
                    cnt++;
                    MergeCommand = new RepositoryMergeCommand(_mergeopProp, _nameProp, _valueProp);
                }
            } else {
                cnt++;
                MergeCommand = new RepositoryMergeCommand(_mergeopProp, _nameProp, _valueProp);
            }
        }
        // if we have nothing to merge, exit
        if (cnt == 0) {
            println(_resources.getString("noMergeOps"));
            return;
        }
        // Prepare final array with merge commands in the following order:
        // - user specified merge command with [mergeop][name]=[value]
        // - merge commands set through setMergeProperties
        // - merge commands from the merge file
        RepositoryMergeCommand[] mergeCommands = new RepositoryMergeCommand[cnt];
        int copyPos = 0;
        if (MergeCommand != null) {
            mergeCommands[0] = MergeCommand;
            copyPos++;
        }
        if (_mergeProps != null) {
            System.arraycopy(_mergeProps, 0, mergeCommands, copyPos, _mergeProps.length);
            copyPos += _mergeProps.length;
        }
        if (MergeCommandFileProp != null) {
            System.arraycopy(MergeCommandFileProp, 0, mergeCommands, copyPos, MergeCommandFileProp.length);
            copyPos += MergeCommandFileProp.length;
        }
        // Execute merge
        try {
            // Any failure during the lookup, merge or define is wrapped with the entity type and
            // name.
            mergeEntityProperties(repo, _entity, mergeCommands);
        } catch (Exception ex) {
            throw new JTException(_resources.getString("mergePropsFailMsg",
                    new String[] { _entity.getType(), _entity.getName() }), this, ex);
        }
        println(_resources.getString("mergePropsSuccessMsg"));
        return;
    }

    /**
     * Set the command arguments.
     * 
     * @param args arguments.
     * @throws UsageException Thrown if an invalid option is specified.
     */
    public void setArgs(String[] args) throws Exception {

        // At least the entity plus one more argument is required.
        if (args.length <= 1) {
            throw new UsageException(this);
        }
        int curArg = 0;
        setEntity(args[curArg]);
        // After the entity, any number of -verbose true|false pairs may appear. The first
        // non-option argument decides the mode by how many arguments remain: three or more means
        // mergeop, name and value, and anything after those is ignored; two means mergeop and
        // name; one means a merge file.
        for (curArg = 1; curArg < args.length; curArg++) {
            if (args[curArg].equalsIgnoreCase("-" + VERBOSE_PROP)) {
                try {
                    curArg++;
                    if (args[curArg].equalsIgnoreCase("true")) {
                        setVerbose(true);
                    } else if (args[curArg].equalsIgnoreCase("false")) {
                        setVerbose(false);
                    } else {
                        throw new UsageException(Utils.formatInvalidValueMsg(VERBOSE_PROP, args[curArg]), this);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }

            } else if (args[curArg].startsWith("-")) {
                throw new UsageException(Utils.formatUnknownOptionMsg(args[curArg]), this);
            } else if ((args.length - curArg) >= 3) {
                setMergeOp(args[curArg++]);
                setName(args[curArg++]);
                setValue(args[curArg++]);
                break;
            } else if ((args.length - curArg) == 2) {
                setMergeOp(args[curArg++]);
                setName(args[curArg++]);
                break;
            } else if ((args.length - curArg) == 1) {
                setFile(args[curArg++]);
                break;
            } else {
                throw new UsageException(_resources.getString("insufficientArgsMsg"), this);
            }
        }
    }

    /**
     * Set the entity identifier.
     * 
     * @param entityString entity identifier
     * @throws UsageException Thrown if the entity value is invalid.
     */
    public void setEntity(String entityString) throws Exception {
        try {
            _entity = new EntityIdentifier(entityString);
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entityString), this);
        }
    }

    /**
     * Set the file containing merge operations.
     * 
     * @param value merge operations file
     */
    public void setFile(String value) throws Exception {
        _fileProp = value;
    }

    /**
     * Set the merge Command merge operation option.
     * 
     * @param value merge operation
     */
    public void setMergeOp(String value) throws Exception {
        // The operation matches case-insensitively and is stored in its canonical constant
        // spelling.
        if (value.equalsIgnoreCase(APPENDMERGEOP)) {
            _mergeopProp = APPENDMERGEOP;
        } else if (value.equalsIgnoreCase(PREPENDMERGEOP)) {
            _mergeopProp = PREPENDMERGEOP;
        } else if (value.equalsIgnoreCase(REMOVEMERGEOP)) {
            _mergeopProp = REMOVEMERGEOP;
        } else if (value.equalsIgnoreCase(SETDEFAULTMERGEOP)) {
            _mergeopProp = SETDEFAULTMERGEOP;
        } else if (value.equalsIgnoreCase(DELETEMERGEOP)) {
            _mergeopProp = DELETEMERGEOP;
        } else {
            throw new UsageException(Utils.formatInvalidValueMsg(MERGEOP_PROP, value), this);
        }
    }

    /**
     * Set additional merge commands.
     * 
     * @param mergeProps entity merge commands
     */
    public void setMergeProperties(RepositoryMergeCommand[] mergeProps) {
        // The array must not be null. clone copies the array itself, so later changes to the
        // caller's array do not affect this command, but the elements are shared.
        _mergeProps = (RepositoryMergeCommand[]) mergeProps.clone();
    }

    /**
     * Set the name of the property to merge.
     * 
     * @param value property name
     */
    public void setName(String value) throws Exception {
        _nameProp = value;
    }

    /**
     * Set the value to merge.
     * 
     * @param value property value
     */
    public void setValue(String value) throws Exception {
        _valueProp = value;
    }

    /**
     * Set whether changes are reported.
     * 
     * @param value verbose flag
     */
    public void setVerbose(boolean value) throws Exception {
        _verbose = value;
    }

    /**
     * Indicate support for local execution.
     */
    public boolean supportsLocalExecution() {
        // The command only needs the repository from BaseJTContext, not a server session.
        return true;
    }

    // ------------------------------------------------------------------------------------
    // Class Methods
    // ------------------------------------------------------------------------------------

    /**
     * Create a Class object associated with the specified class name.
     * 
     * @param className fully-qualified name of the class to look up
     * @return Class object associated with the specified class name
     */
    static Class lookupClass(String className) {
        try {
            // A static field initializer cannot throw a checked exception, so
            // ClassNotFoundException is rethrown as an Error without its cause.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
            throw error;
        }
    }

}
