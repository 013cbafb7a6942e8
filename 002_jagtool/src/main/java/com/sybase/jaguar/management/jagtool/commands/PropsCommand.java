package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.EntityProperty;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.RepositoryOperations;

import java.util.Collections;
import java.util.Vector;

//
// PropsCommand
//
//
// A subcommand which queries an Jaguar entity for its properties.
//
// Tasks Performed by PropsCommand:
// - verify required command arguments are specified
// - validate arguments:  source entity name
// - get the entity
// - get properties for this entity
// - print the properties to stdout
//
public class PropsCommand extends BaseCommand
{
      // =========================================================
      // jagtool command arguments and options
      // =========================================================

    public static final String ENTITY_PROP = "entity";

    /**
     * This list is not used by run or getUsage in this class; the 1.3 list below is the one that
     * is enforced.
     */
    public static final String[] VALID_ENTITY_TYPES =
        EntityIdentifier.TYPES;
        
    /**
     * run checks the entity type against this list, and getUsage prints it as the set of accepted
     * types.
     */
    public static final String[] VALID_13_ENTITY_TYPES =
        EntityIdentifier.TYPES_13;


      // =========================================================
      // Resources
      // =========================================================

    private static JTResourceManager _resources =
        new JTResourceManager(com.sybase.jaguar.management.
                              jagtool.commands.PropsCommand.
                              class);


      // =========================================================
      // Command Properties
      // =========================================================

        // Required properties:

    private EntityIdentifier _entity;


public PropsCommand()
{
    super();
}

public String getDescription()
{
    return _resources.getString("propsDesc");
}

public String getName()
{
    return _resources.getString("propsName");
}

public String getUsage()
{
    String validTypes = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);
    String usage = _resources.getString("propsUsage",
                             new String[] {
                             validTypes});
                
    // The note hard-codes the 1.3-only types (Connector, Filter, ManagedConnectionFactory), so it
    // must be kept in step with VALID_13_ENTITY_TYPES by hand.
    usage += "\n\n" +
             _resources.getString("onlyAvailbleInJ2EE13",		
    	                         new String[] {			
    	"Connector, Filter, ManagedConnectionFactory"});	


    return usage;
}

/**
 * run needs only the repository from BaseJTContext, not the ManagementOperations of a running
 * server.
 */
public boolean supportsLocalExecution()
{
    return true;
}

/**
 * Execute the 'props' command.  The props command uses
 * the following protocol to execute the command:
 * <ul>
 * <li>Locate and load the properties for the entity from the Jaguar
 *    repository.
 * <li>Prints the properties to the tool output stream.  Each property
 *    value is placed on a separate line in 'name=value' format. 
 * </ul>
 */
public void run()
    throws Exception
{
    verifyContext();

    BaseJTContext ctxt = getBaseJTContext();

    // The entity is checked for being set before its type is read, because the type check reads
    // _entity.
    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);

    RepositoryOperations repository = ctxt.getRepository();
    Property[] props;

    // The existence check comes before lookup, so a missing entity is reported by Utils rather
    // than by the repository call.
    Utils.checkEntityExists(this, ctxt, _entity);

    props = repository.lookup(_entity.getType(), _entity.getRepositoryName());

    // convert the properties to entity properties
    Vector v = new Vector();
    // Each name/value pair is wrapped so that Collections.sort can order them; EntityProperty must
    // be Comparable or the sort throws ClassCastException.
    for (int i = 0; i < props.length; i++) {
        v.addElement(new EntityProperty(props[i].name, props[i].value));
    }

    // sort and print them; values of names ending in ".e" are masked
    Collections.sort(v);
    for (int i = 0; i < v.size(); i++) {
        EntityProperty p = (EntityProperty) v.elementAt(i);
        // Names ending in ".e" print as "name=*****" and all others as "name=value". The suffix
        // test is case-sensitive.
        if (!p.getName().endsWith(".e")) {
            println(p.getName() + "=" + p.getValue());
        }
        else {
            println(p.getName() + "=" + "*****");
        }
    }
    
}

/**
 * Parses and assigns the required
 * jagtool command arguments. The following command arguments are required:
 * <ul>
 *   <li>entity - the entity for which to list properties, eg Package:myPkg
 * </ul>
 *
 * @param args the args to the jagtool command
 */
public void setArgs(String[] args)
    throws Exception
{
    // Only args[0] is read, and any further arguments are ignored.
    if (args.length == 0) throw new UsageException(this);

      // entity

    if (args.length > 0) {
        setEntity(args[0]);
    }
}

/**
 * Sets the <code>entity</code> property.
 */
public void setEntity(String s) throws Exception
{
    try {
        // A parse failure is rethrown as a UsageException that names the "entity" argument and the
        // raw text.
        _entity = new EntityIdentifier(s);
    }
    catch (EntityIdentifierException e) {
        throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, s),
                                 this);
    }
}

}
