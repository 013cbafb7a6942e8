/*
 * Validates and performs the installation of one repository entity into another, such as a package
 * into an application or a role onto a method. setArgs takes exactly two entity strings, source
 * then target, and parses each into an EntityIdentifier. run then checks that both are set, checks
 * the source type against a table chosen by the target type, checks that the entities exist, and
 * asks the repository to install. A false result from the repository is reported as already
 * installed and sets the command status to 1. Repository update errors are wrapped in a
 * JTException that names both entities.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.RepositoryOperations;
import com.sybase.jaguar.system.UpdateError;

import java.util.Properties;

/**
 * Command that installs an entity to another entity in the enterprise.
 */
public class InstallCommand extends BaseCommand {
    /**
     * Allowed source types for each target type; checkEntityTypes picks one of these arrays by
     * matching the target type exactly.
     */
    public static final String[] VALID_SERVER_SOURCE_ENTITY_TYPES = { "Application","Package","Servlet","WebApplication","Listener","Service" };
    public static final String[] VALID_APP_SOURCE_ENTITY_TYPES = { "Package","WebApplication" };
    public static final String[] VALID_PACKAGE_SOURCE_ENTITY_TYPES = { "Role" };

    public static final String[] VALID_COMP_SOURCE_ENTITY_TYPES = { "Role" };
    public static final String[] VALID_METHOD_SOURCE_ENTITY_TYPES = { "Role" };
    public static final String SOURCE_PROP = "source";
    public static final String TARGET_PROP = "target";
    /**
     * Listed in the error message when the target type matches none of the tables above.
     */
    public static final String[] VALID_TARGET_ENTITY_TYPES = { "Server","Application","Package","Component","Method" };


    static Class installCommandClass;
    private static JTResourceManager _resources = new JTResourceManager(( installCommandClass != null ? installCommandClass : ( installCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.InstallCommand"))));
    private EntityIdentifier _sourceEntity;
    private EntityIdentifier _targetEntity;

    /**
     * Throws UsageException when the target type is unknown or when the source type is not in the
     * target's table. Example: source "Role" with target "Application" fails, because the
     * application table holds only Package and WebApplication. All comparisons are case-sensitive.
     */
    protected void checkEntityTypes(EntityIdentifier source, EntityIdentifier target) throws UsageException {
        Object validTypes = null;

        if (target.getType().equals("Server")) {
            validTypes = VALID_SERVER_SOURCE_ENTITY_TYPES;
        } else {
            if (target.getType().equals("Application")) {
                validTypes = VALID_APP_SOURCE_ENTITY_TYPES;
            } else {
                if (target.getType().equals("Package")) {
                    validTypes = VALID_PACKAGE_SOURCE_ENTITY_TYPES;
                } else {
                    if (target.getType().equals("Component")) {
                        validTypes = VALID_COMP_SOURCE_ENTITY_TYPES;
                    } else {
                        if (target.getType().equals("Method")) {
                            validTypes = VALID_METHOD_SOURCE_ENTITY_TYPES;
                        } else {
                            throw new UsageException(_resources.getString("invalidTargetEntityMsg", new String[]{target.getType(),Utils.arrayToString(VALID_TARGET_ENTITY_TYPES)}),this);
                        }
                    }
                }
            }
        }

        String sourceType = source.getType();
        boolean found = false;

        int i = 0;
        // Linear scan that stops at the first exact match.
        while (i < ((Object[]) validTypes).length) {
            if (sourceType.equals(((Object[]) validTypes)[i])) {
                found = true;
                break;
            }

            ++i;
        }

        if (!found) {
            throw new UsageException(_resources.getString("invalidSourceEntityMsg", new String[]{source.getType(),target.getType(),Utils.arrayToString(((Object[]) validTypes))}),this);
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    public String getDescription() {
        return _resources.getString("installDesc");
    }

    public String getName() {
        return _resources.getString("installName");
    }

    public String getUsage() {
        return _resources.getString("installUsage");
    }

    public void run() throws Exception {
        // Presence and type checks run before any repository lookup, and the target's existence is
        // checked before the source's.
        this.verifyContext();
        BaseJTContext context = this.getBaseJTContext();
        Utils.checkEntityIsSet(this,"source",_sourceEntity);
        Utils.checkEntityIsSet(this,"target",_targetEntity);
        this.checkEntityTypes(_sourceEntity,_targetEntity);
        Utils.checkEntityExists(this,context,_targetEntity);
        // For a role on a method, the method's component decides whether the role's existence is
        // checked. The method name must have the form "component/method", and the text before the
        // last slash names the component; for example "pkg/comp/foo" gives component "pkg/comp".
        if ((_sourceEntity.getType().equals("Role")) && (_targetEntity.getType().equals("Method"))) {
            int slashIndex = _targetEntity.getName().lastIndexOf("/");
            if (slashIndex != -1) {
                String componentName = _targetEntity.getName().substring(0,slashIndex);
                Properties componentProps = Utils.toJavaProps(( (RepositoryOperations) context.getRepository()).lookup("Component",componentName));
                // A missing type property defaults to the empty string, which counts as non-EJB,
                // so the role must then exist.
                String componentType = componentProps.getProperty("com.sybase.jaguar.component.type","");
                boolean isEjb = componentType.equals("ejb");
                // For EJB components the role is not looked up before installing.
                if (!isEjb) {
                    Utils.checkEntityExists(this,context,_sourceEntity);
                }

            } else {
                // A method name without a slash yields no component and is rejected.
                throw new JTException(_resources.getString("parseMethodError", new String[]{_targetEntity.getName()}));
            }

        } else {
            if (_sourceEntity.getType().equals("Service")) {
                // A service is checked for existence as the component of the same name, by
                // building a "Component:<name>" identifier.
                Utils.checkEntityExists(this,context,new EntityIdentifier(new StringBuffer("Component:").append(_sourceEntity.getName()).toString()));

            } else {
                Utils.checkEntityExists(this,context,_sourceEntity);
            }
        }

        // A listener may only be installed to the server named as its parent; a mismatch is
        // reported with all three names.
        if (_sourceEntity.getType().equals("Listener")) {
            String parentName = Utils.getParentName(this,_sourceEntity.getName());
            if (!parentName.equals(_targetEntity.getName())) {
                throw new JTException(_resources.getString("installListenerIncorrectServerMsg", new String[]{_sourceEntity.getName(),_targetEntity.getName(),parentName}));
            }

        }

        boolean installed = false;

        try {
            // Repository names are passed to install; the plain names are used only in messages.
            installed = (( (RepositoryOperations) context.getRepository()).install(_sourceEntity.getType(),_sourceEntity.getRepositoryName(),_targetEntity.getType(),_targetEntity.getRepositoryName()));
        } catch (UpdateError e) {
            throw new JTException(_resources.getString("installFailedMsg", new String[]{_sourceEntity.getType(),_sourceEntity.getName(),_targetEntity.getType(),_targetEntity.getName()}),this,e);
        }

        if (installed) {
            println(_resources.getString("installedEntityMsg", new String[]{_sourceEntity.getType(),_sourceEntity.getName(),_targetEntity.getType(),_targetEntity.getName()}));
            if (_sourceEntity.getType().equals("Service")) {
                println(_resources.getString("installRestartAfterInstallingService", new String[]{_targetEntity.getName()}));
            }

        } else {
            println(_resources.getString("installAlreadyInstalledMsg", new String[]{_sourceEntity.getType(),_sourceEntity.getName(),_targetEntity.getType(),_targetEntity.getName()}));
            // Nonzero status marks the already-installed case, which prints a message instead of
            // throwing.
            _commandStatus = 1;
        }

    }

    public void setArgs(String[] args) throws Exception {
        // Anything other than exactly two arguments is a usage error; no options are accepted.
        if (args.length == 2) {
            this.setSource(args[0]);
            this.setTarget(args[1]);
        } else {
            throw new UsageException(this);
        }

    }

    public void setSource(String source) throws UsageException {
        try {
            // Parse errors from EntityIdentifier become usage errors that quote the raw value.
            _sourceEntity = new EntityIdentifier(source);
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg("source",source),this);
        }

    }

    public void setTarget(String target) throws UsageException {
        try {
            _targetEntity = new EntityIdentifier(target);
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg("target",target),this);
        }

    }

    public boolean supportsLocalExecution() {
        return true;
    }
}
