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
 * Command that creates one message-service entity and then applies properties from an optional
 * file and from -property options.
 */
public class CreateJMSEntityCommand extends BaseCommand {
  /** Name of the file property. */
  public static final String FILE_PROP = "file";

  /**
   * Shared by all instances and resolves the message keys used below.
   */
  private static JTResourceManager _resources = new JTResourceManager(CreateJMSEntityCommand.class);

  /** Valid entity types to be created. */
  public static final String[] VALID_ENTITY_TYPES = {"MessageQueue",
     "MessageTopic", "ThreadPool",
     "QueueConnectionFactory", "TopicConnectionFactory" };

  /** Name of the entity property. */
  public static final String ENTITY_PROP = "entity";

  private EntityIdentifier _entity;

  // File of properties to be set on the new entity.
  private String _fileProp;

  /**
   * Message-service code for the entity type. setEntity fills it in from the type name before run
   * uses it.
   */
  private int _jmsEntityType;

  /** The properties to be set on the new entity. */
  private Properties _props;

  // Convenience for entity type.
  private String _type;


  public String getDescription() {
    return _resources.getString("createJMSEntityDesc");
  }

  public String getName() {
    return _resources.getString("createJMSEntityName");
  }

  public String getUsage() {
    String entList = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
    return _resources.getString("createJMSEntityUsage", new String[] {entList});
  }

  /**
   * Creates a MessageQueue, QueueConnectionFactory, MessageTopic,
   * TopicConnectionFactory or Thread pool.
   * 
   * @see com.sybase.jaguar.management.jagtool.BaseCommand#run()
   */
  public void run() throws Exception {
    verifyContext();

    JTContext ctx = (JTContext) getBaseJTContext();
       //Make sure we have an entity type and that it's valid.
    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

    // The properties to set are taken from the file and the command line
    // properties.
    Properties props = new Properties();
    // The file is read first, so -property values loaded later replace any file entry of the same
    // name.
    if (_fileProp != null) {
      FileInputStream fin = null;
      try {
        fin = new FileInputStream(_fileProp);
      } catch (FileNotFoundException fnfe) {
        throw new JTException(_resources.getString("fileNotFoundMsg", new String[] {_fileProp}),
           this, fnfe);
      } catch (SecurityException se) {
        throw new JTException(_resources.getString("cannotReadFileMsg", new String[] {_fileProp}),
           this, se);
      }

      try {
        props.load(fin);
      } catch (IOException ioe) {
        throw new JTException(_resources.getString("cannotLoadPropsMsg", new String[] {_fileProp}),
           this, ioe);
      } finally {
        try {
          fin.close();
        } catch (IOException ignored) {
          // The properties are already loaded or the load failed; nothing more to do.
        }
      }
    }

    // Put any -property parameters into the properties Properties.
    if (_props != null) {
      // propertyNames also lists names from the defaults of the cloned Properties.
      Enumeration names = _props.propertyNames();
      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        String value = _props.getProperty(name);

        // getProperty returns null when the stored value is not a String.
        if (value == null) { // Can't use null as a value, so it is ignored.
          println(_resources.getString("ignoringNullPropertyMsg", new String[] {name}));
        } else {
          props.put(name, value);
        }
      }
    }
    
    /** Convert Properties to CtsComponents.Property */
    Property properties[] = Utils.toCtsComponentsProps(props);
    // The session creates the service object before the configuration check, so the check must
    // still come before op.create.
    MessageServiceOperations op = MessageServiceHelper.narrow (((SessionOperations)ctx.getSession()).create("CtsComponents/MessageService"));
    //Throw an exception if the message service is not correctly configured.
    if (!Utils.isMessageServiceConfigured(ctx)) {
      throw new JTException(_resources.getString("messageServiceNotConfiguredMsg"));
    }
    // Properties are set only after the entity exists, because setProperties names the entity that
    // was just created.
    op.create(_jmsEntityType, _entity.getName());
    //Set the properties... If there were any.
    if (properties.length != 0) 
      op.setProperties(_jmsEntityType, _entity.getName(), properties);

    //Communicate that one of this type of entities was created.
     println(_resources.getString("createdEntityMsg",
        new String[] {_entity.getType(), _entity.getName()}));
  }

  /**
   * Sets options and arguments on this command.
   * 
   * @see com.sybase.jaguar.management.jagtool.BaseCommand#setArgs(java.lang.String[])
   */
  public void setArgs(String[] args) throws Exception {
    // Only "entity" or "entity file" is accepted. No option flags are parsed here.
    if (args.length != 1 && args.length != 2) {
      throw new UsageException(this);
    } else if (args.length == 1) {
      // This means we only have the entity.
      setEntity(args[0]);
    } else {
      // Otherwise we have an entity and a file.
      setEntity(args[0]);
      setFile(args[1]);
    }
  }

  /**
   * Sets the entity identifier on this command.
   * 
   * @param name
   *          fully qualified entity name
   * @throws Exception
   */
  public void setEntity(String name) throws Exception {
    try {
      // A name that JMSEntityIdentifier rejects and a type not in the mapping below both end as
      // the same usage error.
      _entity = new JMSEntityIdentifier(name);
      _type = _entity.getType();
      // Map the entity type to the message service entity code.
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
      else
        //Invalid entity type.
        throw new EntityIdentifierException();
    } catch (EntityIdentifierException e) {
      throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, name), this);
    }
  }

  /**
   * Sets the file from which properties are loaded.
   * 
   * @param prop
   *          property filename
   * @throws Exception
   */
  public void setFile(String prop) throws Exception {
    _fileProp = prop;
  }

  /**
   * Sets specific properties on this command.
   * 
   * @param props
   *          properties to set
   */
  public void setProperties(Properties props) {
    // The copy keeps later changes to the caller's Properties out of this command.
    _props = (Properties) props.clone();
  }

  /**
   * Can the command be executed locally, independent of the JaguarContext?
   * 
   * @return <code>false</code>
   */
  public boolean supportsLocalExecution() {
    return false;
  }
}
