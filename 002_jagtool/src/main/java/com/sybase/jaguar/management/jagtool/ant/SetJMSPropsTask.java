/*
 * Sets JMS properties on an entity from Ant. Values can be given as attributes (file, name,
 * value), which are forwarded to the command when Ant sets them. They can also be given as nested
 * property elements, which are collected in _entityProps and turned into a Properties object in
 * execute.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.EntityProperty;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.SetJMSPropsCommand;

import java.util.Properties;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

public class SetJMSPropsTask extends JagTask {
    /**
    * Creates a nested property element and records it
    * for this task.
    */
   public EntityProperty createProperty() {
      // The element is recorded before Ant sets its name and value, which is why conversion waits
      // until execute.
      EntityProperty par = new EntityProperty();
      _entityProps.addElement(par);
      return par;
   }

   public void execute() throws BuildException {
      checkConnected();
      _command.setContext(getSharedContext());

      // When there are no nested elements, setProperties is never called and only attribute values
      // reach the command.
      if (_entityProps.size() > 0) {
         Properties props = toJavaProps(_entityProps);
         _command.setProperties(props);
      }

      try {
         _command.run();
      }
      catch (Exception e) {
         throw new BuildException(e);
      }
   }

   public void init() {
      _command = new SetJMSPropsCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setEntity(String entity) throws Exception{
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setFile(String url) throws Exception{
      try {
         _command.setFile(url);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setName(String names) throws Exception{
      try {
         _command.setName(names);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setValue(String values) throws Exception{
      try {
         _command.setValue(values);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }
   private SetJMSPropsCommand _command;

   private Vector _entityProps = new Vector();

   private Properties toJavaProps(Vector props) {
      // Duplicate names keep the last element's value, so properties a=1 then a=2 give a=2. A null
      // name or value makes Properties throw NullPointerException, which happens outside the try
      // block and is not wrapped.
      Properties javaProps = new Properties();
      for (int i = 0; i < props.size(); i++) {
         EntityProperty p = (EntityProperty)props.elementAt(i);
         javaProps.setProperty(p.getName(), p.getValue());
      }
      return javaProps;
   }
}
