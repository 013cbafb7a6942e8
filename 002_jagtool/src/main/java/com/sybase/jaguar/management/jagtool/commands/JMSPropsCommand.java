package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.EntityProperty;
import com.sybase.jaguar.management.jagtool.JMSEntityIdentifier;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.Property;

import java.util.Collections;
import java.util.Vector;

/**
 * Displays the list of properties for the specified entity in the server.
 * 
 */
public class JMSPropsCommand extends BaseCommand
{
    /**
     * The name of the entity property.
     */
    public static final String ENTITY_PROP               = "entity"; //$NON-NLS-1$

    /**
     * The valid entity types.
     */
    public static final String[] VALID_ENTITY_TYPES =
                                       {
                                         "MessageQueue", //$NON-NLS-1$
                                         "MessageTopic", //$NON-NLS-1$
                                         "ThreadPool", //$NON-NLS-1$
                                         "QueueConnectionFactory", //$NON-NLS-1$
                                         "TopicConnectionFactory", //$NON-NLS-1$
                                         "MessageService" //$NON-NLS-1$
                                       };

    /**
     * A resource manager for retrieving localized strings.
     */
    private static JTResourceManager      _resources = new JTResourceManager(JMSPropsCommand.class);

    /**
     * The entity the command is run on.
     */
    private EntityIdentifier              _entity;

    /**
     * The entity type the command is run on.
     */
    private String                        _type;
    
    /**
     * The numeric JMS entity type passed to the message service.
     */
    private int                           _jmsEntityType;

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getDescription()
     */
    public String getDescription()
    {
        return _resources.getString("jmsPropsDesc"); //$NON-NLS-1$
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getName()
     */
    public String getName()
    {
        return _resources.getString("jmsPropsName"); //$NON-NLS-1$
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getUsage()
     */
    public String getUsage()
    {
        //
        // Add the list of valid entity types to the usage message.
        //
        String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);

        return _resources.getString("jmsPropsUsage", new String[] //$NON-NLS-1$
        {entityTypes});
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#run()
     */
    public void run() throws Exception
    {
        //
        // Verify that the correct context exists to run the command in.
        //
        verifyContext();
        // The cast is needed because getSession() is reached through JTContext, not the base
        // context type.
        JTContext jtcontext = (JTContext)getBaseJTContext();
                        
        //
        // Verify that the entity argument was specified, and that it is
        // a valid entity.
        //
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        // Both argument checks run before the message service component is created, so a missing
        // or wrong-typed entity fails without any remote call.
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
        
        //
        // Get a handle to the MessageService for later use.
        //
        MessageServiceOperations ms = 
             MessageServiceHelper.narrow(
                     ((SessionOperations)jtcontext.getSession()).
                      create("CtsComponents/MessageService")); //$NON-NLS-1$
            
        //
        // Properties are read from the message service rather than
        // from the repository.
        //
        if(!Utils.isMessageServiceConfigured(jtcontext))
        {
            // Properties are read from the message service only, so nothing is read when it is not
            // configured.
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg")); //$NON-NLS-1$                            
        }
        
        //
        // Get the entity's property list; an empty list means the entity
        // does not exist.
        //
        Property[] props = Utils.toJaguarProps(ms.getProperties( _jmsEntityType, _entity.getName()));
        // An empty result is reported as a missing entity, so an existing entity with no
        // properties gives the same message.
        if (props.length == 0) 
        {
            throw new JTException(_resources.getString("entityNotExistMsg", new String[] //$NON-NLS-1$
            {_entity.getType(), _entity.getName()})); 
        }
        else 
        {
            //
            // Add the properties to a Vector so that they can be sorted.
            //
            Vector propVector = new Vector();
            for (int i = 0; i < props.length; i++) 
            {
                // Each name/value pair is wrapped so the list can be sorted with Collections.sort,
                // which needs EntityProperty to be Comparable.
                propVector.addElement(new EntityProperty(props[i].name, props[i].value));
            }

            //
            // Sort the vector.
            //
            Collections.sort(propVector);

            //
            // Print out the entity properties.
            //
            for (int i = 0; i < propVector.size(); i++) 
            {
                // The cast holds because only EntityProperty objects are added to the vector.
                EntityProperty prop = (EntityProperty) propVector.elementAt(i);
                // Output is one "name=value" line per property, in sorted order.
                println(prop.getName() + "=" + prop.getValue()); //$NON-NLS-1$
            }
        }
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#setArgs(String[])
     */
    public void setArgs(String[] args) throws Exception
    {
        if (args.length == 0) 
        {
            throw new UsageException(this);
        }

        // Only the first argument is used; any further arguments are ignored.
        if (args.length > 0) 
        {
            setEntity(args[0]);
        }
    }

    /**
     * Sets the entity property.  Expected argument format is [type:target].
     * 
     * @param entity Entity to set this property on.
     * 
     * @exception com.sybase.jaguar.management.jagtool.UsageException
     *                Thrown if the argument is specified in the wrong format.
     */
    public void setEntity(String entity) throws Exception
    {
        // The try block covers both the parse and the type mapping, so both kinds of failure
        // become a UsageException.
        try 
        {
            //
            // The MessageService alias is accepted on its own, since the
            // MessageService is not a named JMS entity.
            //
            if(entity.equalsIgnoreCase("MessageService")) //$NON-NLS-1$
            {
                // The bare alias is matched in any case and rewritten to type:name form, e.g.
                // "messageservice" becomes "MessageService:MessageService".
                entity = "MessageService:MessageService"; //$NON-NLS-1$
            }
            _entity = new JMSEntityIdentifier(entity);
        
            //
            // Map the entity type to the corresponding JMS entity type code.
            //
            _type       = _entity.getType();
            // Unlike the alias check, these comparisons are case-sensitive against whatever
            // getType() returns.
            if(_type.equals("MessageQueue")) //$NON-NLS-1$
            {
                // Each code is passed unchanged as the first argument to getProperties() in run();
                // no listed type maps to 3.
                _jmsEntityType = 1;
            }
            else if(_type.equals("MessageTopic")) //$NON-NLS-1$
            {
                _jmsEntityType = 2;
            }
            else if(_type.equals("ThreadPool")) //$NON-NLS-1$
            {
                _jmsEntityType = 4;
            }
            else if(_type.equals("QueueConnectionFactory")) //$NON-NLS-1$
            {
                _jmsEntityType = 5;
            }
            else if(_type.equals("TopicConnectionFactory")) //$NON-NLS-1$
            {
                _jmsEntityType = 6;
            }
            else if(_type.equals("MessageService")) //$NON-NLS-1$
            {
                _jmsEntityType = 0;
            }
            else
            {
                // Thrown inside the try so the catch below turns an unlisted type into a usage
                // error.
                throw new EntityIdentifierException();
            }
            
        }
        catch (EntityIdentifierException e) 
        {
            // For the alias, the message shows the rewritten "MessageService:MessageService" value
            // rather than the text typed.
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
        }
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#supportsLocalExecution()
     */
    public boolean supportsLocalExecution()
    {
        // Not offered locally; run() needs the server session obtained through JTContext.
        return false;
    }
}
