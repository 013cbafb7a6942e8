package com.sybase.jaguar.management.jagtool;

import com.sybase.jaguar.management.JApplication;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JPackage;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.system.RepositoryOperations;
import com.sybase.jaguar.util.JException;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A class that represents an entity identifier.
 */
public class EntityIdentifier 
{
	/** Default blank entity name (or any other name) */
	public static final String BLANK = "-";
	
	/** Separator between the parts of an entity name */
	public static final String ENTITY_SEPARATOR = "/";
	
  /** Type/name separator */
  public static final String SEPARATOR = ":";
  
  /** Application type string */
  public static final String APP_TYPE = "Application";
  
  /** Application client type string */
  public static final String APPCLIENT_TYPE = "ApplicationClient";
  
  /** Connection cache type string */
  public static final String CACHE_TYPE = "ConnCache";
  
  /** Cluster type string */
  public static final String CLUSTER_TYPE = "Cluster";
  
  /** Component type string */
  public static final String COMP_TYPE = "Component";
  
  /** Listener type string */
  public static final String LISTENER_TYPE = "Listener";
  
  /** Method type string */
  public static final String METHOD_TYPE = "Method";
  
  /** Package type string */
  public static final String PACKAGE_TYPE = "Package";
  
  /** Role type string */
  public static final String ROLE_TYPE = "Role";
  
  /** Server type string */
  public static final String SERVER_TYPE = "Server";
  
  /** Service type string */
  public static final String SERVICE_TYPE = "Service";
  
  /** Servlet type string */
  public static final String SERVLET_TYPE = "Servlet";
  
  /** WebApplication type string */
  public static final String WEBAPP_TYPE = "WebApplication";
  
  /** Connector type string */
  public static final String CONNECTOR_TYPE = "Connector";

  /** entity collection type string */
  public static final String ENTITYCOLLECTION_TYPE = "EntityCollection";

  /** managed connection factory type string */
  public static final String MANAGEDCONNECTIONFACTORY_TYPE = "ManagedConnectionFactory";

  /** agent type string */
  public static final String AGENT_TYPE = "Agent";

  /** filter type string */
  public static final String FILTER_TYPE = "Filter";
  
  /** security type string */
  public static final String SECURITY_TYPE = "Security";
  
  /** database type string */
  public static final String DATABASETYPE_TYPE = "DatabaseType";
  
  /** instance pool type string */
  public static final String INSTANCEPOOL_TYPE = "InstancePool";

  /** module type string */
  public static final String MODULE_TYPE = "Module";
  
  /** Valid entity types */
  public static final String[] TYPES = { APP_TYPE, APPCLIENT_TYPE, CACHE_TYPE, CLUSTER_TYPE, COMP_TYPE, LISTENER_TYPE, 
  	METHOD_TYPE, PACKAGE_TYPE, ROLE_TYPE, SERVER_TYPE, SERVICE_TYPE, SERVLET_TYPE, WEBAPP_TYPE, ENTITYCOLLECTION_TYPE,
    AGENT_TYPE, SECURITY_TYPE, DATABASETYPE_TYPE, INSTANCEPOOL_TYPE, MODULE_TYPE };
  
  /** Valid entity types */
  public static final String[] TYPES_13 = { APP_TYPE, APPCLIENT_TYPE, CACHE_TYPE, CLUSTER_TYPE, COMP_TYPE, LISTENER_TYPE, 
    METHOD_TYPE, PACKAGE_TYPE, ROLE_TYPE, SERVER_TYPE, SERVICE_TYPE, SERVLET_TYPE, WEBAPP_TYPE, CONNECTOR_TYPE, 
    ENTITYCOLLECTION_TYPE, MANAGEDCONNECTIONFACTORY_TYPE, AGENT_TYPE, FILTER_TYPE, SECURITY_TYPE, 
    DATABASETYPE_TYPE, INSTANCEPOOL_TYPE, MODULE_TYPE };
  
  /** The set of valid types to be checked for */
  private String[] _validTypes = null;

  /** Entity type */ 
  private String _type = null;
  
  /** Entity name */
  private String _name = null;

	/**
	 * Constructs an instance.
	 * 
	 * @param id
	 *            a string in the form &lt;type&gt;:&lt;name&gt;
	 * @throws EntityIdentifierException
	 *             Thrown if the ID string isn't valid.
	 */
  public EntityIdentifier(String id) throws EntityIdentifierException
  {
    // TYPES_13 extends TYPES with Connector, ManagedConnectionFactory and Filter.
    this(id, TYPES_13);
  }
  
	/**
	 * Constructs an instance.
	 * 
	 * @param id
	 *            a string in the form &lt;type&gt;:&lt;name&gt;
	 * @param validTypes
	 *            the list of valid types to be checked for
	 * @throws EntityIdentifierException
	 *             Thrown if the ID string isn't valid.
	 */
  public EntityIdentifier(String id, String[] validTypes) throws EntityIdentifierException
  {
    // The valid types must be set before setType(), because matchType() reads them.
    setValidTypes(validTypes);

    String type;
    try
    {
      // The type is the text before the first ':'. For example, "comp:P/c" gives type "comp" and
      // name "P/c", and "Server:a:b" keeps "a:b" as the name. With no ':', indexOf returns -1 and
      // substring throws, which becomes EntityIdentifierException. A null id fails the same way.
      type = id.substring(0, id.indexOf(SEPARATOR));
    }
    catch (Exception ex)
    {
      throw new EntityIdentifierException();
    }
    setType(type);

    String name;
    try
    {
      // This cannot fail once the type part was extracted. The name is trimmed and checked in
      // setName().
      name = id.substring(id.indexOf(SEPARATOR) + 1);
    }
    catch (Exception ex)
    {
      throw new EntityIdentifierException();
    }
    setName(name);
  }

	/**
	 * Constructs an instance.
	 * 
	 * @param type
	 *            a string representing the type.
	 * @param name
	 *            a string representing the name.
	 * @throws EntityIdentifierException
	 *             Thrown if type is not a valid name.
	 * @throws EntityIdentifierException
	 *             Thrown if name is empty.
	 */
  public EntityIdentifier(String type, String name) throws EntityIdentifierException
  {
    // String.valueOf turns a null type into "null". No valid type starts with that, so matching
    // throws.
    this(new StringBuffer(String.valueOf(type)).append(SEPARATOR).append(name).toString());
  }
  
	/**
	 * Constructs an instance.
	 * 
	 * @param type
	 *            a string representing the type.
	 * @param name
	 *            a string representing the name.
	 * @param validTypes
	 *            the list of valid types to be checked for
	 * @throws EntityIdentifierException
	 *             Thrown if type is not a valid name.
	 * @throws EntityIdentifierException
	 *             Thrown if name is empty.
	 */
  public EntityIdentifier(String type, String name, String[] validTypes) throws EntityIdentifierException
  {
    this(new StringBuffer(String.valueOf(type)).append(SEPARATOR).append(name).toString(), validTypes);
  }
  
	/**
	 * Returns the entity object represented by this identifier. This can be null
	 * because of error, or if the entity doesn't exist.
	 * 
	 * @param repository
	 *            The repository used to retrieve the entity.
	 * @return The entity object represented by this identifier.
	 */
  public JEntity getEntity( JRepository repository )
  {
    JEntity entity = null;
  	
  	// _type always holds the canonical spelling returned by matchType(), so exact equals()
  	// comparisons are enough.
  	if (_type.equals(APP_TYPE))
  	{
  		entity = repository.getApplication(_name);
  	}
  	else if (_type.equals(APPCLIENT_TYPE))
  	{
  		// The name must be "app/client", split at the first '/'. Without a '/', indexOf gives -1
  		// and substring throws StringIndexOutOfBoundsException.
  		String appName = _name.substring(0, _name.indexOf('/'));
  		String clientName = _name.substring(_name.indexOf('/') + 1);
  		
  		JApplication app = repository.getApplication(appName);
  		
  		if (app != null)
  		{
  			entity = app.getApplicationClient(clientName);
  		}
  	}
  	else if (_type.equals(CACHE_TYPE))
  	{
  		entity = repository.getConnectionCache(_name);
  	}
  	else if (_type.equals(CLUSTER_TYPE))
  	{
  		entity = repository.getCluster(_name);
  	}
  	else if (_type.equals(COMP_TYPE))
  	{
  		// The name must be "package/component", split at the first '/'. For example, "P/a/b" gives
  		// package "P" and component "a/b". Without a '/', substring throws
  		// StringIndexOutOfBoundsException.
  		String pkgName = _name.substring(0, _name.indexOf('/'));
  		String compName = _name.substring(_name.indexOf('/') + 1);
  		
  		JPackage pkg = repository.getPackage(pkgName);
  		
  		if (pkg != null)
  		{
  			entity = pkg.getComponent(compName);
  		}
  	}
    else if (_type.equals(INSTANCEPOOL_TYPE))
    {
      entity = repository.getInstancePool(_name);
    }
  	else if (_type.equals(PACKAGE_TYPE))
  	{
  		entity = repository.getPackage(_name);
  	}
  	else if (_type.equals(ROLE_TYPE))
  	{
  		entity = repository.getRole(_name);
  	}
  	else if (_type.equals(SERVER_TYPE))
  	{
  		entity = repository.getServer(_name);
  	}
  	else if (_type.equals(SERVLET_TYPE))
  	{
  		entity = repository.getServlet(_name);
  	}
  	else if (_type.equals(WEBAPP_TYPE))
  	{
  		entity = repository.getWebApplication(_name);
  	}
  	else if (_type.equals(MODULE_TYPE))
  	{
  		try
      {
        // The module's existence is checked before it is fetched. A JException during the check
        // counts as not found, so null is returned.
        if (((RepositoryOperations)repository.getJaguarRepository()).
          exists(_type, _name))
        {
          entity = repository.getModule(_name);
        }
        else
        {
          entity = null;
        }
      }
      catch (JException je)
      {
        entity = null;
      }
  	}
  	else
  	{
  		// Types that are valid for construction but have no branch above reach this assertion.
  		// Examples are Listener, Service, Connector and every JMS type.
  		Assert.check(this, false, MessageFormat.format("Unexpected entity type: {0}",
  			new String[] {_type}));
  	}
    
    return entity;
  }

	/** Returns the name. */
  public String getName()
  {
    return _name;
  }
  
  /**
   * This is a work around for a naming inconsistency in the Jaguar network
   * listener name format. The normal entity identifier name format is
   * incompatible (because it contains a slash delimiter) with the Jaguar
   * repository semantics.
   * 
   * @return The listener name, in a form that the Jaguar repository
   * can handle.
   */
  public String getRepositoryName( )
  {
  	if (_type.equals(LISTENER_TYPE))
  	{
  		// For example, "host/port" becomes "host_port". All other types keep the name as given.
  		return getName().replace('/', '_');
  	}
  	else
  	{
  		return getName();
  	}
  }

	/** Returns the type. */
  public String getType()
  {
    return _type;
  }

  /**
   * Matches the type string to one of the valid types. No null checking is
   * done for the id. The matching ignores case, and tries to match the given
   * prefix to one of the valid types with a unique name (starting from the
   * beginning). If a unique prefix is not given, an exception is thrown.
   * 
   * @param id
   *            the type prefix to check
   * @return The full type name.
   * @throws EntityIdentifierException
   *             Thrown if the prefix matches no type or more than one.
   */
  protected String matchType( String id ) throws EntityIdentifierException
  {
    Vector matches = new Vector();

    for (int i = 0; i < _validTypes.length; i++)
    {
      // Matching ignores case, and an exact match wins even when it is also a prefix of another
      // type. With TYPES_13, "application" returns Application, but "app" matches Application and
      // ApplicationClient and fails. "serv" and "conn" are ambiguous in the same way, while "comp"
      // gives Component.
      String match = _validTypes[i].toLowerCase();
      String candidate = id.toLowerCase();

      if (candidate.equals(match))
      {
        return _validTypes[i];
      }
      else if (match.startsWith(candidate))
      {
        matches.addElement(_validTypes[i]);
      }
    }

    // Zero matches or more than one throw. An empty type is a prefix of every valid type, so it
    // fails unless only one type is valid.
    if (matches.size() == 1)
    {
      return (String)matches.elementAt(0);
    }
    else
    {
      throw new EntityIdentifierException();
    }
  }

	/** Sets the name. */
  protected void setName( String attribute ) throws EntityIdentifierException
  {
    // Only the name is trimmed, and a name of only whitespace is rejected. The type is not
    // trimmed, so " server" matches nothing.
    attribute = attribute.trim();

  	if (attribute.length() == 0)
  	{
  		throw new EntityIdentifierException();
  	}
  	else
  	{
    	_name = attribute;
  	}
  }
  
  /** Sets the type based on the given attribute name. */
  protected void setType( String attribute ) throws EntityIdentifierException
  {
    String match = matchType(attribute);
    _type = match;
  }
  
	/** Sets the valid types to be checked during construction */
	private void setValidTypes( String[] types )
	{
    // A copy keeps later changes to the caller's array from affecting validation. A null array
    // throws NullPointerException.
    _validTypes = (String[])types.clone();
	}
}
