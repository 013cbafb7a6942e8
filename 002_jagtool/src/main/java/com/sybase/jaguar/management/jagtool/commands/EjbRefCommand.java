package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.JApplicationClient;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.management.j2ee.EjbReferenceDescriptor;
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
 * <code>EjbRefCommand</code> implements the <code>ejbref</code> command.
 */
public class EjbRefCommand extends BaseCommand
{
    /** The entity property */
    public static final String ENTITY_PROP = "entity";

    /** The refname property */
    public static final String REFNAME_PROP = "refname";

    /** The value property */
    public static final String VALUE_PROP = "value";

    /** EJB reference level */
    public static final String EJBREF_TYPE = "EjbRef";

    /** The valid entity types supported by this command */
    public static final String[] VALID_ENTITY_TYPES = new String[] {
        "ApplicationClient", 
        "Component",
        "WebApplication"
    };

    /** The command localization resource */
    private static JTResourceManager _resources = new JTResourceManager(EjbRefCommand.class);

    /** The <code>entity</code> property. */
    private EntityIdentifier _entity;

    /** The <code>refname</code> property. */
    private String _refNameProp;

    /** The <code>value</code> property. */
    private String _valueProp;

    /**
     * Returns a localized description of the command.
     * 
     * @return the command description.
     */
    public String getDescription() {
        return _resources.getString("ejbrefDesc");
    }

    /**
     * Returns a localized name of the command.
     * 
     * @return the command name.
     */
    public String getName() {
        return _resources.getString("ejbrefName");
    }

    /**
     * Returns the command usage.
     * 
     * @return the command usage.
     */
    public String getUsage() {
        String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
        return _resources.getString("ejbrefUsage", new String[] { entityTypes });
    }

    /**
     * Executes the command.
     * 
     * @exception Exception on error executing the command.
     */
    public void run() throws Exception {
        // Entity checks run before the refname and value checks, so a missing or unknown entity is
        // reported first.
        verifyContext();
        BaseJTContext context = getBaseJTContext();
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
        Utils.checkEntityExists(this, context, _entity);

        // Validate that the refname and value properties are set
        if (_refNameProp == null)
            throw new UsageException(Utils.formatMissingValueMsg(REFNAME_PROP), this);
        // Only null is rejected; an empty string is accepted as a link value.
        if (_valueProp == null)
            throw new UsageException(Utils.formatMissingValueMsg(VALUE_PROP), this);

        // Open the repository to get the EJB reference list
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
        Vector ejbRefs = null;
        // The instanceof chain covers exactly the three VALID_ENTITY_TYPES accepted by
        // checkEntityType above.
        if (jentity instanceof JApplicationClient) {
            ejbRefs = ((JApplicationClient) jentity).getEjbRefs();
        } else if (jentity instanceof JComponent) {
            ejbRefs = ((JComponent) jentity).getEjbRefs();
        } else if (jentity instanceof JWebApplication) {
            ejbRefs = ((JWebApplication) jentity).getEjbRefs();            
        }

        // Find the specified EJB reference
        EjbReferenceDescriptor desc = null;
        // Exact, case-sensitive name match; with duplicate names the first one in list order is
        // edited. An empty list leaves desc null, which is reported below as a missing reference.
        for (Enumeration e = ejbRefs.elements(); e.hasMoreElements();) {
            desc = (EjbReferenceDescriptor) e.nextElement();
            if (desc.getName().equals(_refNameProp))
                break;
            // Clearing desc after each miss is what leaves it null when the loop ends without a
            // match; without this the last reference in the list would be edited instead.
            desc = null;
        }

        // Make sure the reference exists
        if (desc == null)
            throw new JTException(_resources.getString("ejbrefNoSuchRef", new String[] { EJBREF_TYPE, _refNameProp }),
                    this);

        // Set the link
        desc.setJaguarLink(_valueProp);
        // Write the edited list back through the same entity type it was read from, before the
        // repository is saved.
        if (jentity instanceof JApplicationClient) {
            ((JApplicationClient) jentity).setEjbRefs(ejbRefs);
        } else if (jentity instanceof JComponent) {
            ((JComponent) jentity).setEjbRefs(ejbRefs);
        } else if (jentity instanceof JWebApplication) {
            ((JWebApplication) jentity).setEjbRefs(ejbRefs);            
        }

        // The success message is printed only after save returns; if save throws, nothing is
        // reported as changed.
        repository.save();
        println(_resources.getString("ejbrefSuccessMsg", new String[] { _refNameProp, _valueProp }));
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
            if (arg.equalsIgnoreCase("-refname")) {
                try {
                    // ++i takes the following argument as the option's value. If the option is the
                    // last argument, the out-of-range index is turned into a usage error.
                    setRefName(args[++i]);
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
                // Any argument without a leading "-" is taken as the entity; if several are given,
                // the last one wins.
                setEntity(arg);
            } else {
                // Every other argument that starts with "-" is rejected as an unknown option.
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
     * Sets the <code>refname</code> property.
     * 
     * @param name name of the EJB reference.
     */
    public void setRefName(String name) throws Exception {
        _refNameProp = name;
    }

    /**
     * Sets the <code>value</code> property.
     * 
     * @param value link to set on the EJB reference.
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
