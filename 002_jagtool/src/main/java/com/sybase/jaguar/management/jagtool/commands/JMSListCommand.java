/*
 * Lists the names of message-service entities of one type, one per line, each prefixed by the type
 * word the user typed. setArgs requires exactly one argument, which setType maps to an integer
 * code for the message service. run then creates the CtsComponents/MessageService component
 * through the context's session, checks that the service is configured, and prints the names
 * returned for that code. Unknown type words become usage errors.
 */
package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

public class JMSListCommand extends BaseCommand {
    public static final String TYPE_PROP = "type";
    static Class jmsListCommandClass;
    private static JTResourceManager _resources = new JTResourceManager(( jmsListCommandClass != null ? jmsListCommandClass : (jmsListCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.JMSListCommand"))));
   
    /**
     * Types shown in the usage text; setType also accepts "MessageQueue" and "MessageTopic" as
     * other spellings that give the same codes as the active queue and topic types.
     */
    public static final String[] VALID_ENTITY_TYPES = { "ActiveMessageQueue","ActiveMessageTopic","ConfMessageQueue","ConfMessageTopic","ThreadPool","QueueConnectionFactory","TopicConnectionFactory" };
    /**
     * Kept exactly as typed, so output lines echo the user's wording, e.g. "MessageQueue q1"
     * rather than "ActiveMessageQueue q1".
     */
    private String _typeProp;
    /**
     * Code passed to getNames in run; it is set only by setType.
     */
    private int _jmsEntityType;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    public String getDescription() {
        return _resources.getString("jmsListDesc");
    }

    public String getName() {
        return _resources.getString("jmsListName");
    }

    public String getUsage() {
        // The usage text is built at call time from the valid type list.
        String typeList = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
        return _resources.getString("jmsListUsage", new String[]{typeList});
    }

    public void run() throws Exception {
        this.verifyContext();
        // The context is verified first because the session is taken from it.
        JTContext context = ( (JTContext) this.getBaseJTContext());
        SessionOperations session = (SessionOperations) context.getSession();
        // The component is created before the configuration check, so a failure to create it is
        // raised before the not-configured message.
        MessageServiceOperations messageService = MessageServiceHelper.narrow(
             session.create("CtsComponents/MessageService"));
        boolean configured = Utils.isMessageServiceConfigured(context);
        if (!configured) {
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
        }

        // Each name returned for the code is printed as "<type> <name>".
        String[] names = messageService.getNames(_jmsEntityType);
        int i = 0;
        while (i < names.length) {
            println(new StringBuffer(String.valueOf(_typeProp)).append(" ").append(names[i]).toString());
            ++i;
        }

    }



    public void setArgs(String[] args) throws Exception {
        // No arguments and more than one argument both give the same usage error.
        if (args.length == 0) {
            throw new UsageException(this);
        }

        if (args.length == 1) {
            this.setType(args[0]);
        } else {
            throw new UsageException(this);
        }

    }

    public void setType(String type) throws Exception {
        try {
            // Stored before matching, so an invalid value is still held when the usage error is
            // thrown.
            _typeProp = type;
            // Matching is case-sensitive: "activemessagequeue" is rejected.
            if ((_typeProp.equals("ActiveMessageQueue")) || (_typeProp.equals("MessageQueue"))) {
                _jmsEntityType = 1;
            } else {
                if ((_typeProp.equals("ActiveMessageTopic")) || (_typeProp.equals("MessageTopic"))) {
                    _jmsEntityType = 2;
                } else {
                    if (_typeProp.equals("ConfMessageQueue")) {
                        _jmsEntityType = 8;
                    } else {
                        if (_typeProp.equals("ConfMessageTopic")) {
                            _jmsEntityType = 16;
                        } else {
                            if (_typeProp.equals("ThreadPool")) {
                                _jmsEntityType = 4;
                            } else {
                                if (_typeProp.equals("QueueConnectionFactory")) {
                                    _jmsEntityType = 5;
                                } else {
                                    if (_typeProp.equals("TopicConnectionFactory")) {
                                        _jmsEntityType = 6;
                                    } else {
                                        // Thrown only to reach the shared catch below, which turns
                                        // it into a usage error that quotes the bad value.
                                        throw new EntityIdentifierException();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (EntityIdentifierException e) {
            throw new UsageException(Utils.formatInvalidValueMsg("type",type),this);
        }

    }

    public boolean supportsLocalExecution() {
        return false;
    }
}
