package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.RepositoryOperations;
import com.sybase.jaguar.system.UpdateError;

/**
 * The entity tool command that deletes an entity.
 */
public class DeleteCommand extends BaseCommand {
    /**
     * Shared by all instances and resolves the message keys used below.
     */
    private static JTResourceManager _resources = new JTResourceManager(DeleteCommand.class);

    /** Valid entity types that may be deleted. */
    public static final String[] VALID_ENTITY_TYPES = {"Application", "ConnCache",
       "Cluster", "Component", "Package",
       "Role", "Server", "Servlet",
       "WebApplication", "Listener",
       "Agent", "Security", "DatabaseType",
       "EntityCollection", "InstancePool" };

    /** Name of the entity (full entity identifier string) property. */
    public static final String ENTITY_PROP = "entity";

    /**
     * The type list that run and getUsage use. It adds Connector, ManagedConnectionFactory and
     * Filter, and getUsage notes these as J2EE 1.3 only.
     */
    public static final String[] VALID_13_ENTITY_TYPES = {"Application", "ConnCache",
            "Cluster", "Component", "Package",
            "Role", "Server", "Servlet",
            "WebApplication", "Connector",    // J2EE v1.3 only
            "ManagedConnectionFactory",       // J2EE v1.3 only
            "Listener",
            "Agent",     
            "Filter",                         // J2EE v1.3 only
            "Security", "DatabaseType",
            "EntityCollection", "InstancePool" };

      /** The entity to delete. */
    private EntityIdentifier _entity;

    public String getDescription() {
        return _resources.getString("deleteDesc");
    }

    public String getName() {
        return _resources.getString("deleteName");
    }

    public String getUsage() {
        String entList = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);
        return _resources.getString("deleteUsage", new String[] {entList}) + "\n\n"
          + _resources.getString("onlyAvailbleInJ2EE13", 
                                 new String[] {"Connector, Filter, ManagedConnectionFactory"});
    }

    /**
     *  Deletes an entity.
     */
    public void run() throws Exception {
        verifyContext();
        RepositoryOperations ro = getBaseJTContext().getRepository();
        // Verify entity and its type
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        // The type is checked against the 1.3 list, so Connector, ManagedConnectionFactory and
        // Filter get past this check.
        Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);

        // Do the deletion (or not)
        if (!ro.exists(_entity.getType(), _entity.getRepositoryName()) ) {
            println(_resources.getString("entityNotExistMsg", new String[] {_entity.getType(), 
                                         _entity.getName()}));
            _commandStatus = 1;
        } else {
            try {
                // Only UpdateError is wrapped with the delete-failed message. Other exceptions
                // propagate unchanged.
                ro.remove(_entity.getType(), _entity.getRepositoryName());
            } catch(UpdateError ue){
                throw new JTException(_resources.getString("deleteFailedMsg", new String[] {
                        _entity.getType(), _entity.getName()}), this, ue);
            }
            println(_resources.getString("deletedEntityMsg", new String[] {_entity.getType(),
                                         _entity.getName()}));
        }
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.BaseCommand#setArgs(java.lang.String[])
     */
    public void setArgs(String[] args) throws Exception {
        // Only the first argument is read, and any further arguments are ignored.
        if (args.length < 1) {
            throw new UsageException(this);
        }
        String arg = args[0];
        if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
        } else {
            // Per-command parameter: a fully qualified entity name.
            setEntity(arg);
        }
    }

    /**
     * Sets the entity identifier on this command.
     * 
     * @param name fully qualified entity name
     * @throws Exception
     */
    public void setEntity(String name) throws Exception {
        try {
            _entity = new EntityIdentifier(name);
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, name), this);
        }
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
