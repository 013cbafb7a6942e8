/*
 * Creates a new repository entity from an identifier, an optional properties file and optional
 * properties handed in through setProperties. run rejects unknown types and entities that already
 * exist. It then loads the file, overlays the extra properties on top of it, and for a Listener
 * sets its servername. Finally it defines the entity with the combined properties. setArgs or
 * setEntity must run first; setFile and setProperties are optional.
 */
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
* Encapsulates functionality required to create a repository entity.
*/
public class CreateCommand extends BaseCommand {
  public static final String ENTITY_PROP = "entity";
  public static final String FILE_PROP = "file";
  public static final String[] VALID_ENTITY_TYPES =
  { "Application", "ConnCache", "Cluster", "Component", "Package", "Role",
    "Server", "Servlet", "WebApplication", "EntityCollection",
    "Listener", "Agent", "Security", "DatabaseType", "InstancePool" };
  /**
   * This list drives the type check in run and the list shown in the usage text.
   */
  public static final String[] VALID_13_ENTITY_TYPES =
  { "Application", "ConnCache", "Cluster", "Component", "Package", "Role",
    "Server", "Servlet", "WebApplication", "EntityCollection",
    "Connector", "ManagedConnectionFactory", "Listener", "Agent",
    "Filter", "Security", "DatabaseType", "InstancePool" };
  static Class createCommandClass;
  private static JTResourceManager _resources = new JTResourceManager(
      createCommandClass != null ? createCommandClass : (createCommandClass =
      loadClass("com.sybase.jaguar.management.jagtool.commands.CreateCommand")));

  private EntityIdentifier _entity;
  private String _fileProp;
  private Properties _props;

  public CreateCommand() {
  }

  /**
  * @see BaseCommand#getDescription()
  */
  public String getDescription() {
    return _resources.getString("createDesc");
  }

  /**
  * @see BaseCommand#getName()
  */
  public String getName() {
    return _resources.getString("createName");
  }

  /**
  * @see BaseCommand#getUsage()
  */
  public String getUsage() {
    String paramString = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);
    StringBuffer buf = new StringBuffer(_resources.getString("createUsage",
      new String[] {paramString}));
    buf.append("\n\n");
    buf.append(_resources.getString("onlyAvailbleInJ2EE13",
      new String[] {"Connector, Filter, ManagedConnectionFactory"}));
    return buf.toString();
  }

  /**
  * Creates the entity with the properties from the file and the command line.
  */
  public void run() throws Exception {
    // The entity must be set and of a 1.3 type before the repository is consulted.
    verifyContext();
    BaseJTContext context = getBaseJTContext();

    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_13_ENTITY_TYPES);

    Repository repository = context.getRepository();

    // An existing entity is never redefined; creation stops with an error instead.
    if (repository.exists(_entity.getType(), _entity.getRepositoryName())) {
      String msg = _resources.getString("entityAlreadyExistsMsg",
          new String[] { _entity.getType(), _entity.getName() });
      throw new JTException(msg, this);
    }

    //
    // Ensure properties are set
    //
    Properties props = new Properties();
    // The file is optional. Without one, the entity starts from an empty property set.
    if (_fileProp != null) {
      FileInputStream fin = null;
      try {
        // A missing file and a file that the security manager forbids reading are reported with
        // different messages. Both keep the cause.
        fin = new FileInputStream(_fileProp);
      }
      catch (FileNotFoundException ex) {
        String msg = _resources.getString("fileNotFoundMsg",
            new String[] { _fileProp });
        throw new JTException(msg, this, ex);
      }
      catch (SecurityException ex) {
        String msg = _resources.getString("cannotReadFileMsg",
            new String[] { _fileProp });
        throw new JTException(msg, this, ex);
      }

      try {
        props.load(fin);
      }
      catch (IOException ex) {
        String msg = _resources.getString("cannotLoadPropsMsg",
            new String[] { _fileProp });
        throw new JTException(msg, this, ex);
      }
      finally {
        // fin is non-null here because every failure to open it threw above. Errors on close are
        // ignored so they cannot hide a load result.
        try {
          fin.close();
        }
        catch (IOException ex) {
        }
      }
    }

    // These properties are applied after the file, so they override it. If the file has a=1 and
    // these have a=2, the entity gets a=2.
    if (_props != null) {
      for (Enumeration en = _props.propertyNames(); en.hasMoreElements(); ) {
        String otherProp = (String)en.nextElement();
        String value = _props.getProperty(otherProp);

        // getProperty returns null when the stored value is not a String. Such entries are
        // announced and skipped rather than defined.
        if (value == null) {
          String msg = _resources.getString("ignoringNullPropertyMsg",
              new String[] {otherProp});
          println(msg);
        }
        else {
          props.put(otherProp, value);
        }
      }
    }

    //
    // Special case - if we're adding a Listener, then we have to add the
    // com.sybase.jaguar.listener.servername property
    //
    if (_entity.getType().equals("Listener")) {
      // The servername is set last, so it replaces any servername given in the file or the
      // properties. Its value is the parent part of the listener's name.
      String servername = Utils.getParentName(this, _entity.getName());
      props.setProperty("com.sybase.jaguar.listener.servername", servername);
    }

    // Any failure while converting or defining the properties is reported as a create failure for
    // this entity and keeps the cause.
    try {
      setEntityProperties(repository, _entity, props);
    }
    catch (Exception ex) {
      String msg = _resources.getString("createFailedMsg",
          new String[] { _entity.getType(), _entity.getName() });
      throw new JTException(msg, this, ex);
    }

    String msg = _resources.getString("createdEntityMsg", new String[]{
        _entity.getType(), _entity.getName()});
    println(msg);
  }

  /**
  * @see BaseCommand#setArgs(String[])
  */
  public void setArgs(String[] args) throws Exception {
    // One argument is the entity; two add a properties file path. Any other count is a usage
    // error.
    if (args.length == 1)
      setEntity(args[0]);
    else if (args.length == 2) {
      setEntity(args[0]);
      setFile(args[1]);
    }
    else
      throw new UsageException(this);
  }

  /**
   * An identifier that EntityIdentifier cannot parse is reported as an invalid value for the
   * "entity" option.
   */
  public void setEntity(String value) throws Exception {
    try {
      _entity = new EntityIdentifier(value);
    }
    catch (EntityIdentifierException ex) {
      String msg = Utils.formatInvalidValueMsg(ENTITY_PROP, value);
      throw new UsageException(msg, this);
    }
  }

  private void setEntityProperties(Repository repository,
      EntityIdentifier entity, Properties props) throws Exception {
    // Java properties are converted to repository Property objects, and the entity is defined
    // under its type and repository name.
    Property[] p = Utils.toJaguarProps(props);

    RepositoryOperations repo = (RepositoryOperations) repository;
    repo.define(entity.getType(), entity.getRepositoryName(), p);
  }

  public void setFile(String value) throws Exception {
    // Only the path is stored; the file is opened in run.
    _fileProp = value;
  }

  public void setProperties(Properties props) {
    // A clone is kept, so later changes to the caller's Properties table do not affect what run
    // defines.
    _props = (Properties)props.clone();
  }

  public boolean supportsLocalExecution() {
    return true;
  }

  static Class loadClass(String class_name) {
    try {
	    return Class.forName(class_name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
