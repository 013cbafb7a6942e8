package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryOperations;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This command defines properties for entities.
 */
public class SetPropsCommand extends BaseCommand
{
    /**
     * The "entity" property name ("entity").
     */
    public static final String      ENTITY_PROP             = "entity";
    /**
     * The "file" property name ("file").
     */
    public static final String      FILE_PROP               = "file";
    /**
     * The "name" property name ("name").
     */
    public static final String      NAME_PROP               = "name";
    /**
     * The "value" property name ("value").
     */
    public static final String      VALUE_PROP              = "value";

    /**
     * The list of valid entity types.
     */
    public static final String[]    VALID_ENTITY_TYPES      =
        { "Application", "ConnCache", "Cluster", "Component", "Package", "Role", "Server", "Servlet", "WebApplication", "EntityCollection", "Listener", "Agent", "Security", "DatabaseType",
                    "InstancePool"                    };
    /**
     * The list of valid entity types, including J2EE 1.3 types.
     */
    public static final String[]    VALID_13_ENTITY_TYPES   =
        { "Application", "ConnCache", "Cluster", "Component", "Package", "Role", "Server", "Servlet", "WebApplication", "EntityCollection", "Connector", "ManagedConnectionFactory", "Listener", "Agent", "Filter",
                    "Security", "DatabaseType", "InstancePool"                    };
    /**
     * The resources for this command.
     */
    private static JTResourceManager _resources             = new JTResourceManager(SetPropsCommand.class);

    private EntityIdentifier         _entity;
    private String                   _fileProp;
    private String                   _nameProp;
    private String                   _valueProp;
    private Properties               _props;

    /**
     * Returns the description for setprops.
     * 
     * @return the description.
     */
    public String getDescription()
    {
        return _resources.getString("setPropsDesc");
    }

    /**
     * Returns the name for the command.
     * 
     * @return the name of the command.
     */
    public String getName()
    {
        return _resources.getString("setPropsName");
    }

    /**
     * Returns the usage string for setprops.
     * 
     * @return the usage string.
     */
    public String getUsage()
    {
        String entityTypes = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);
        String usage = _resources.getString("setPropsUsage", new String[] { entityTypes });
        usage = usage + "\n\n";
        // Connector, Filter and ManagedConnectionFactory are accepted by run but noted here as
        // J2EE 1.3 only.
        usage = usage + _resources.getString("onlyAvailbleInJ2EE13", new String[] { "Connector, Filter, ManagedConnectionFactory" });
        return usage;
    }

    /**
     * Executes the command.
     * 
     * @throws Exception
     *                 if there is an error running the command.
     */
    public void run() throws Exception
    {
        verifyContext();
        BaseJTContext context = getBaseJTContext();

        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        // Types are checked against the J2EE 1.3 list, so VALID_ENTITY_TYPES is not consulted
        // here.
        Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);

        Repository rep = context.getRepository();

        // A missing entity only produces a warning; the properties are
        // still defined.
        if (!((RepositoryOperations) rep).exists(_entity.getType(), _entity.getRepositoryName()))
        {
            println(_resources.getString("entityNotExistMsg", new String[] { _entity.getType(), _entity.getName() }));
        }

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
                throw new JTException(_resources.getString("fileNotFoundMsg", new String[] { _fileProp }), this, e);
            }
            catch (SecurityException e)
            {
                throw new JTException(_resources.getString("cannotReadFileMsg", new String[] { _fileProp }), this, e);
            }

            try
            {
                props.load(propsFis);
            }
            catch (IOException e)
            {
                throw new JTException(_resources.getString("cannotLoadPropsMsg", new String[] { _fileProp }), this, e);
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

        // Check for setprops with properties...
        if (_props != null)
        {
            Enumeration keys = _props.propertyNames();
            while (keys.hasMoreElements())
            {
                // A null value is skipped with a message because Properties.put rejects null
                // values.
                String key = (String)keys.nextElement();

                String value = _props.getProperty(key);
                if (value == null)
                {
                    println(_resources.getString("ignoringNullPropertyMsg", new String[] { key }));
                }
                else
                {
                    props.put(key, value);
                }
            }
        }

        // Check to see if we have any values
        // that need to be propertied...
        if (_nameProp != null)
        {
            props.put(_nameProp, _valueProp);
        }

        try
        {
            // Any failure from lookup or define is reported as setPropsFailMsg naming the entity,
            // with the cause attached.
            setEntityProperties(rep, _entity, props);
        }
        catch (Exception e)
        {
            throw new JTException(_resources.getString("setPropsFailMsg", new String[] { _entity.getType(), _entity.getName() }), this, e);
        }
        println(_resources.getString("setPropsSuccessMsg"));
    }

    /**
     * Assigns command arguments.
     * 
     * @param args
     *                the command arguments.
     * 
     * @throws Exception if there is an error assigning the arguments.
     */
    public void setArgs(String[] args) throws Exception
    {
        // One argument sets only the entity, two add a property file, and three add one name/value
        // pair. Any other count is a usage error.
        if (args.length == 1)
        {
            // setprops <entity>
            setEntity(args[0]);
        }
        else if (args.length == 2)
        {
            // setprops <entity> <file>
            setEntity(args[0]);
            setFile(args[1]);
        }
        else if (args.length == 3)
        {
            // setprops <entity> <name> <value>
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
     * @param value
     *                the "entity" property.
     * @throws Exception
     *                 if there is an error assigning the property.
     */
    public void setEntity(String value) throws Exception
    {
        try
        {
            // Only the syntax is checked here. Whether the entity exists is checked in run, and a
            // missing one only causes a warning.
            _entity = new EntityIdentifier(value);
        }
        catch (EntityIdentifierException e)
        {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, value), this);
        }
    }

    /**
     * Sets an entity's properties.
     * 
     * @param rep
     *                the currently installed repository.
     * @param entity
     *                the entity object.
     * @param props
     *                the properties to set for the entity.
     * @throws Exception
     *                 if there is a problem defining the entity.
     */
    private void setEntityProperties(Repository rep, EntityIdentifier entity, Properties props) throws Exception
    {
        // Look up entity properties.
        Properties instanceProps = Utils.toJavaProps(((RepositoryOperations) rep).lookup(entity.getType(), entity.getRepositoryName()));

        // Retrieve name property from properties of previously installed entity
        // (if not specified), in order to be able to catch a change of name.
        String instanceName = instanceProps.getProperty("com.sybase.jaguar." + entity.getType().toLowerCase() + ".name", "");

        // Update entity properties selectively and define the entity.
        instanceProps.putAll(props);
        // instanceName was read before the merge. A name property in props updates the stored
        // value, but the define call still uses the earlier name.
        Property[] jaguarProps = Utils.toJaguarProps(instanceProps);

        if (instanceName.length() != 0)
        {
            // Define under the stored name.
            ((RepositoryOperations) rep).define(entity.getType(), instanceName, jaguarProps);
        }
        else
        {
            ((RepositoryOperations) rep).define(entity.getType(), entity.getRepositoryName(), jaguarProps);
        }
    }

    /**
     * Assigns the "file" property.
     * 
     * @param value
     *                the "file" property.
     * @throws Exception
     *                 if there is an error assigning the property.
     */
    public void setFile(String value) throws Exception
    {
        _fileProp = value;
    }

    /**
     * Assigns the "name" property.
     * 
     * @param value
     *                the "name" property.
     * @throws Exception
     *                 if there is an error assigning the property.
     */
    public void setName(String value) throws Exception
    {
        _nameProp = value;
    }

    /**
     * Sets the properties for this request.
     * 
     * @param props
     *                the properties for this request.
     */
    public void setProperties(Properties props)
    {
        // Save the user properties
        _props = (Properties)props.clone();
    }

    /**
     * Assigns the "value" property.
     * 
     * @param value
     *                the "value" property.
     * @throws Exception
     *                 if there is an error assigning the property.
     */
    public void setValue(String value) throws Exception
    {
        _valueProp = value;
    }

    /**
     * Returns true.
     * 
     * @return true.
     */
    public boolean supportsLocalExecution()
    {
        // run uses only the context's repository, not the management or session objects.
        return true;
    }
}
