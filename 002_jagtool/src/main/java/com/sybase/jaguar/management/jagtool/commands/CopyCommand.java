/*
 * Copies one repository entity to a new name of the same type. setArgs takes exactly a source and
 * a target identifier and parses each into an EntityIdentifier. run checks both against the J2EE
 * 1.3 type list, requires the types to match, the source to exist and the target to be absent, and
 * then asks the repository to copy. When a Listener moves to a different parent, run rewrites the
 * copy's servername property so that it points at the target's parent.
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
import com.sybase.jaguar.system.RepositoryOperations;

import java.util.Properties;

/**
* Encapsulates functionality required to copy a repository entity.
*/
public class CopyCommand extends BaseCommand {
  public static final String SOURCE_PROP = "source";
  public static final String TARGET_PROP = "target";
  public static final String[] VALID_ENTITY_TYPES =
  { "ConnCache", "Cluster", "Component", "Package", "Role", "Server",
    "Servlet", "Listener", "Agent", "Security", "DatabaseType",
    "EntityCollection", "InstancePool" };
  /**
   * This list drives both the type checks in run and the type list shown in the usage text.
   */
  public static final String[] VALID_13_ENTITY_TYPES =
  { "ConnCache", "Cluster", "Component", "Package", "Role", "Server",
    "Servlet", "Connector", "ManagedConnectionFactory", "Listener", "Agent",
    "Filter", "Security", "DatabaseType", "EntityCollection", "InstancePool" };
  static Class copyCommandClass;
  private static JTResourceManager _resources = new JTResourceManager(
      copyCommandClass != null ? copyCommandClass : (copyCommandClass =
      loadClass("com.sybase.jaguar.management.jagtool.commands.CopyCommand")));

  private EntityIdentifier _sourceEntity;
  private EntityIdentifier _targetEntity;

  public CopyCommand() {
  }

  /**
  * @see BaseCommand#getDescription()
  */
  public String getDescription() {
    return _resources.getString("copyDesc");
  }

  /**
  * @see BaseCommand#getName()
  */
  public String getName() {
    return _resources.getString("copyName");
  }

  /**
  * @see BaseCommand#getUsage()
  */
  public String getUsage() {
    // The usage text lists the 1.3 types and then appends a note naming the types that exist only
    // under J2EE 1.3.
    String paramString = Utils.formatEntityTypeList(VALID_13_ENTITY_TYPES);
    StringBuffer buf = new StringBuffer(_resources.getString("copyUsage",
        new String[] { paramString }));
    buf.append("\n\n");
    buf.append(_resources.getString("onlyAvailbleInJ2EE13",
        new String[] {"Connector, Filter, ManagedConnectionFactory"}));
    return buf.toString();
  }

  /**
  * Copies the source entity to the target entity.
  */
  public void run() throws Exception {
    verifyContext();
    BaseJTContext context = getBaseJTContext();

    Utils.checkEntityIsSet(this, SOURCE_PROP, _sourceEntity);
    Utils.checkEntityIsSet(this, TARGET_PROP, _targetEntity);
    Utils.checkEntityType(this, _sourceEntity, VALID_13_ENTITY_TYPES);
    Utils.checkEntityType(this, _targetEntity, VALID_13_ENTITY_TYPES);

    // The types must be equal, so copying a Component to a Server identifier fails before the
    // repository is touched.
    if (!_sourceEntity.getType().equals(_targetEntity.getType()))
      throw new JTException(_resources.getString("copyEntityTypesMustMatchMsg"), this);

    RepositoryOperations repository = context.getRepository();
    // The source must exist and the target must not, so a copy never overwrites an existing
    // entity.
    Utils.checkEntityExists(this, context, _sourceEntity);

    if (repository.exists(_targetEntity.getType(),
        _targetEntity.getRepositoryName())) {
      String msg = _resources.getString("entityAlreadyExistsMsg",
          new String[] { _targetEntity.getType(), _targetEntity.getName() });
      throw new JTException(msg, this);
    }

    // The repository copies the entity under the target's repository name, keeping its type.
    repository.copy(_sourceEntity.getType(), _sourceEntity.getRepositoryName(),
        _targetEntity.getRepositoryName());

    //
    // Special case - if we're copying a Listener, then for
    // the new copy, we need to change the servername parameter
    // to refer to target server.
    //
    if (_targetEntity.getType().equals("Listener")) {
      // Utils.getParentName gives the parent part of each identifier's name. For a Listener, this
      // is the value stored as its servername.
      String source = Utils.getParentName(this, _sourceEntity.getName());
      String target = Utils.getParentName(this, _targetEntity.getName());
      // When both listeners share a parent, the copied servername is already correct and nothing
      // is rewritten.
      if (!source.equals(target)) {
        String typeStr = _targetEntity.getType();
        String nameStr = _targetEntity.getRepositoryName();

        // The copied properties are read back and the servername is replaced with the target
        // parent. The full set is then defined again, replacing the copy's properties.
        Properties p = Utils.toJavaProps(repository.lookup(typeStr, nameStr));
        p.put("com.sybase.jaguar.listener.servername", target);

        Property[] props = Utils.toJaguarProps(p);
        repository.define(typeStr, nameStr, props);
      }
    }

    String msg = _resources.getString("copiedEntityMsg", new String[]{
        _sourceEntity.getType(), _sourceEntity.getName(),
        _targetEntity.getType(), _targetEntity.getName() });
    println(msg);
  }

  /**
  * @see BaseCommand#setArgs(String[])
  */
  public void setArgs(String[] args) throws Exception {
    // Any count other than exactly two arguments is a usage error; the first is the source and the
    // second the target.
    if (args.length != 2)
      throw new UsageException(this);

    setSource(args[0]);
    setTarget(args[1]);
  }

  /**
   * An identifier that EntityIdentifier cannot parse is reported as an invalid value for the
   * "source" option.
   */
  public void setSource(String value) throws Exception {
    try {
      _sourceEntity = new EntityIdentifier(value);
    }
    catch (EntityIdentifierException ex) {
      String msg = Utils.formatInvalidValueMsg(SOURCE_PROP, value);
      throw new UsageException(msg, this);
    }
  }

  /**
   * The same as setSource, reporting parse failures against the "target" option.
   */
  public void setTarget(String value) throws Exception {
    try {
      _targetEntity = new EntityIdentifier(value);
    }
    catch (EntityIdentifierException ex) {
      String msg = Utils.formatInvalidValueMsg(TARGET_PROP, value);
      throw new UsageException(msg, this);
    }
  }

  public boolean supportsLocalExecution() {
    return true;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so the failure surfaces while _resources is
   * initialized.
   */
  static Class loadClass(String class_name) {
    try {
	    return Class.forName(class_name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
