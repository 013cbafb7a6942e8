/*
 * Empties a server JMS message queue. setArgs takes the first argument as the entity, and
 * setEntity accepts only MessageQueue identifiers. run obtains the message service component
 * through the server session, checks that the message service is configured, then calls flush on
 * the queue repeatedly until a call returns an empty array. The command reports that it does not
 * support local execution.
 */
package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageQueueOperations;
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

public class FlushJMSEntityCommand extends BaseCommand {
    public static final String   ENTITY_PROP = "entity";
    public static final String[] VALID_ENTITY_TYPES;

    private static JTResourceManager _resources;
    private EntityIdentifier _entity;
    private String _type;
    /**
     * Set to 1 when setEntity accepts a MessageQueue identifier.
     */
    private int _jmsEntityType;

    static {
        VALID_ENTITY_TYPES = new String[] {
            "MessageQueue",
        };

        _resources = new JTResourceManager(com.sybase.jaguar.management.jagtool.commands.FlushJMSEntityCommand.class);
    }

    public FlushJMSEntityCommand() {
    }

    public String getDescription() {
        return _resources.getString("jmsflushDesc");
    }

    public String getName() {
        return _resources.getString("jmsflushName");
    }

    public String getUsage() {
        String types = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
        String baseUsage = _resources.getString("jmsflushUsage", new String[] { types });

        return baseUsage;
    }

    public void run() throws Exception {
        verifyContext();
        JTContext context = (JTContext)getBaseJTContext();
        MessageServiceOperations service = null;
        MessageQueueOperations messageQueue = null;

        Utils.checkEntityIsSet(this,ENTITY_PROP,_entity);
        // The type was already restricted by setEntity; this check repeats it against
        // VALID_ENTITY_TYPES before any server call.
        Utils.checkEntityType(this,_entity,VALID_ENTITY_TYPES);

        SessionOperations session = (SessionOperations)context.getSession();
        org.omg.CORBA.Object obj = session.create("CtsComponents/MessageService");

        service = MessageServiceHelper.narrow(obj);

        // Fails with a message when the message service is not configured, even though the
        // component was already created above.
        if (!Utils.isMessageServiceConfigured(context)) {
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
        }

        // Looks up the queue by the entity name only; the empty string and 0 are passed as given.
        messageQueue = service.getMessageQueue(_entity.getName(),"",0);
        // Keep flushing until the queue returns no more messages
        while (messageQueue.flush(0, 0).length != 0) {
        }
        println(_resources.getString("jmsFlushSuccessMessage",
            new String [] { _entity.getType(), _entity.getName() }));
   }

    /**
    * Set the arguments for this command
    * @param args the arguments
    */
    public void setArgs(String[] args) throws Exception {
        // No arguments is a usage error; with one or more, only the first is used and the rest are
        // ignored.
        switch (args.length) {
        case 0:
            throw new UsageException(this);

        default:
           setEntity(args[0]);
           break;
       }
    }

    public void setEntity(String value) throws Exception {
        try {
            // A non-MessageQueue type is rethrown as EntityIdentifierException, so bad syntax and
            // a wrong type produce the same usage error.
            _entity = new JMSEntityIdentifier(value);
            _type = _entity.getType();

            if (_type.equals("MessageQueue")) {
                _jmsEntityType = 1;
            } else {
                throw new EntityIdentifierException();
            }
        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP,value),this);
        }
    }

    /**
     * Does this command support local execution?
     * @return <code>true</code> if this command can be executed locally
     */
    public boolean supportsLocalExecution() {
        return false;
    }
}
