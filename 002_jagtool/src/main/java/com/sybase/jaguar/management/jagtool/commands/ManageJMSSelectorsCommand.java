package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JMSEntityIdentifier;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

/**
 * Add or remove JMS selectors on message queues.
 */
public class ManageJMSSelectorsCommand extends BaseCommand {


    // Class Constants: -----------------------------------------------------------------------

    public static final String ADD_PROP = "add";

    public static final String REMOVE_PROP = "remove";

    public static final String ENTITY_PROP = "entity";

    public static final String SELECTOR_PROP = "selector";

    /**
     * Only message queues are accepted. Within this class the list is used only to build the usage
     * text.
     */
    public static final String[] VALID_ENTITY_TYPES = { "MessageQueue" };

 // Class Data: ---------------------------------------------------------------------------

    /** cached class whose resources are used by this command */
    static Class resourceClass;

    /** bundled resources */
    private static JTResourceManager _resources = new JTResourceManager(resourceClass != null ? resourceClass
            : (resourceClass = lookupClass("com.sybase.jaguar.management.jagtool.commands.AddListenerCommand")));


    // Instance Data: ------------------------------------------------------------------------

    private String _action;

    private EntityIdentifier _entity;

    private String _selector;


    // Public: -------------------------------------------------------------------------------

    /**
     * Get the action ("add" or "remove").
     */
    public String getAction() {
        return _action;
    }

    /**
     * Get the command description.
     */
    public String getDescription() {
        // These strings come from the bundle bound to AddListenerCommand, because that is the
        // class passed to the resource manager. Every key used here must exist in that bundle.
        return _resources.getString("jmsManageSelectorsDesc");
    }

    /**
     * Get the entity identifier.
     */
    public EntityIdentifier getEntity() {
        return _entity;
    }

    /**
     * Get the command name.
     */
    public String getName() {
        return _resources.getString("jmsManageSelectorsName");
    }

    /**
     * Get the command-line selector expression
     */
    public String getSelector() {
        return _selector;
    }

    /**
     * Get the command usage.
     */
    public String getUsage() {
        String expectedTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);

        return _resources.getString("jmsManageSelectorsUsage", new String[] { expectedTypes });
    }

    /**
     * Run the command.
     * 
     * @throws JTException Thrown if an exceptional condition occurs.
     */
    public void run() throws Exception {
        // run needs a JTContext with a server session to create the message service component.
        // This is why supportsLocalExecution returns false.
        verifyContext();
        JTContext context = (JTContext) getBaseJTContext();
        SessionOperations session = context.getSession();
        MessageServiceOperations ops = MessageServiceHelper.narrow(session
                .create("CtsComponents/MessageService"));
        // Stops with a not-configured message rather than calling addSelector or removeSelector.
        if (!Utils.isMessageServiceConfigured(context)) {
            throw new JTException(_resources.getString("msgServiceNotConf"));
        }
        // Any action other than "add" removes the selector. setArgs guarantees a non-null action,
        // but a caller that skips both setArgs and setAction gets a NullPointerException here.
        if (getAction().equals(ADD_PROP)) {
            ops.addSelector(_entity.getName(), _selector);
        } else {
            ops.removeSelector(_entity.getName(), _selector);
        }
    }

    /**
     * Set the action.
     * 
     * @param action action to perform ("add" or "remove")
     * @throws UsageException Thrown if an unknown option is encountered.
     */
    public void setAction(String action) throws UsageException {
        _action = action;
    }

    /**
     * Set the command-line arguments.
     * 
     * @param args command-line arguments
     * @throws Exception Thrown if an error occurs.
     */
    public void setArgs(String[] args) throws Exception {
        final int argCount = 3;
        final int actionIndex = 0;
        final int selectorIndex = 1;
        final int entityIndex = 2;

        // Exactly three arguments are required, in fixed order: -add or -remove, then the selector
        // expression, then the queue entity.
        if (args.length != argCount) {
            throw new UsageException(this);
        }

        // The flag matches case-insensitively. An unrecognized flag leaves the action null, and
        // the null check below turns that into a usage error.
        if (args[actionIndex].equalsIgnoreCase("-add")) {
            setAction(ADD_PROP);
        } else if (args[actionIndex].equalsIgnoreCase("-remove")) {
            setAction(REMOVE_PROP);
        }

        try {
            setSelector(args[selectorIndex]);
            setEntity(args[entityIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new UsageException(this);
        }

        if (getAction() == null || getSelector() == null || getEntity() == null) {
            throw new UsageException(this);
        }

    }

    /**
     * Set the message queue entity identifier.
     * 
     * @param entityString entity identifier
     * @throws UsageException Thrown if the entity value is invalid.
     */
    public void setEntity(String entityString) throws UsageException {
        try {
            // The entity must parse as a JMS identifier. A parse failure becomes a usage error
            // that names the entity option.
            _entity = new JMSEntityIdentifier(entityString);
        } catch (EntityIdentifierException e) {
            String message = Utils.formatInvalidValueMsg(ENTITY_PROP, entityString);
            throw new UsageException(message, this);
        }
    }

    /**
     * Set the selector expression.
     * 
     * @param selector selector expression
     * @throws UsageException Thrown if an unknown option is encountered.
     */
    public void setSelector(String selector) throws UsageException {
        _selector = selector;
    }

    /**
     * Indicate support for local execution.
     */
    public boolean supportsLocalExecution() {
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
            // ClassNotFoundException is rethrown as an Error. Only its message is kept, not the
            // exception as cause.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
            throw error;
        }
    }

}
