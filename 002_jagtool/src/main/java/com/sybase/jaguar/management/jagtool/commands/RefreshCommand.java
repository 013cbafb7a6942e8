package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.ManagementOperations;
import com.sybase.jaguar.system.RepositoryOperations;

import java.util.Properties;

//
// RefreshCommand
//
//
// A subcommand which allows the user to refresh a deployed
// entity in a running Jaguar Server.
//
// Tasks Performed by RefreshCommand:
// - verify required command arguments are specified
// - validate arguments:  source entity name must be non-null
// - check if the entity exists; if not print error message
// - check if the entity has all necessary properties; if not print error message
// - refresh the entity
// - print sucess message
//
public class RefreshCommand extends BaseCommand
{
      // =========================================================
      // jagtool command arguments and options
      // =========================================================

    public static final String ENTITY_PROP = "entity";

    public static final String[] VALID_ENTITY_TYPES =
        { "Application", "Component", "Package", "Server",
          "WebApplication", "ConnCache", "InstancePool" };
        
    /**
     * This is the list run enforces and getUsage prints. It differs from PropsCommand's list by
     * leaving out Filter and adding ConnCache and InstancePool.
     */
    public static final String[] VALID_13_ENTITY_TYPES =
        { "Application", "Component", "Package", "Server",
          "WebApplication", "Connector","ManagedConnectionFactory", "ConnCache", "InstancePool" };

      // =========================================================
      // Resources
      // =========================================================

    private static JTResourceManager _resources =
	new JTResourceManager(com.sybase.jaguar.management.
			      jagtool.commands.RefreshCommand.
			      class);


      // =========================================================
      // Command Properties
      // =========================================================

        // Required properties:

    private EntityIdentifier _entity;

public RefreshCommand()
{
    super();
}

public String getDescription()
{
    return _resources.getString("refreshDesc");
}

public String getName()
{
    return _resources.getString("refreshName");
}

public String getUsage()
{
    String validTypes = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);

    String usage = _resources.getString("refreshUsage",
                             new String[] {
                             validTypes});
    // The note names the two 1.3-only types that are in VALID_13_ENTITY_TYPES but not in
    // VALID_ENTITY_TYPES.
    usage += "\n\n" +
             _resources.getString("onlyAvailbleInJ2EE13",		
    	                         new String[] {			
    	"Connector, ManagedConnectionFactory"});		                         
                             
    return usage;

}

public boolean supportsLocalExecution()
{
    // run casts the context to JTContext and calls ManagementOperations, so a running server is
    // required.
    return false;
}

/**
 * Execute the 'refresh' command.  The fresh command will
 * locate and refresh the deployed entity in Jaguar.
 * To actually refresh an entity, the entity must have been 
 * previously deployed on the server, and the server must be running.
 * As part of running the command the following checks occur:
 * <ul>
 * <li> - Check if the entity is deployed in the Jaguar
 *        repository.  If not, display an error msg
 * <li> - Refresh the entity in the running Jaguar server.
 * </ul>
 */
public void run()
    throws Exception
{
    verifyContext();

    JTContext ctxt = (JTContext) getBaseJTContext();
    String msg;

    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);
    
	RepositoryOperations repository = ctxt.getRepository();
    ManagementOperations mgmt = ctxt.getManagement();

    // Existence is tested by display name. A missing entity prints a message and returns without
    // setting _commandStatus, unlike the missing-property case below.
    if (!repository.exists(_entity.getType(), _entity.getName())) {
        msg = _resources.getString("entityNotExistMsg",
                                   new String[] {
                                   _entity.getType(), _entity.getName()});
        println(msg);
        return;
    }

    // Get name of entity for refreshing
	
	final String TYPESPEC = "com.sybase.jaguar.";
    Properties props = new Properties();
    props = Utils.toJavaProps(repository.lookup(_entity.getType(), _entity.getRepositoryName()));
    // The key is built from the lower-cased type, so Component becomes
    // "com.sybase.jaguar.component.name". The "" default sends an absent property into the check
    // below.
    String propertyName = props.getProperty(TYPESPEC + _entity.getType().toLowerCase() + ".name", "");

	// With no name property the server cannot be told what to refresh, so the command stops with
	// status 1.
	if (propertyName == null || propertyName.length() == 0) {
		msg = _resources.getString("propertyMissing",
			   new String[] {
						  _entity.getType(), _entity.getName(), _entity.getType().toLowerCase()});
		println(msg);
		_commandStatus = 1;
		return;
	}

    // Refresh the entity.

    mgmt.refresh(_entity.getType(), propertyName);

    // Print a 'refresh successful' message to the command console.

    msg = _resources.getString("refreshedEntityMsg",
                               new String[] {
                               _entity.getType(), _entity.getName()});
    println(msg);
}

/**
 * Parses and assigns the required
 * jagtool command arguments. The following command arguments are required:
 * <ul>
 *   <li>entity - the entity to refresh
 * </ul>
 *
 * @param args the args to the jagtool command
 */
public void setArgs(String[] args)
    throws Exception
{
    // Only args[0] is read. Because the command takes no options, any argument starting with "-"
    // is an unknown-option error.
    if (args.length == 0) throw new UsageException(this);

    String arg = args[0];

    if (arg.startsWith("-"))
        throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
    else
        setEntity(arg);
}

/**
 * Sets the <code>entity</code> property.  This property is used
 * to specify the entity. It is required.
 */
public void setEntity(String s) throws Exception
{
    try {
        _entity = new EntityIdentifier(s);
    }
    catch (EntityIdentifierException e) {
        throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, s),
                                 this);
    }
}

}
