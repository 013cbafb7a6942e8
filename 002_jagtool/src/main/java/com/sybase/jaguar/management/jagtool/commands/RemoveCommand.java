package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.UpdateError;

import java.util.Properties;

//
// RemoveCommand
//
//
// A subcommand which allows the user to remove an installed
// entity from a target entity in Jaguar.
//
// Tasks Performed by RemoveCommand:
// - verify required command arguments are specified
// - validate arguments:  
// - check entity types
// - check if the source entity exists
// - remove the source entity from the target entity
// - print sucess message
//
public class RemoveCommand extends BaseCommand
{
      // =========================================================
      // jagtool command arguments and options
      // =========================================================

    public static final String SOURCE_PROP = "source";
    public static final String TARGET_PROP = "target";

    /**
     * These tables map each target type to the source types that may be removed from it;
     * checkEntityTypes chooses one by the target type.
     */
    public static final String[] VALID_SERVER_SOURCE_ENTITY_TYPES =
        { "Application", "Package", "Servlet", "WebApplication", "Listener", "Service" };
    public static final String[] VALID_APP_SOURCE_ENTITY_TYPES =
        { "Package", "WebApplication" };
    public static final String[] VALID_PACKAGE_SOURCE_ENTITY_TYPES =
        { "Role" };
    public static final String[] VALID_COMP_SOURCE_ENTITY_TYPES =
        { "Role" };
    public static final String[] VALID_METHOD_SOURCE_ENTITY_TYPES =
        { "Role" };
    public static final String[] VALID_TARGET_ENTITY_TYPES =
        { "Application", "Server", "Package", "Component", "Method" };

      // =========================================================
      // Resources
      // =========================================================

    private static JTResourceManager _resources =
	new JTResourceManager(com.sybase.jaguar.management.
			      jagtool.commands.RemoveCommand.
			      class);


      // =========================================================
      // Command Properties
      // =========================================================

        // Required properties:

    private EntityIdentifier _sourceEntity;
    private EntityIdentifier _targetEntity;

/**
 * Checks that the pair of types is allowed before the repository is touched. An unknown target
 * type fails first and lists VALID_TARGET_ENTITY_TYPES; otherwise the source type must match one
 * entry of the chosen table exactly, with case counted.
 */
protected void checkEntityTypes(EntityIdentifier sourceEntity,
                                EntityIdentifier targetEntity)
    throws UsageException
{
    String[] validSourceTypes = null;
    if (targetEntity.getType().equals("Server")) {
        validSourceTypes = VALID_SERVER_SOURCE_ENTITY_TYPES;
    } else if (targetEntity.getType().equals("Application")) {
        validSourceTypes = VALID_APP_SOURCE_ENTITY_TYPES;
    } else if (targetEntity.getType().equals("Package")) {
        validSourceTypes = VALID_PACKAGE_SOURCE_ENTITY_TYPES;
    } else if (targetEntity.getType().equals("Component")) {
        validSourceTypes = VALID_COMP_SOURCE_ENTITY_TYPES;
    } else if (targetEntity.getType().equals("Method")) {
        validSourceTypes = VALID_METHOD_SOURCE_ENTITY_TYPES;
    } else {
        throw new UsageException(_resources.getString("invalidTargetEntityMsg",
                                 new String[] {
                                 targetEntity.getType(),
                                 Utils.arrayToString(VALID_TARGET_ENTITY_TYPES)}), this);
    }

    boolean valid = false;
    String etype = sourceEntity.getType();
    for (int i = 0; i < validSourceTypes.length; i++) {
        if (etype.equals(validSourceTypes[i])) {
            valid = true;
            break;
        }
    }

    if (!valid) {
        throw new UsageException( _resources.getString("invalidSourceEntityMsg",
                                  new String[] {
                                  sourceEntity.getType(),
                                  targetEntity.getType(),
                                  Utils.arrayToString(validSourceTypes)}), this);
    }
}

public RemoveCommand()
{
    super();
}

public String getDescription()
{
    return _resources.getString("removeDesc");
}

public String getName()
{
    return _resources.getString("removeName");
}

public String getUsage()
{
    return _resources.getString("removeUsage");
}

public boolean supportsLocalExecution()
{
    return true;
}

/**
 * Execute the 'remove' command.  The remove command will
 * locate and remove the installed entity from Jaguar.
 * To actually remove an entity, the source entity must 
 * exist, the target entity must exist, and the 
 * source entity must be compatible type with the 
 * target entity.
 */
public void run()
    throws Exception
{
    verifyContext();

    BaseJTContext ctxt = getBaseJTContext();
    String msg;

    Utils.checkEntityIsSet(this, SOURCE_PROP, _sourceEntity);
    Utils.checkEntityIsSet(this, TARGET_PROP, _targetEntity);

    // Types are validated before any lookups, so a bad combination fails without reaching the
    // repository.
    checkEntityTypes(_sourceEntity, _targetEntity);

      // check if target exists

    Utils.checkEntityExists(this, ctxt, _targetEntity);

      // if this is a role on a method target, the role must exist
      //     unless the method's component is an ejb component

    if (_sourceEntity.getType().equals("Role") &&
        _targetEntity.getType().equals("Method")) {
        // A method target must contain "/", and the text before the last "/" is taken as the
        // component name, e.g. "P/C/m" gives component "P/C".
        String mtdname = _targetEntity.getName();
        int ind = mtdname.lastIndexOf("/");
        if (ind == -1) {
            throw new JTException(_resources.getString("parseMethodError",
                                  new String[] {
                                  _targetEntity.getName()}));
        }
        String cname = mtdname.substring(0, ind);

        Properties p = Utils.toJavaProps(ctxt.getRepository().lookup("Component", cname));
        // An absent type property defaults to "", which counts as non-ejb, so the role must then
        // exist.
        String cptype = p.getProperty("com.sybase.jaguar.component.type", "");
        if (!cptype.equals("ejb")) {
            Utils.checkEntityExists(this, ctxt, _sourceEntity);
        }
    } else if (_sourceEntity.getType().equals("Service")) {
        // A Service is checked for existence as the Component with the same name, e.g. Service:X
        // is checked as Component:X.
        String serviceName = "Component:" + _sourceEntity.getName();
        Utils.checkEntityExists(this, ctxt, new EntityIdentifier(serviceName));
    } else {
        Utils.checkEntityExists(this, ctxt, _sourceEntity);
    }

      // remove the source from the target
    boolean ok = false;
    // A repository UpdateError is rethrown as a JTException that names both entities and keeps the
    // cause.
    try {
        ok = ctxt.getRepository().uninstall(_sourceEntity.getType(),
                                            _sourceEntity.getRepositoryName(),
                                            _targetEntity.getType(),
                                            _targetEntity.getRepositoryName(),
                                            false);
    }
    catch (UpdateError e) {
        msg = _resources.getString("removeFailedMsg",
                                   new String[] {
                                   _sourceEntity.getType(),
                                   _sourceEntity.getName(),
                                   _targetEntity.getType(),
                                   _targetEntity.getName()});
        throw new JTException(msg, this, e);
    }

    // A false result means the source was not installed on the target. This prints a message and
    // sets status 1 rather than throwing.
    if (ok) {
        msg = _resources.getString("removedEntityMsg",
                                   new String[] {
                                   _sourceEntity.getType(),
                                   _sourceEntity.getName(),
                                   _targetEntity.getType(),
                                   _targetEntity.getName()});
        println(msg);
        // After a Service is removed, an extra message asks for a restart of the target.
        if (_sourceEntity.getType().equals("Service")) {
            msg = _resources.getString("removeRestartAfterRemovingService",
                                       new String[] {
                                       _targetEntity.getName()});
            println(msg);
        }
    } else {
        msg = _resources.getString("removeNotInstalledMsg",
                                   new String[] {
                                   _sourceEntity.getType(),
                                   _sourceEntity.getName(),
                                   _targetEntity.getType(),
                                   _targetEntity.getName()});
        println(msg);
        _commandStatus = 1;
    }
}

/**
 * Parses and assigns the required
 * jagtool command arguments. The following command arguments are required:
 * <ul>
 *   <li>source - the entity to remove
 *   <li>target - the entity to remove it from
 * </ul>
 *
 * @param args the args to the jagtool command
 */
public void setArgs(String[] args)
    throws Exception
{
    // Exactly two arguments are required, and their order is significant: source first, then
    // target.
    if (args.length != 2) throw new UsageException(this);

      // source

    setSource(args[0]);

      // target

    setTarget(args[1]);
}

/**
 * Sets the <code>source</code> property.  This property is used
 * to specify the source entity. It is required.
 */
public void setSource(String s) throws Exception
{
    try {
        _sourceEntity = new EntityIdentifier(s);
    }
    catch (EntityIdentifierException e) {
        throw new UsageException(Utils.formatInvalidValueMsg(SOURCE_PROP, s),
                                 this);
    }
}


/**
 * Sets the <code>target</code> property.  This property is used
 * to specify the target entity. It is required.  
 */
public void setTarget(String s) throws Exception
{
    try {
        _targetEntity = new EntityIdentifier(s);
    }
    catch (EntityIdentifierException e) {
        throw new UsageException(Utils.formatInvalidValueMsg(TARGET_PROP, s),
                                 this);
    }
}

}
