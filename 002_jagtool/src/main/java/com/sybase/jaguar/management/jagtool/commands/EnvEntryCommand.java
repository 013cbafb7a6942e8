package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.JApplicationClient;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.management.j2ee.EnvironmentProperty;
import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>EnvEntryCommand</code> implements the <code>enventry</code>
 * command.
 */
public class EnvEntryCommand extends BaseCommand
{   
    /** The entity property */
    public static final String ENTITY_PROP = "entity";

    /** The entryname property */
    public static final String ENTRYNAME_PROP = "entryname";

    /** The value property */
    public static final String VALUE_PROP = "value";

    /** Environment property level */
    public static final String ENVPROP_TYPE = "EnvEntry";

    /** The valid entity types supported by this command */
    public static final String[] VALID_ENTITY_TYPES = new String[] {
        "ApplicationClient",
        "Component",
        "WebApplication"
    };

    /** The command localization resource */
    private static JTResourceManager _resources = new JTResourceManager(EnvEntryCommand.class);

    /** The <code>entity</code> property. */
    private EntityIdentifier _entity;

    /** The <code>entryname</code> property. */
    private String _entryNameProp;

    /** The <code>value</code> property. */
    private String _valueProp;

    /**
     * Returns a localized description of the command.
     * 
     * @return the command description.
     */
    public String getDescription() {
        return _resources.getString("enventryDesc");
    }

    /**
     * Returns a localized name of the command.
     * 
     * @return the command name.
     */
    public String getName() {
        return _resources.getString("enventryName");
    }

    /**
     * Returns the command usage.
     * 
     * @return the command usage.
     */
    public String getUsage() {
        String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
        return _resources.getString("enventryUsage", new String[] { entityTypes });
    }

    /**
     * Executes the command.
     * 
     * @exception Exception on error executing the command.
     */
    public void run() throws Exception {
        // Entity checks come before the entryname and value checks, so entity errors are reported
        // first.
        verifyContext();
        BaseJTContext context = getBaseJTContext();
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
        Utils.checkEntityExists(this, context, _entity);

        // Validate that the entryname and value properties are set
        if (_entryNameProp == null)
            throw new UsageException(Utils.formatMissingValueMsg(ENTRYNAME_PROP), this);
        // Only null is rejected; an empty string is passed on to the property, which may refuse it
        // for its type.
        if (_valueProp == null)
            throw new UsageException(Utils.formatMissingValueMsg(VALUE_PROP), this);

        // Open the repository to get the environment property list
        JRepository repository;
        // A JTContext opens the repository with its own user, password, host and port; any other
        // context uses the single-argument constructor with 2.
        if (context instanceof JTContext) {
            repository = new JRepository(context.getUserName(), context.getPassword(), context.getHostName(),
                    context.getPort());
        } else {
            repository = new JRepository(2);
        }

        JEntity jentity = _entity.getEntity(repository);
        Vector envProps = null;
        // The instanceof chain covers exactly the three VALID_ENTITY_TYPES accepted by
        // checkEntityType above.
        if (jentity instanceof JApplicationClient) {
            envProps = ((JApplicationClient) jentity).getEnvironmentProps();
        } else if (jentity instanceof JComponent) {
            envProps = ((JComponent) jentity).getEnvironmentProps();
        } else if (jentity instanceof JWebApplication) {
            envProps = ((JWebApplication) jentity).getEnvironmentProps();
        }

        // Find the specified environment entry
        EnvironmentProperty prop = null;
        // Exact, case-sensitive name match; with duplicate names the first one in list order is
        // changed. An empty list leaves prop null, which is reported below as a missing entry.
        for (Enumeration e = envProps.elements(); e.hasMoreElements();) {
            prop = (EnvironmentProperty) e.nextElement();
            if (prop.getName().equals(_entryNameProp))
                break;
            // Resetting prop after each miss leaves it null when no name matched; without this the
            // last entry in the list would be changed.
            prop = null;
        }

        // Make sure the property exists
        if (prop == null)
            throw new JTException(_resources.getString("enventryNoSuchProp", new String[] { ENVPROP_TYPE, _entryNameProp }), this);

        // Set property
        try {
            // The property may reject a value that does not fit its declared type. That rejection
            // becomes a JTException naming the type, thrown before the write-back and save, so
            // nothing is stored.
            prop.setValue(_valueProp);
        } catch (IllegalArgumentException ie) {
            throw new JTException(_resources.getString("enventryIllegalValueForTypeMsg", new String[] { prop.getType() }), this);
        }
        // Write the updated list back through the same entity type it was read from, before the
        // repository is saved.
        if (jentity instanceof JApplicationClient) {
            ((JApplicationClient) jentity).setEnvironmentProps(envProps);
        } else if (jentity instanceof JComponent) {
            ((JComponent) jentity).setEnvironmentProps(envProps);
        } else if (jentity instanceof JWebApplication) {
            ((JWebApplication) jentity).setEnvironmentProps(envProps);	    
        }

        // The success message is printed only if save returns normally.
        repository.save();
        println(_resources.getString("enventrySuccessMsg", new String[] { _entryNameProp, _valueProp }));
    }

    /**
     * Sets the command lines arguments.
     * 
     * @param args the command line arguments.
     * @exception Exception on command argument errors.
     */
    public void setArgs(String args[]) throws Exception {
        for (int i = 0; i < args.length; ++i) {
            String arg = args[i];
            // Option names match case-insensitively. Repeating an option keeps the last value.
            if (arg.equalsIgnoreCase("-entryname")) {
                try {
                    // ++i consumes the next argument. If the option is the last argument, the
                    // out-of-range index is reported as a usage error.
                    setEntryName(args[++i]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
            } else if (arg.equalsIgnoreCase("-value")) {
                try {
                    setValue(args[++i]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
            } else if (!arg.startsWith("-")) {
                // Any argument without a leading "-" is taken as the entity; with several, the
                // last one wins.
                setEntity(arg);
            } else {
                throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
            }
        }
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
     * Sets the <code>entryname</code> property.
     * 
     * @param name name of the environment entry.
     */
    public void setEntryName(String name) throws Exception {
        _entryNameProp = name;
    }

    /**
     * Sets the <code>value</code> property.
     * 
     * @param value value of the environment entry.
     */
    public void setValue(String value) throws Exception {
        _valueProp = value;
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
