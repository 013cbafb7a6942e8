/*
 * Registers a database connection cache in the repository from command-line options. A static
 * table holds one row per option: its name, a setter name, whether it is required, and its current
 * value, which starts as a default or null. setArgs parses the options into that table and checks
 * the required ones, then run builds a JConnectionCache from the stored values and saves the
 * repository. The table is static, so every instance shares it, and setArgs must run before run.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.DefaultStatusHandler;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Encapsulates functionality required to perform Connection Pool registration.
 */
public class ConnCacheCommand extends BaseCommand {
    /**
     * Each constant is both the option name typed after "-" and the key of its row in the props
     * table.
     */
    public static final String NAME_PROP = "name";
    public static final String USER_PROP = "user";
    public static final String PASSWORD_PROP = "password";
    public static final String SERVER_PROP = "server";
    public static final String SERVICE_PROP = "service";
    public static final String DLL_PROP = "dll";
    public static final String CONLIB_PROP = "conlib";
    public static final String SIZE_PROP = "size";
    public static final String DESCRIPTION_PROP = "description";
    public static final String CACHEBYNAME_PROP = "cachebyname";
    public static final String CHECKALLOWED_PROP = "checkallowed";
    public static final String POOLED_PROP = "pooled";
    public static final String XA_PROP = "xa";
    public static final String DATABASE_PROP = "database";
    public static final String DATABASETYPE_PROP = "databasetype";
    public static final String OPENSTRING_PROP = "openstring";
    public static final String CLOSESTRING_PROP = "closestring";
    
    //
    // Define required properties and setters for those properties.
    //
    private static String[][] SETTERS = {
        {NAME_PROP,         null,               "true",  null,},
        {USER_PROP,         "setUserName",      "true",  null,},
        {PASSWORD_PROP,     "setPassword",      "false", null,},
        {SERVER_PROP,       "setRemoteServerName", "true",  null,},
        {SERVICE_PROP,      "setServiceName",   "false", null,},
        {DLL_PROP,          "setConlibDLL",     "true",  null,},
        {CONLIB_PROP,       "setConlibName",    "true",  null,},
        {SIZE_PROP,         "setPoolSizeMax",   "true",  "10",},
        {DESCRIPTION_PROP,  "setDescription",   "false", null,},
        {CACHEBYNAME_PROP,  "setCacheByName",   "true",  "false",},
        {CHECKALLOWED_PROP, "setCheckAllowed",  "true",  "true",},
        {POOLED_PROP,       "setPooledResource","true",  null,},
        {XA_PROP,           "setXAResource",    "false", null,},
        {DATABASE_PROP,     "setDatabaseName",  "false", null,},
        {DATABASETYPE_PROP, "setDatabaseType",  "false", null,},
        {OPENSTRING_PROP,   "setOpenStringSuffix", "false", null,},
        {CLOSESTRING_PROP,  "setCloseStringSuffix", "false", null,},
    };
    
    //
    // Hashtable to store values for setter properties.
    //
    private static java.util.Hashtable props = new java.util.Hashtable();
    
    //
    // Install required and optional properties into the props Hashtable.
    //
    static {
        // The row array itself is stored, not a copy. Column 0 is the option name, 1 a setter
        // name, 2 "true" when the option is required, and 3 the value. Because setArgs writes into
        // column 3 of these shared rows, values given to one instance remain visible to later
        // instances in the same class loader.
        for (int i = 0; i < SETTERS.length; i++) {
            props.put(SETTERS[i][0], SETTERS[i]);
        }
    }
    
    /**
     * This field is still null when _resources below is first initialized, so loadClass supplies
     * the class at that point.
     */
    static Class connCacheCommandClass;
    
    /**
     * Looks up this command's messages and its name, description and usage text by key.
     */
    private static JTResourceManager _resources = 
	new JTResourceManager(connCacheCommandClass != null ? connCacheCommandClass :
	 (connCacheCommandClass = loadClass("com.sybase.jaguar.management.jagtool.commands.ConnCacheCommand")));
    
    
    private JRepository _repository = null;
    private DefaultStatusHandler _statusHandler = null;
    
    public ConnCacheCommand() {
    }
    
    /**
     * @see BaseCommand#getDescription()
     */
    public String getDescription() {
        return _resources.getString("conncacheDesc");
    }
    
    /**
     * @see BaseCommand#getName()
     */
    public String getName() {
        return _resources.getString("conncacheName");
    }
    
    /**
     * @see BaseCommand#getUsage()
     */
    public String getUsage() {
        return _resources.getString("conncacheUsage");
    }

    /**
     * @see Command#isHidden()
     */
    public boolean isHidden() {
        // Returning true marks the command as hidden.
        return true;
    }
    
    /**
     * Registers the connection cache described by the options in the repository.
     * @see BaseCommand#run()
     */
    public void run() throws Exception {
        verifyContext();
        BaseJTContext context = getBaseJTContext();
        _statusHandler = new DefaultStatusHandler(getLogger());
        _statusHandler.addConsoleMsg(_resources.getString("conncacheStartMsg"));
        
        // A context that is not a JTContext gets a JRepository built from the integer 2; a
        // JTContext gets one built from its user name, password, host and port.
        _repository = !(context instanceof JTContext) ? new JRepository(2) :
	    new JRepository(context.getUserName(), context.getPassword(),
	    context.getHostName(), context.getPort());
        
        String[] s = null;
        String msg = null;
        // Column 3 of the name row is never null here once setArgs has passed, because name is
        // required and has no default.
        String name = ((String[])props.get(NAME_PROP))[3];
        try {
            JConnectionCache c = 
	    new JConnectionCache(name, _repository);
            Class[] sig = {"".getClass()};
            // Hashtable enumeration order is unspecified, so the setters run in no fixed order.
            // Rows without a value (optional options not given) are skipped, and so is the name,
            // which was already passed to the constructor.
            for (Enumeration e = props.elements(); e.hasMoreElements();) {
                s = (String[])e.nextElement();
                if (s[3] == null 
		    || s[0].equals(NAME_PROP)) {
                    continue;
                }
                
                if (s[0].equals(USER_PROP)) {
                    c.setUserName(s[3]);
                }
                else if (s[0].equals(PASSWORD_PROP)) {
                    c.setPassword(s[3]);
                }
                else if (s[0].equals(SERVER_PROP)) {
                    c.setRemoteServerName(s[3]);
                }
                else if (s[0].equals(SERVICE_PROP)) {
                    c.setServiceName(s[3]);
                }
                else if (s[0].equals(DLL_PROP)) {
                    c.setConlibDLL(s[3]);
                }
                else if (s[0].equals(CONLIB_PROP)) {
                    c.setConlibName(s[3]);
                }
                else if (s[0].equals(DESCRIPTION_PROP)) {
                    c.setDescription(s[3]);
                }
                else if (s[0].equals(CACHEBYNAME_PROP)) {
                    c.setCacheByName(s[3]);
                }
                else if (s[0].equals(CHECKALLOWED_PROP)) {
                    c.setCheckAllowed(s[3]);
                }
                else if (s[0].equals(XA_PROP)) {
                    c.setXAResource(s[3]);
                }
                else if (s[0].equals(DATABASE_PROP)) {
                    c.setDatabaseName(s[3]);
                }
                else if (s[0].equals(DATABASETYPE_PROP)) {
                    c.setDatabaseType(s[3]);
                }
                else if (s[0].equals(OPENSTRING_PROP)) {
                    c.setOpenStringSuffix(s[3]);
                }
                else if (s[0].equals(CLOSESTRING_PROP)) {
                    c.setCloseStringSuffix(s[3]);
                }
                else if (s[0].equals(POOLED_PROP)) {
                    // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" sets
                    // the pool as not pooled.
                    c.setPooledResource((Boolean.valueOf(s[3])).booleanValue());
                }
                else if (s[0].equals(SIZE_PROP)) {
                    // The default "10" gives a maximum of 10. A non-numeric value such as "abc"
                    // throws NumberFormatException, which the catch below reports as a failure for
                    // this cache name.
                    c.setPoolSizeMax((Integer.valueOf(s[3])).intValue());
                }
            }
        }
        catch (Exception e) {
            // Any failure while building or configuring the cache becomes a JTException that names
            // the cache and keeps the cause.
            msg =_resources.getString("conncacheException",
                                      new String[] {name});
            throw new JTException(msg, this, e);
        }
        // The save is reached only when every setter succeeded.
        _repository.save();
    }
    
    /**
     * @see BaseCommand#setArgs(String[])
     */
    public void setArgs(String[] args) throws Exception {
        String arg = null;
        String value =  null;
        try{
            for(int i = 0; i < args.length; i++) {
                arg = args[i];
                value = null;
                // Every argument read at this point must be an option name; bare values are
                // rejected.
                if (!arg.startsWith("-")) {
                    throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
                }
                
                // The leading dash is dropped and the rest is looked up case-sensitively, so
                // "-size" matches but "-Size" is unknown.
                String[] s = (String[])props.get(arg.substring(1, arg.length()));
                if (s==null) {
                    throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
                }
                
                // Each option consumes the following argument as its value. When the option is the
                // last argument, the index runs past the end and the catch below turns this into a
                // usage error.
                value = args[++i];
                // Trying to catch this "exception":
                // -password -service localhost
                // by not setting password , i.e. password = null.
                if (arg.toLowerCase().indexOf(PASSWORD_PROP)>0 && value.startsWith("-")) {
                    value = null;
                    i--;
                }
                
                // Overwrites the default in the shared row, so a given "-size 20" replaces "10".
                s[3] = value;
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new UsageException(this);
        }
        // Make sure all required values are set
        for (Enumeration e = props.elements(); e.hasMoreElements();) {
            String[] s = (String[])e.nextElement();
            if (Boolean.valueOf(s[2]).booleanValue() 
		&& s[3] == null) {
                String msg = _resources.getString("conncacheItemRequired",
                                                  new String[] {s[0]});
                throw new UsageException(msg, this);
            }
        }
    }
    
    /**
     * @see BaseCommand#supportsLocalExecution()
     */
    public boolean supportsLocalExecution() {
        return true;
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the failure surfaces while the static
     * fields are initialized.
     */
    static Class loadClass(String class_name) {
        try {
	    return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
