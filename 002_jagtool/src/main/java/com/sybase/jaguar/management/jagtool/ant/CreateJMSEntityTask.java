/*
 * Creates JMS entities from Ant, named by the entity attribute or listed in a file, with optional
 * nested property elements. Ant calls createProperty for each nested element and fills in the
 * returned object afterwards, so the Vector holds live references whose names and values are read
 * only in execute. execute checks the connection, attaches the shared context, converts any
 * collected properties into a java.util.Properties, and runs the command.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.EntityProperty;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.CreateJMSEntityCommand;

import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

public class CreateJMSEntityTask extends JagTask
{
    private CreateJMSEntityCommand _command;
    private Vector                 _entityProps = new Vector();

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
     *  Creates any JMS Entity specified with '-entity' or '-file' option.
     *
     * @exception BuildException 
     * @see org.apache.tools.ant.Task
     */
    public void execute() throws BuildException
    {
        checkConnected();

        _command.setContext(getSharedContext());

        // With no nested elements, setProperties is never called, and the command's property state
        // stays as it was.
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
	_command = new CreateJMSEntityCommand();
	_command.setLogger(new JagTaskLogger(this));

    } // init

    /**
     *  Sets the name of a JMS Entity to create.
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
     *  Sets the name of a file for JMS Entity(ies) to be created.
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
     * Entries are copied in declaration order, so a later element with the same name wins: name=a
     * value=1 followed by name=a value=2 yields a=2. A null name or value makes Properties throw
     * NullPointerException, which is not caught in execute.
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
