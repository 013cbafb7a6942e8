package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

/**
 * Implements the <code>exists</code> command, which checks if the
 * specified entity exists in the repository. The command status is set to
 * <code>1</code> if the entity does not exist.
 *
 */
public class ExistsCommand extends BaseCommand
{
    /** The entity property */
    public static final String ENTITY_PROP = "entity";

    /** The command localization resource */
    private static JTResourceManager _resources = new JTResourceManager(ExistsCommand.class);

    /** The <code>entity</code> property. */
    private EntityIdentifier _entity;

    /** Whether the entity exists */
    private boolean _exists = false;

    /**
     * Returns a localized description of the command.
     * 
     * @return the command description.
     */
    public String getDescription() {
        return _resources.getString("existsDesc");
    }

    /**
     * Returns the value of the exists property
     * 
     * @return true if the entity exist, false if it does not.
     */
    public boolean getExists() {
        return _exists;
    }

    /**
     * Returns a localized name of the command.
     * 
     * @return the command name.
     */
    public String getName() {
        return _resources.getString("existsName");
    }

    /**
     * Returns the command usage.
     * 
     * @return the command usage.
     */
    public String getUsage() {
        return _resources.getString("existsUsage");
    }

    /**
     * Executes the command.
     * 
     * @exception Exception on error executing the command.
     */
    public void run() throws Exception {
        verifyContext();
        BaseJTContext context = getBaseJTContext();

        // Reset so an instance that is run again does not report the previous result.
        _exists = false;

        try {
            // Only a JTException from the check counts as "does not exist"; any other exception
            // propagates out of run.
            Utils.checkEntityExists(this, context, _entity);
            _exists = true;
        } catch (JTException e) {
            _exists = false;
        }

        // The message names the entity's type and name in both outcomes.
        if (_exists)
            println(_resources.getString("entityExistsMsg", new String[]{_entity.getType(), _entity.getName()}));
        else {
            println(_resources.getString("entityNotExistMsg", new String[]{_entity.getType(), _entity.getName()}));
            // Status 1 lets callers detect a missing entity without reading the output. When the
            // entity exists, the status is not touched here.
            _commandStatus = 1;
        }
    }

    /**
     * Sets the command lines arguments.
     * 
     * @param args the command line arguments.
     * @exception Exception on command argument errors.
     */
    public void setArgs(String args[]) throws Exception {
        // Only the first argument is used; any further arguments are ignored.
        if (args.length == 0)
            throw new UsageException(this);

        setEntity(args[0]);
    }

    /**
     * Sets the <code>entity</code> property.
     * 
     * @param entity entity identifier.
     * @exception Exception on command argument errors.
     */
    public void setEntity(String entity) throws Exception {
        try {
            _entity = new EntityIdentifier(entity);
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
        }
    }

    /**
     * Returns true since this command can be executed on the local JVM.
     * 
     * @return true.
     */
    public boolean supportsLocalExecution() {
        return true;
    }
}
