package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;
import CtsComponents.Property;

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

import org.omg.CORBA.BAD_OPERATION;

/**
 * Implements the jagtool command that deletes a JMS entity by key.
 *
 * @see com.sybase.jaguar.management.jagtool.BaseJTContext
 */
public class DeleteJMSEntityCommand extends BaseCommand
{

    public static final String ENTITY_PROP = "entity";

    public static final String REMOVELISTENERS_PROP = "removelisteners";

    public static final String[] VALID_ENTITY_TYPES = { "MessageQueue", "MessageTopic", "ThreadPool",
            "QueueConnectionFactory", "TopicConnectionFactory" };

    // class object of this command, looked up once for the resource manager
    static Class deleteJMSEntityCommandClass;

    /**
     * The resource manager is keyed by this class object, which is looked up once and cached in
     * deleteJMSEntityCommandClass.
     */
    private static JTResourceManager _resources = new JTResourceManager(
            (deleteJMSEntityCommandClass != null ? deleteJMSEntityCommandClass
                    : (deleteJMSEntityCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.DeleteJMSEntityCommand"))));

    private EntityIdentifier _entity;

    private int _jmsEntityType;

    // type of entity to delete
    private String _type;

    // flag to remove all listeners before deleting a message queue? Default: false
    private boolean _removeListeners = false;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * lookup can run inside a static field initializer.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /*
     * Javadoc copied from interface.
     */
    public String getDescription()
    {
        return _resources.getString("deleteJMSEntityDesc");
    }

    /*
     * Javadoc copied from interface.
     */
    public String getName()
    {
        return _resources.getString("deleteJMSEntityName");
    }

    /*
     * Javadoc copied from interface.
     */
    public String getUsage()
    {
        String typeList = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
        return _resources.getString("deleteJMSEntityUsage", new String[] { typeList });
    }

    /*
     * Javadoc copied from interface.
     */
    public void run() throws Exception
    {
        verifyContext();

        JTContext jc = (JTContext) getBaseJTContext();

        // The entity must be set and its type must be one of VALID_ENTITY_TYPES before any session
        // call is made.
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

        // --------- check if message service is configured ------------

        SessionOperations sess = (SessionOperations) jc.getSession();
        MessageServiceOperations msops = MessageServiceHelper.narrow(sess.create("CtsComponents/MessageService"));

        if (!Utils.isMessageServiceConfigured(jc)) {
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
        }

        // ----------------------- Remove listeners ----------------------------

        /*
         * if entity is MessageQueue and removelisteners is set to true then remove all listeners connected to this
         * queue before deleting the queue
         */
        if ((_entity.getType().equals("MessageQueue")) && (_removeListeners))
        {
            // Every listener on the queue is removed one by one before the destroy below. Without
            // -removelisteners true, a queue that still has listeners ends in the BAD_OPERATION
            // branch.
            String[] queueListeners = msops.getListeners(_entity.getName());
            for (int i = 0; i < queueListeners.length; i++) {
                msops.removeListener(_entity.getName(), queueListeners[i]);
            }
        }

        // ---------- destroy the entity ---------------------

        try {
            // Set all the properties to their "blank" values.
            Property[] props = new Property[0];

            msops.setProperties(_jmsEntityType, _entity.getName(), props);
            msops.destroy(_jmsEntityType, _entity.getName());
        } catch (BAD_OPERATION bo) {
            if (_entity.getType().equals("MessageQueue")) {
                throw new JTException(_resources.getString("nodeleteQueueHasListeners", new String[] { _entity.getName() }));
            } else {
                throw bo;
            }
        }

        // Reached only when destroy returned without an exception.
        println(_resources.getString("deletedEntityMsg", new String[] { _entity.getType(), _entity.getName() }));
    }

    /*
     * Javadoc copied from interface.
     */
    public void setArgs(String[] args) throws Exception
    {
        // Throw a usage exception when no args are provided. Due to the
        // name and key arguments this is the only way to ensure to minimum required
        // args were provided.
        if (args.length == 0) {
            throw new UsageException(this);
        }

        // Set the named arguments, then the <key> argument
        for (int i = 0; i < args.length; ++i) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-" + REMOVELISTENERS_PROP)) {
                try {
                    // The option value is the next argument. If it is missing, the
                    // ArrayIndexOutOfBoundsException becomes a plain usage error. Values match
                    // "true" or "false" in any case.
                    String val = args[++i];
                    if (val.equalsIgnoreCase("true")) {
                        setRemoveListeners(true);
                    } else if (val.equalsIgnoreCase("false")) {
                        setRemoveListeners(false);
                    } else {
                        throw new UsageException(Utils.formatInvalidValueMsg(REMOVELISTENERS_PROP, val), this);
                    }
                } catch (ArrayIndexOutOfBoundsException x) {
                    throw new UsageException(this);
                }
            } else if (arg.startsWith("-")) {
                throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
            } else {
                setEntity(arg);
                break; // encountered the <key> argument
            }
        }
    }

    /**
     * The identifer of the entity to delete.
     */
    public void setEntity(String entity) throws Exception
    {
        try {
            // A parse failure here and an unknown type below both end as the same invalid-value
            // usage error.
            _entity = new JMSEntityIdentifier(entity);
            _type = _entity.getType();

            // Maps the type name to the numeric code passed to setProperties and destroy. Code 3
            // is never assigned here.
            if (_type.equals("MessageQueue"))
                _jmsEntityType = 1;
            else if (_type.equals("MessageTopic"))
                _jmsEntityType = 2;
            else if (_type.equals("ThreadPool"))
                _jmsEntityType = 4;
            else if (_type.equals("QueueConnectionFactory"))
                _jmsEntityType = 5;
            else if (_type.equals("TopicConnectionFactory"))
                _jmsEntityType = 6;
            else {
                // throw exception if the entity type is unknown
                throw new EntityIdentifierException();
            }
        } catch (EntityIdentifierException x) {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
        }
    }

    /**
     * Flag to indicate whether to remove all listeners connected to this queue before deleting the queue
     */
    public void setRemoveListeners(boolean value) throws Exception
    {
        _removeListeners = value;
    }

    /*
     * Javadoc copied from interface.
     */
    public boolean supportsLocalExecution()
    {
        // This command always needs a server connection.
        return false;
    }
}
