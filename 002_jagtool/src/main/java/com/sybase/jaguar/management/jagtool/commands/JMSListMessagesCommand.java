/*
 * Prints the text of messages held in one message queue, up to a limit and filtered by a selector.
 * setArgs reads optional -maximum and -selector pairs and then the queue entity. run validates the
 * entity, creates CtsComponents/MessageService through the session and confirms that the service
 * is configured. It then calls list with the queue name, the selector, an empty message key and
 * the maximum, and prints each returned message's text on its own line.
 */
package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.Message;
import CtsComponents.MessageKey;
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

public class JMSListMessagesCommand extends BaseCommand {
    public static final String ENTITY_PROP = "entity";
    public static final String MAXIMUM_PROP = "maximum";
    public static final String SELECTOR_PROP = "selector";
    public static final String[] VALID_ENTITY_TYPES = { "MessageQueue" };
    static Class jmsListMessagesCommandClass;
    private static JTResourceManager _resources = new JTResourceManager(( jmsListMessagesCommandClass != null ? jmsListMessagesCommandClass : ( jmsListMessagesCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.JMSListMessagesCommand"))));
    private EntityIdentifier _entity;
    private String _type;
    private int _jmsEntityType;
    private int _maximum;
    private String _selector;

    /**
     * Defaults are at most 100 messages and the selector "TRUE"; setArgs replaces them only when
     * -maximum or -selector appears.
     */
    public JMSListMessagesCommand() {
        _maximum = 100;
        _selector = "TRUE";
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    public String getDescription() {
        return _resources.getString("jmsListMessagesDesc");
    }

    public String getName() {
        return _resources.getString("jmsListMessagesName");
    }

    public String getUsage() {
        String typeList = Utils.formatEntityTypeList(( VALID_ENTITY_TYPES));
        return _resources.getString("jmsListMessagesUsage", new String[]{typeList});
    }

    public void run() throws Exception {
        this.verifyContext();
        JTContext context = ( (JTContext) this.getBaseJTContext());
        // Catches an argument list made only of options, where setArgs never reaches setEntity.
        Utils.checkEntityIsSet(this,"entity",_entity);
        Utils.checkEntityType(this,_entity,VALID_ENTITY_TYPES);
        SessionOperations session = (SessionOperations) context.getSession();
        MessageServiceOperations messageService = MessageServiceHelper.narrow(
             session.create("CtsComponents/MessageService"));
        boolean configured = Utils.isMessageServiceConfigured(context);
        if (!configured) {
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
        }

        // A zero-length MessageKey is built for the key argument.
        Message[] messages = messageService.list(_entity.getName(),_selector,new MessageKey(new byte[0]),_maximum);

        int i = 0;
        while (i < messages.length) {
            // Only the text field of each message is printed.
            println(messages[i].text);
            ++i;
        }

    }



    public void setArgs(String[] args) throws Exception {
        if (args.length == 0) {
            throw new UsageException(this);
        }

        // Options may come in any order but must precede the entity: the first argument that is
        // not an option becomes the entity and parsing returns at once, so later arguments are not
        // read. Option names match case-insensitively.
        int i = 0;
        while (i < args.length) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("-maximum")) {
                try {
                    // The option's value is the next argument, so i is advanced past it here and
                    // again at the end of the loop. If the option comes last, the out-of-range
                    // index becomes a usage error. Example: {"-maximum","5","q"} reads 5, moves to
                    // index 2 and sets the entity to q.
                    this.setMaximum(args[(i + 1)]);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }

            } else {
                if (arg.equalsIgnoreCase("-selector")) {
                    try {
                        this.setSelector(args[(i + 1)]);
                        ++i;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw new UsageException(this);
                    }

                } else {
                    if (arg.startsWith("-")) {
                        // Any other dash-prefixed word is an unknown option.
                        throw new UsageException(Utils.formatUnknownOptionMsg(arg),this);
                    }

                    this.setEntity(arg);
                    return;
                }
            }

            ++i;
        }

    }

    public void setEntity(String entity) throws Exception {
        try {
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

    public void setMaximum(String maximum) throws Exception {
        Integer value;
        try {
            // Text that is not a number, such as "ten", gives a usage error that names the value;
            // any value that parses as an int is accepted.
            value = new Integer(maximum);
        } catch (NumberFormatException e) {
            throw new UsageException(_resources.getString("invalidIntArg", new String[]{maximum}),this);
        }

        _maximum = value;
    }

    public void setSelector(String selector) throws Exception {
        // Stored without checking and passed to list as it stands.
        _selector = selector;
    }

    public boolean supportsLocalExecution() {
        return false;
    }
}
