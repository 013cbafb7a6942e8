/*
 * Ant task form of the generic entity create command, driven by an entity name or a file plus any
 * nested property elements. Each nested element becomes an EntityProperty that Ant fills in after
 * createProperty returns it. The list is turned into Properties only when execute runs, after all
 * attributes and nested elements are configured. execute then checks the connection, gives the
 * command the shared context and the properties, and runs it, reporting failures as
 * BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.EntityProperty;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.CreateCommand;

import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

public class CreateTask extends JagTask
{
    private CreateCommand  _command;
    private Vector         _entityProps = new Vector();

    /**
     *  Adds a nested entity property.
     */
    public EntityProperty createProperty()
    {
        EntityProperty prop = new EntityProperty();

        _entityProps.addElement(prop);

        return prop;

    } // createProperty

    /**
     *  Creates any Entity specified with '-entity' or '-file' option.
     *
     * @exception BuildException 
     * @see org.apache.tools.ant.Task
     */
    public void execute() throws BuildException
    {
        checkConnected();

        _command.setContext(getSharedContext());

        // An empty list skips setProperties entirely rather than passing an empty Properties
        // object.
        if (_entityProps.size() > 0)
        {
            Properties properties = toJavaProps(_entityProps);

            _command.setProperties(properties);
        }

        try
        {
            _command.run();
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }

    } // execute

    public void init()
    {
	_command = new CreateCommand();
	_command.setLogger(new JagTaskLogger(this));

    } // init

    /**
     *  Sets the name of an Entity to create.
     */
    public void setEntity(String entityName) throws Exception
    {
        try
        {
            _command.setEntity(entityName);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setEntity

    /**
     *  Sets the name of a file for Entity(ies) to be created.
     */
    public void setFile(String fileName) throws Exception
    {
        try
        {
            _command.setFile(fileName);
        }
        catch (UsageException e)
        {
            throw new BuildException(e.getMessage(), e);
        }

    } // setFile

    /**
     * Later elements overwrite earlier ones with the same name, so name=x value=1 followed by
     * name=x value=2 leaves x=2. Properties rejects a null name or value with
     * NullPointerException.
     */
    private Properties toJavaProps(Vector entityProps)
    {
        Properties result = new Properties();

        for (int i = 0; i < entityProps.size(); i++)
        {
            EntityProperty prop = (EntityProperty) entityProps.elementAt(i);

            result.setProperty(prop.getName(), prop.getValue());
        }

        return result;
    }

}
