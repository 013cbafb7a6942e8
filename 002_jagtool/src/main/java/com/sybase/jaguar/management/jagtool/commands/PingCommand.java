package com.sybase.jaguar.management.jagtool.commands;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.CMPingHelper;
import com.sybase.jaguar.system.CMPingOperations;
import com.sybase.jaguar.system.JCMPingHelper;
import com.sybase.jaguar.system.JCMPingOperations;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

/**
 * Ping a connection cache.
 */
public class PingCommand extends BaseCommand {


    // ----------------------------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------------------------

    public static final String ENTITY_PROP = "entity";

    public static final String[] VALID_ENTITY_TYPES = { "ConnCache" };

    // ----------------------------------------------------------------------------------------
    // Class Data
    // ----------------------------------------------------------------------------------------

    /** cached class whose resources are used by this command */
    static Class commandClass;

    private static JTResourceManager _resources = new JTResourceManager(commandClass != null ? commandClass
            : (commandClass = lookupClass("com.sybase.jaguar.management.jagtool.commands.PingCommand")));


    // ----------------------------------------------------------------------------------------
    // Instance Data
    // ----------------------------------------------------------------------------------------

    private EntityIdentifier _entity;


    // ----------------------------------------------------------------------------------------
    // Public
    // ----------------------------------------------------------------------------------------

    /**
     * Get the command description.
     */
    public String getDescription() {
        return _resources.getString("pingDesc");
    }

    /**
     * Get the command name.
     */
    public String getName() {
        return _resources.getString("pingName");
    }

    /**
     * Get the command usage string
     */
    public String getUsage() {
        return _resources.getString("pingUsage");
    }

    /**
     * Ping a connection cache
     * 
     * @param cache the connection cache to ping
     * @throws JTException Thrown if an exceptional condition occurs
     */
    private void pingCache(JConnectionCache cache) throws JTException {
        CMPingOperations pingOps = null;
        JCMPingOperations JCMPingOps = null;
        StringHolder returnMessage = new StringHolder("");
        // The result holders start from a non-zero code. Only a code of 0 counts as success, so a
        // ping that leaves the code unchanged is reported as a failure.
        IntHolder returnCode = new IntHolder(-999);
        String connectionCacheName = cache.getName();

        String dbmsName = cache.getConlibName();
        String userID = cache.getUserName();
        String host = cache.getRemoteServerName();
        String password = cache.getPassword();
        SessionOperations ops = ((JTContext) getBaseJTContext()).getSession();

        // JDBC caches are pinged through the Java ping component
        if (dbmsName.equals("JDBC")) {
            JCMPingOps = JCMPingHelper.narrow(ops.create("Jaguar/JCMPing"));
            if (JCMPingOps == null) {
                throw new JTException(_resources.getString("pingCannotGetJCMInterfaceMsg"), this);
            }
            // Each branch resets the holders just before its ping call, so the outcome reflects
            // only that call.
            returnCode.value = -999;
            returnMessage.value = "xyz";
            JCMPingOps.ping(userID, password, host, returnCode, returnMessage);
        } else {
            pingOps = CMPingHelper.narrow(ops.create("Jaguar/CMPing"));
            if (pingOps == null) {
                throw new JTException(_resources.getString("pingCannotGetCMInterfaceMsg"), this);
            }
            returnCode.value = -999;
            returnMessage.value = "xyz";
            // Only the exact string "false" selects a ping with the cache's user, password, host
            // and library. Any other value pings by cache name and passes no credentials.
            if (cache.getXAResource().equals("false")) {
                // notXAConnectionCache ping!
                pingOps.pingByUser(userID, password, host, dbmsName, returnCode, returnMessage);
            } else {
                // xalibrary ping!
                pingOps.pingByName(connectionCacheName, returnCode, returnMessage);
            }
        }

        if (returnCode.value == 0) {
            println(_resources.getString("pingSuccessMsg", new String[] { connectionCacheName }));
        } else {
            // A failed ping is printed and recorded in the command status with code 1. It does not
            // throw an exception.
            println(_resources.getString("pingFailMsg", new String[] { connectionCacheName, returnMessage.value }));
            _commandStatus = 1;
        }
    }

    /**
     * Run the command.
     * 
     * @throws Exception Thrown if an exceptional condition occurs.
     */
    public void run() throws Exception {
        verifyContext();
        JTContext context = (JTContext) getBaseJTContext();

        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
        Utils.checkEntityExists(this, context, _entity);

        // get the JConnectionCache object on which to do ping
        context.getRepository();
        context.getManagement();
        // The cache definition is read through a separate repository connection, opened with the
        // context's user, password, host and port.
        JRepository jag = new JRepository(context.getUserName(), context.getPassword(), context.getHostName(),
                context.getPort());
        // The cache is looked up by the entity's name, after the checks above have confirmed that
        // it is an existing ConnCache.
        JConnectionCache jconCache = jag.getConnectionCache(_entity.getName());
        pingCache(jconCache);
    }

    /**
     * Set the command-line arguments.
     * 
     * @param args command-line arguments
     * @throws UsageException Thrown if an unknown option is encountered.
     */
    public void setArgs(String[] args) throws Exception {
        final String OPTION_PREFIX = "-";
        // Only the first argument is used, and any further arguments are ignored. A leading "-" is
        // reported as an unknown option instead of being parsed as an entity.
        if (args.length == 0) {
            throw new UsageException(this);
        }
        if (args[0].startsWith(OPTION_PREFIX)) {
            throw new UsageException(Utils.formatUnknownOptionMsg(args[0]), this);
        }
        setEntity(args[0]);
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
     * Indicate support for local execution.
     */
    public boolean supportsLocalExecution() {
        // run casts to JTContext and uses its server session, so the command cannot run locally.
        return false;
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
            // ClassNotFoundException is rethrown as an Error that keeps only its message.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
            throw error;
        }
    }
}
