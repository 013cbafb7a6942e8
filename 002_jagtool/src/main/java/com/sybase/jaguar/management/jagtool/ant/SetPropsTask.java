/*
 * Ant task that passes a property entity, a file, a single name and value, or any number of nested
 * property elements to a SetPropsCommand, which does the work. Ant calls init first, which creates
 * the command and attaches a logger. Each attribute setter then forwards its value straight to
 * that command. The execute method sets the shared context, folds the nested elements into one
 * Properties object and runs the command, reporting usage errors and run failures as
 * BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.EntityProperty;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SetPropsCommand;

import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

public class SetPropsTask extends JagTask
{
        private SetPropsCommand _command;
        /**
         * Nested property elements in document order, read only by execute after Ant has filled in
         * each element's name and value.
         */
        private Vector _entityProps = new Vector();
    /**
     * creates a nested property element and keeps it for execute
     */
    public EntityProperty createProperty()
    {
        EntityProperty ep = new EntityProperty();
        _entityProps.addElement(ep);
        return ep;
    }
    public void execute() throws BuildException
    {

                // legality checks
                checkConnected();
                _command.setContext(getSharedContext());
                // Skipped when there are no nested elements, so the command keeps only what the
                // attribute setters gave it.
                if (_entityProps.size() > 0) {
                        Properties props = toJavaProps(_entityProps);
                        _command.setProperties(props);
                }
                // execute the command
                try {
                        _command.run();
                } catch (Exception e) {
                        throw new BuildException(e);
                }
    }
    public void init() {
                _command = new SetPropsCommand();
                // set the logger
                JagTaskLogger logger = new JagTaskLogger(this);
                _command.setLogger(logger);
    }
    public void setEntity(String entity) throws Exception 
    {
                try {
                        _command.setEntity(entity); // throws UsageException
                } catch (UsageException ue) {
            throw new BuildException(ue.getMessage(),ue);
        }
    }
    public void setFile(String file) throws Exception 
    {
                try {
                    _command.setFile(file); // throws UsageException
                } catch (UsageException ue) {
            throw new BuildException(ue.getMessage(),ue);
        }

    }
    public void setName(String name) throws Exception 
    {
                try {
                        _command.setName(name); // throws UsageException
                } catch (UsageException ue) {
            throw new BuildException(ue.getMessage(),ue);
        }
    }
    public void setValue(String value) throws Exception
    {
                try {
                        _command.setValue(value); // throws UsageException
                } catch (UsageException ue) {
            throw new BuildException(ue.getMessage(),ue);
        }
    }
    /**
     * converts vector of entity properties to java properties
     */
    private Properties toJavaProps(Vector entityProps) {
        Properties jprops = new Properties();
        for (int i=0; i < entityProps.size(); i++) {
            EntityProperty ep = (EntityProperty) entityProps.elementAt(i);
            // Properties rejects a null name or value with NullPointerException, and a repeated
            // name overwrites the earlier entry, so the last element with a given name wins.
            jprops.setProperty(ep.getName(), ep.getValue());
        }
        return jprops;
    }
}
