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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This command defines properties for JMS component entities.
 *
 */
public class SetJMSPropsCommand extends BaseCommand
{
    /**
     * The "entity" property name ("entity").
     */
    public static final String         ENTITY_PROP         = "entity";
    /**
     * The "file" property name ("file").
     */
    public static final String         FILE_PROP           = "file";
    /**
     * The "name" property name ("name").
     */
    public static final String         NAME_PROP           = "name";
    /**
     * The "value" property name ("value").
     */
    public static final String         VALUE_PROP          = "value";

    /**
     * The list of valid JMS entity types.
     */
    public static final String[]       VALID_ENTITY_TYPES  =
        { "MessageQueue", "MessageTopic", "ThreadPool", "QueueConnectionFactory", "TopicConnectionFactory", "MessageService" };

    private static JTResourceManager   _resources          = new JTResourceManager(SetJMSPropsCommand.class);

    private EntityIdentifier           _entity;
    private String                     _fileProp;
    private String                     _nameProp;
    private String                     _valueProp;
    private Properties                 _props;
    /**
     * Set only by setEntity, from the entity type. For example, "MessageQueue" gives 1 and
     * "MessageService" gives 0.
     */
    private int _jmsEntityType;
    private String                     _type;

    /**
     * Returns the description for setjmsprops.
     *
     * @return		the description.
     */
    public String getDescription()
    {
        return _resources.getString("setJMSPropsDesc");
    }

    /**
     * Returns the name for the command.
     *
     * @return		the name of the command.
     */
    public String getName()
    {
        return _resources.getString("setJMSPropsName");
    }

    /**
     * Returns the usage string for setjmsprops.
     *
     * @return		the usage string.
     */
    public String getUsage()
    {
        String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
        return _resources.getString("setJMSPropsUsage", new String[]
        { entityTypes });
    }

    /**
     * Executes the command.
     *
     * @throws Exception	if there is an error running the command.
     */
    public void run() throws Exception
    {
        verifyContext();
        JTContext context = (JTContext) getBaseJTContext();

        // The entity is required and must be one of VALID_ENTITY_TYPES. This repeats the mapping
        // check in setEntity for callers that skip setArgs.
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

        // Check for "-file"...
        Properties props = new Properties();
        // Later sources overwrite earlier ones with the same key: file first, then the user
        // properties, then the name/value pair.
        if (_fileProp != null)
        {
            FileInputStream propsFis = null;
            try
            {
                propsFis = new FileInputStream(_fileProp);
            }
            catch (FileNotFoundException e)
            {
                throw new JTException(_resources.getString("fileNotFoundMsg", new String[]
                { _fileProp }), this, e);
            }
            catch (SecurityException e)
            {
                throw new JTException(_resources.getString("cannotReadFileMsg", new String[]
                { _fileProp }), this, e);
            }

            try
            {
                props.load(propsFis);
            }
            catch (IOException e)
            {
                throw new JTException(_resources.getString("cannotLoadPropsMsg", new String[]
                { _fileProp }), this, e);
            }
            finally
            {
                try
                {
                    propsFis.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        // Check for setjmsprops with properties...
        if (_props != null)
        {
            Enumeration keys = _props.propertyNames();
            while (keys.hasMoreElements())
            {
                // A null value is skipped with a message instead of being stored, because
                // Properties.put rejects null values. propertyNames also includes keys from any
                // defaults the user properties carry.
                String key = (String) keys.nextElement();

                String value = _props.getProperty(key);
                if (value == null)
                    println(_resources.getString("ignoringNullPropertyMsg", new String[]
                    { key }));
                else
                    props.put(key, value);
            }
        }

        // Check to see if we have any values
        // that need to be propertied...
        if (_nameProp != null)
            props.put(_nameProp, _valueProp);

        // Convert to message service properties.
        Property[] ctsProps = Utils.toCtsComponentsProps(props);

        // The MessageService component is created before the configuration check. A failure to
        // create it is therefore raised before the not-configured message can appear.
        MessageServiceOperations mso = MessageServiceHelper.narrow(((SessionOperations) context.getSession()).create("CtsComponents/MessageService"));
        if (Utils.isMessageServiceConfigured(context))
        {
            // _jmsEntityType and the entity name both come from setEntity. For the message service
            // itself the name is "MessageService".
            mso.setProperties(_jmsEntityType, _entity.getName(), ctsProps);
            println(_resources.getString("setPropsSuccessMsg"));
        }
        else
            throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
    }

    /**
     * Assigns command arguments.
     *
     * @param  args		the command arguments.
     * @throws Exception	if there is an error assigning the arguments.
     */
    public void setArgs(String[] args) throws Exception
    {
        // One argument sets only the entity, two add a property file, and three add one name/value
        // pair. Any other count is a usage error.
        if (args.length == 1)
        {
            // setjmsprops <entity>
            setEntity(args[0]);
        }
        else if (args.length == 2)
        {
            // setjmsprops <entity> <file>
            setEntity(args[0]);
            setFile(args[1]);
        }
        else if (args.length == 3)
        {
            // setjmsprops <entity> <name> <value>
            setEntity(args[0]);
            setName(args[1]);
            setValue(args[2]);
        }
        else
        {
            throw new UsageException(this);
        }
    }

    /**
     * Assigns the "entity" property.
     *
     * @param  value	the "entity" property.
     * @throws Exception	if there is an error assigning the property.
     */
    public void setEntity(String value) throws Exception
    {
        try
        {
        	// The bare name "MessageService" (matched in any case) becomes
        	// "MessageService:MessageService", so it parses like the other entities as type plus
        	// name.
        	if(value.equalsIgnoreCase("MessageService"))
        		value = "MessageService:MessageService";       	

			_entity = new JMSEntityIdentifier(value);  
            // The type picks the numeric code that run passes to setProperties. A type not listed
            // throws EntityIdentifierException, so it is reported as a usage error like an
            // unparsable identifier.
            _type = _entity.getType();
            // Entity type codes expected by the message service.
            if(_type.equals("MessageQueue"))
            	_jmsEntityType = 1;
            else if(_type.equals("MessageTopic"))
            	_jmsEntityType = 2;
            else if(_type.equals("ThreadPool"))
            	_jmsEntityType = 4;
            else if(_type.equals("QueueConnectionFactory"))
            	_jmsEntityType = 5;
            else if(_type.equals("TopicConnectionFactory"))
            	_jmsEntityType = 6;                   
            else if (_type.equals("MessageService"))
            	_jmsEntityType = 0;
            else
            	throw new EntityIdentifierException();

        }
        catch (EntityIdentifierException e)
        {
            // The message shows value after any expansion above, so a bare "MessageService" is
            // reported as "MessageService:MessageService".
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, value), this);
        }
    }

    /**
     * Assigns the "file" property.
     *
     * @param  value		the "file" property.
     * @throws Exception	if there is an error assigning the property.
     */
    public void setFile(String value) throws Exception
    {
        _fileProp = value;
    }

    /**
     * Assigns the "name" property.
     *
     * @param  value		the "name" property.
     * @throws Exception	if there is an error assigning the property.
     */
    public void setName(String value) throws Exception
    {
        _nameProp = value;
    }

    /**
     * Sets the properties for this request.
     *
     * @param  props		the properties for this request.
     */
    public void setProperties(Properties props)
    {
        // Save the user properties
        _props = (Properties) props.clone();
    }

    /**
     * Assigns the "value" property.
     *
     * @param  value		the "value" property.
     * @throws Exception	if there is an error assigning the property.
     */
    public void setValue(String value) throws Exception
    {
        _valueProp = value;
    }

    /**
     * Returns false.
     *
     * @return		false.
     */
    public boolean supportsLocalExecution()
    {
        // run needs the server session to reach the message service.
        return false;
    }
}
