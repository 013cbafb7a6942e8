/*
 * Prints the listeners attached to one message queue, each as "Listener <name>". setArgs parses
 * the first argument as a JMS entity identifier and accepts it only when its type is MessageQueue.
 * run checks again that an entity is set and of a valid type, then creates
 * CtsComponents/MessageService through the session. It confirms that the service is configured and
 * asks it for the queue's listeners by name.
 */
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

public class JMSListListenersCommand extends BaseCommand {
    public static final String ENTITY_PROP = "entity";

    /**
     * The only entity type that setEntity and run accept.
     */
    public static final String[] VALID_ENTITY_TYPES = { "MessageQueue" };
    static Class jmsListListenersCommandClass;
    private static JTResourceManager _resources = new JTResourceManager(( jmsListListenersCommandClass != null ? jmsListListenersCommandClass : ( jmsListListenersCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.JMSListListenersCommand"))));
    private EntityIdentifier _entity;
    private String _type;
    private int _jmsEntityType;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    public String getDescription() {
        return _resources.getString("jmsListListenersDesc");
    }

    public String getName() {
        return _resources.getString("jmsListListenersName");
    }

    public String getUsage() {
        String typeList = Utils.formatEntityTypeList(( VALID_ENTITY_TYPES));
        return _resources.getString("jmsListListenersUsage", new String[]{typeList});
    }

    public void run() throws Exception {
        this.verifyContext();
        JTContext context = ( (JTContext) this.getBaseJTContext());
        Utils.checkEntityIsSet(this,"entity",_entity);
        // Checked again here against the same single type that setEntity enforces.
        Utils.checkEntityType(this,_entity,VALID_ENTITY_TYPES);
        SessionOperations session = (SessionOperations) context.getSession();
        MessageServiceOperations messageService = MessageServiceHelper.narrow(
             session.create("CtsComponents/MessageService"));
        boolean configured = Utils.isMessageServiceConfigured(context);
        if (!configured) {
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
        }

        // The queue is identified by the entity's name part only.
        String[] listeners = messageService.getListeners(_entity.getName());
        int i = 0;
        while (i < listeners.length) {
            println(new StringBuffer("Listener ").append(listeners[i]).toString());
            ++i;
        }

    }



    public void setArgs(String[] args) throws Exception {
        // At least one argument is required; only the first is used and the rest are ignored. A
        // dash-prefixed first argument goes to the identifier parser instead of being treated as
        // an option.
        if (args.length == 0) {
            throw new UsageException(this);
        }

        if (args.length > 0) {
            this.setEntity(args[0]);
        }

    }

    public void setEntity(String entity) throws Exception {
        try {
            // Parse failures and non-queue types both end in the same usage error, which quotes
            // the raw argument.
            _entity = new JMSEntityIdentifier(entity);
            _type = _entity.getType();
            if (_type.equals("MessageQueue")) {
                _jmsEntityType = 1;
            } else {
                throw new EntityIdentifierException();
            }

        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg("entity",entity),this);
        }

    }

    public boolean supportsLocalExecution() {
        return false;
    }
}
