package com.sybase.jaguar.jcm;

import com.sybase.CORBA.ORB;
import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.util.JException;
import com.sybase.jdbc2.jdbc.SybConnectionPoolDataSource;
import com.sybase.jdbc2.jdbc.SybDataSource;
import com.sybase.jdbc2.jdbc.SybXADataSource;

import java.lang.reflect.Method;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/** 
This class is for internal Jaguar use only.
<p><b>Class Summary<b>
<p>
The JCM class is used for initialization and namespace related services of the
JCM.  This class is the second level of the JCM and maintains the namespace
of the JCM Caches and supports refresh (reload) and access to all JCM caches.	
<p><b>Creating and Accessing Caches</b>
<pre><code>
 // creating the cache
 JCM.refresh(null);   // null indicates all caches
 		or
 String XAResourceArray[] = JCM.getXAResourceNames();
 		  
 // accessing a cache by name
 JCMCache cache = JCM.getCacheByName (String name);
</code></pre>

*/
public class JCM
{
  /**
   * Writes to stdout, unlike logMessage, which goes to the server log.
   */
  static void trace(String msg ) {
    System.out.println(msg);
  }
  /**
   * The primary JCM storage for available Caches
   */
  private static Vector caches = null;
	
  /**
   * Jaguar SERVER
   */
  private static String srvname = null;

  /**
   * global Jaguar Sever repository defined trace flag
   */
  public static boolean debug = false;

  /**
   * A hashtable of JDBC caches; for rapid access during 
   * connection requests.
   */
  public static Hashtable jdbc_cache = null;

  /**
   * The clients' highest percentage of InUse connections
   */
  public static final short MONITOR_LAST_MAXIMUM = 1;

  /**
   * The highest percentage of InUse connections
   */
  public static final short MONITOR_PEAK_MAXIMUM = 2;

  /**
   * How many connections are actually connected to the database
   */
  public static final short MONITOR_CONNCACHE_ACTIVE = 24;

  /**
   * How many connections were closed (because of failure, timeout etc)
   */
  public static final short MONITOR_CONNCACHE_CLOSED = 28;

  /**
   * How many in-use connections were forced to be returned back to the 
   * free pool because the maximum number of connections were being used
   */
  public static final short MONITOR_CONNCACHE_FORCED = 32;

  /**
   * How many requests for connection where made.
   */
  public static final short MONITOR_CONNCACHE_INVOKE = 36;

  /**
   * How many requests did not have to wait to get a connection
   */
  public static final short MONITOR_CONNCACHE_NOWAIT = 40;

  /**
   * How many connections were actually opened to the database
   */
  public static final short MONITOR_CONNCACHE_OPENED = 44;
  /**
   * How many requests where made that had to wait to get a connection
   */
  public static final short MONITOR_CONNCACHE_WAITED = 48;

  /**
   * Initialize the namespace
   */
	
  static
  {
    // Runs once, on first use of JCM, so every cache defined for this server is loaded before any
    // lookup.
    init();
  }



  private static int seed;

  /**
   * Obtain the Jaguar Repository object used to read the server
   * properties.
   * <hr width=30%>
   * @return The Jaguar repository.
   */
  private static Repository getRepository() {

    Repository rep = null;
    ORB orb;

    // A new ORB is created on every call; nothing is kept between calls.
    orb = new ORB();
    org.omg.CORBA.Object obj = orb.string_to_object("Jaguar/Repository");
    rep = RepositoryHelper.narrow(obj);
    return rep;
	    
	
  }
  private static JServer getJServer(String name) {    

    JServer jserver = null;
    try {
			
      jserver = (JServer) (new JRepository("r", "LOCAL")).getServer(name);
      // A null server is logged and returned as is, so callers must check for it.
      if (jserver == null) {
	Object[] arguments = { name };
	String message = "JRepository.getServer:" + MessageFormat.format(ErrorMessage.getString("JAGSNIR"), arguments);
	logMessage(message);
      }
    } catch (JException e) {
      Object[] arguments = { name };
      String msg2 = "JRepository.getServer:" + MessageFormat.format(ErrorMessage.getString("JAGSCBR"),arguments);
      logMessage(msg2);
      e.printStackTrace();
			
    }
    return jserver;
  }


  private static void init() {
		
    // Fetch all connection caches

    try {
      JServer	jserver = null;
      try {
	jdbc_cache = new Hashtable();
	srvname =  getServerName();

	jserver  = getJServer(srvname);
      } catch (JException jexp) {
	logMessage(ErrorMessage.getString("JAGJIER") + jexp.getMessage() + "\n");
      }

			
      // lookup up the debug flag for this servers JCM instance. If not found, default is false.
      Repository reposit = (Repository)getRepository();
      Property props [] = reposit.lookup("Server", srvname);
      for ( int i = 0; i < props.length; i++) {
	if (props[i].name.equals("com.sybase.jaguar.server.jcm.trace")) {
	  // new Boolean(String) is true only for "true", ignoring case. If the property appears more
	  // than once, the last one wins; if it is absent, debug stays false.
	  debug = (new Boolean(props[i].value)).booleanValue();
	}
      }
			
			
      // Without a JServer, caches stays null, and the lookup methods throw the "JCM class not
      // available" JException.
      if (jserver != null) {
	// load each cache
	caches = new Vector();
	Enumeration names  = jserver.getConnectionCacheNames();
	while (names.hasMoreElements()) {
	  String cacheName = (String)names.nextElement();
	  JConnectionCache cache = jserver.getConnectionCache(cacheName);
	  if (cache == null) {
	    logMessage(cacheName + ErrorMessage.getString("JAGCNDR"));
	    continue;
	  }
	  loadCache(jserver, cacheName, cache);
	}
      }
      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
            
  }


  public  void start() {
  }
  public void run() {
	    
  }
		
  public void stop() {
  }

  /**
   * Registers the passed connection cache with the JCM services. If a cache
   * with the same name is already registered, it is refreshed with the new
   * attributes; otherwise a new cache is added.
		
   * @param	server
   * 		The server instance for which this jvm is running.
   * @param 	cacheName
   * 		The name of the cache to be loaded
   * @param   connectionCache
   * 		The cache reference as defined by JServer.getConnectionCache();
   */
  private static synchronized void loadCache(JServer server, String cacheName, JConnectionCache connectionCache ) {

    // If the cache has been defined already in the JCM, refresh it.

    int i;
    JCMCache cache = null;

    // loadCache and refresh are both static synchronized on JCM, so a load and a refresh never
    // interleave. Caches match by name only, and the first match is refreshed in place rather than
    // a second entry being added.
    for (i = 0; i < caches.size(); i++ ) {
      cache = (JCMCache)caches.elementAt(i);

      if (cacheName.equals(cache.getName()))  {
	if (debug)
	  trace ("loadCache found cache " +cacheName );
	
	refreshExistingCache(cache, connectionCache);
	return;  // refresh exisiting and return
      }
      cache = null;
    }
	    
    addNewCache(connectionCache);
  }

  private static void addNewCache(JConnectionCache connectionCache) {
    if (debug) 
      trace ("JCM.addnewcache");

    // only JDBC caches are handled
		
    String connLibraryName = connectionCache.getConlibName();
    // With a null or non-"JDBC" connection library nothing is registered, so JCM never returns
    // this cache.
    if (connLibraryName == null || !connLibraryName.equals("JDBC")) return;
	    
    if (debug)
      trace ("create new JDBC cache " +connectionCache.getName());

    // A driver name ending in "DataSource" is set up as a JDBC 2 data source and returns before
    // the JDBC 1 code. Any other name falls through and is loaded as a java.sql.Driver at the end.
    String driverName = connectionCache.getConlibDLL();
				
    // JDBC2: if driverName ends in "DataSource", load it as a data source
    if (! driverName.endsWith("DataSource")) {
      if (debug) trace ("not a  JDBC2.0 res");
      // JDBC 1 driver, go through normal routine
    }
    else {
      // Jdbc2 driver load different way
      // check for XA resource value

      if (connectionCache.getXAResource().equals("true")) {  
	if (debug)
	  trace ("load JTA JDBC2 driver: " +driverName );
	DataSource ds = loadJDBC2Driver(connectionCache, driverName);
	if (ds != null) {
	  try {
	    if (debug)
	      trace ("create new JCMCache object");
	    connectionCache.setCacheByName("true");           // cache can be retrieved by name
	    // create a new cache object by adding this one
	    JCMCache cache = new JCMCache(connectionCache);
						
	    // set the data source to pool
	    cache.setDataSource(ds);
		    
	    // add the cache to the system
	    caches.addElement(cache);
			    
	    // Add the cache to the JDBC cache list
						
	    jdbc_cache.put(connectionCache.getName(), cache);
	    return;
	  } catch (Exception exp) {
	    if (debug)
	      trace ("Error loading JCMCache" + connectionCache.getName());
	    return;
	  }
	}
	else {
	  if (debug)
	    trace ("failed to load JCMCache" + connectionCache.getName());
	  return;
	}
      }
      else {
	if (debug)
	  trace ("load non-XA JDBC 2 driver: " +driverName );
	DataSource ds = loadJDBC2Driver(connectionCache, driverName);
	if (ds != null) {
	  try {
	    if (debug)
	      trace ("create new JCMCache object");
	    connectionCache.setCacheByName("true");           // cache can be retrieved by name
	    // create a new cache object by adding this one
	    JCMCache cache = new JCMCache(connectionCache);
						
	    // set the data source to pool
	    cache.setDataSource(ds);
		    
	    // add the cache to the system
	    caches.addElement(cache);
			    
	    // Add the cache to the JDBC cache list
						
	    jdbc_cache.put(connectionCache.getName(), cache);
	    // Only non-XA JDBC 2 caches are marked as pooled. The XA branch and the XA return in
	    // refreshExistingCache leave that flag unset.
	    connectionCache.setPooledResource(true);
	    return;
	  } catch (Exception exp) {
	    if (debug)
	      trace ("Error loading JCMCache" + connectionCache.getName());
	    return;
	  }
	}
	else {
	  if (debug)
	    trace ("failed to load JCMCache" + connectionCache.getName());
	  return;
	}
      }
    }
    // Reached only for driver names not ending in "DataSource".
    Driver drv = null;
		
    if (debug)
      trace ("load JDBC driver: " +driverName );
    drv = loadJDBCDriver(connectionCache.getName(), driverName);
    if (drv == null) {				
      if (debug)
	trace ("JCM Error loading driver" + driverName);
      return;      
    }
		
    // create a new cache object by adding this one
    if (debug)
      trace ("create new JCMCache object");
    JCMCache cache = new JCMCache(connectionCache);

    // set the driver to pool
    cache.setDriver(drv);
	    
    // add the cache to the system
    caches.addElement(cache);
		
    // Add the cache to the JDBC cache list
    try {
      if (debug)
	trace("put jdbc_cache");
      // Hashtable.put throws only on a null key or value. A cache already held under this name is
      // replaced.
      jdbc_cache.put(connectionCache.getName(), cache);
    } catch (Exception e) {
      if (debug)
	trace("JCM Cache already in hash table");
    }
  }
	
  private static void refreshExistingCache(JCMCache cache, JConnectionCache connectionCache) {

    String connLibraryName = connectionCache.getConlibName();
    
    // Is this still an JDBC only cache?
    if (connLibraryName == null || !connLibraryName.equals("JDBC")) {
      if (debug) 
	trace ("shutdown cache as its no longer JDBC cache");
      // The cache is shut down but is not removed from caches or jdbc_cache here.
      cache.shutdown();  // shutdown that old cache
      return;            // return with nothing to add.
    }
    if (debug) 
      trace ("refresh existing cache");
    // Settings are applied before the driver loads. If the load below fails, the cache keeps the
    // new settings with its previous driver or data source.
    cache.refresh(connectionCache); // updates cache members from connectionCache def.

    String driverName = connectionCache.getConlibDLL();
    // JDBC2: if driverName ends in "DataSource", load it as a data source
    if (driverName.endsWith("DataSource")) {  
      // Jdbc2 driver load different way
      DataSource ds = loadJDBC2Driver(connectionCache, driverName);
      if (ds == null) {
	if (debug)
	  trace ("JCM Error loading datasource" + driverName);
	return;
      }
      else {
	// DS loaded okay, register it with the Cache object.
	try {
	  connectionCache.setCacheByName("true");           // cache can be retrieved by name
	  cache.setDataSource(ds);
	  // XA caches return here, so only non-XA data sources get setPooledResource(true), matching
	  // addNewCache.
	  if (connectionCache.getXAResource().equals("true")) {  
	    return;
	  }
	  else {
	    connectionCache.setPooledResource(true);
	  }
	} catch (Exception exp) {
	  if (debug) 
	    trace ("Error loading JCMCache" + connectionCache.getName());
	  return;
	}
      }
    }
    else  {  // end JDBC 2, continue JDBC 1.X Handling code
      Driver drv = null;
      drv = loadJDBCDriver(cache.getName(), driverName);
      if (drv == null) {				
	if (debug)
	  trace ("JCM Error loading driver" + driverName);
	return;      
      }
      // reset the connection driver
      cache.setDriver(drv);
    }
  }
	
  private static Driver loadJDBCDriver(String cacheName, String driverName) {
    boolean loaded = true;
    Driver drv = null;
		
    try {
      // Needs a public no-argument constructor. Error is caught too, so a driver class that fails
      // to link or initialize is logged instead of escaping into init or refresh.
      drv = (Driver)Class.forName(driverName).newInstance();
    }
    catch (ClassCastException ce) {
      loaded = false;
      Object[] arguments = { cacheName, driverName, ce.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCCE"), arguments));
      ce.printStackTrace();
    }
    catch (ClassNotFoundException ce) {
      loaded = false;
      Object[] arguments = { cacheName, driverName, ce.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCNF"), arguments));
      ce.printStackTrace();
    }
    catch (Exception e) {
      loaded = false;
      Object[] arguments = { cacheName, driverName, e.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCLE"), arguments));
      e.printStackTrace();
    }
    catch (Error err) {
      loaded = false;
      Object[] arguments = { cacheName, driverName, err.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCLR"), arguments));
      err.printStackTrace();
    }
	    
    if (loaded)
      return drv;
    else
      return null;
  }
    
  private static DataSource loadJDBC2Driver(JConnectionCache connectionCache, String driverName) {
		
    DataSource drv = null;
    if (debug)
      trace ("load JDBC 2 Driver for: " +driverName );

    String  connectionInfo = connectionCache.getRemoteServerName();
    // The match is case-insensitive and can be anywhere in the string, so "ldapLookup=..." and
    // "LDAPLOOKUP=..." both take the JNDI path.
    if (connectionInfo.toUpperCase().indexOf("LDAPLOOKUP") != -1) {
      if (debug)
	trace ("Using LDAP to resolve " + connectionCache.getRemoteServerName());
      // resolve the data source through LDAP
      try {
	Properties env = JCMCache.readRepositoryProps(connectionCache.getName());
	// env becomes only the defaults of mirror. The FixPropertyList call copies its entries into
	// mirror itself before InitialContext reads it.
	Properties mirror = new Properties(env);
	FixPropertyList(mirror);
	// These factory defaults apply only when the cache's own properties don't name a factory.
	if (mirror.getProperty("java.naming.factory.initial") == null) {
	  mirror.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
	} 
	if (mirror.getProperty("java.naming.factory.object") == null) {
	  mirror.put("java.naming.factory.object",
		     "com.sybase.jdbc2.jdbc.SybObjectFactory"); 
	}
	if (debug)
	  trace("parsing " + connectionInfo);
	// The JNDI name is everything after the first '=', so "LDAPLOOKUP=cn=pool" gives "cn=pool".
	// Without an '=', indexOf returns -1 and the whole string is used.
	String propName = connectionInfo.substring(connectionInfo.indexOf("=")+1);
	if (debug)
	  trace ("Next token = " + propName);
	// Now look up the data source via JNDI
	if (propName != null) {
	  InitialContext ctx = new InitialContext(mirror);
	  // A bound object that is not a DataSource throws ClassCastException, caught below, and drv
	  // stays null.
	  try {
	    drv = (DataSource)ctx.lookup(propName);
	  } finally {
	    ctx.close();
	  }
	} else {
	  logMessage ("Error loading " + driverName + " Error retrieving LDAP lookup property");
	}
      } catch (Exception e) {
	Object[] arguments = { connectionCache.getName(), driverName, e.getMessage() };
	logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCLE"), arguments));
	e.printStackTrace();
      } catch (Error err) {
	Object[] arguments = { connectionCache.getName(), driverName, err.getMessage() };
	logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCLR"), arguments));
	err.printStackTrace();
      }
    } else try {
      // The class needs a public no-argument constructor. A class that is not a DataSource throws
      // ClassCastException, which is logged with JAGJCCE.
      DataSource tempDS = (DataSource)Class.forName(driverName).newInstance();
      // A DataSource that is neither a ConnectionPoolDataSource nor an XADataSource leaves drv
      // null, and callers treat that as a failed load. A class implementing both takes this first
      // branch; both branches do the same thing.
      if (tempDS instanceof ConnectionPoolDataSource) {
	if (! loadGenericJDBC2DataSource(connectionCache, tempDS)) {
	  logMessage ("Cannot Load Driver: " + driverName);
	}
	else 
	  drv = tempDS;
      }
      else if (tempDS instanceof XADataSource) {
	if (! loadGenericJDBC2DataSource(connectionCache, tempDS)) {
	  logMessage ("Cannot Load Driver: " + driverName);
	}
	else 
	  drv = tempDS;
      }
    } catch (ClassCastException ce) {
      Object[] arguments = { connectionCache.getName(), driverName, 
			     ce.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCCE"), arguments));
      ce.printStackTrace();
    } catch (ClassNotFoundException ce) {
      Object[] arguments = { connectionCache.getName(), driverName, 
			     ce.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCNF"), arguments));
      ce.printStackTrace();
    } catch (Exception e) {
      Object[] arguments = { connectionCache.getName(), driverName, 
			     e.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCLE"), arguments));
      e.printStackTrace();
    } catch (Error err) {
      Object[] arguments = { connectionCache.getName(), driverName, 
			     err.getMessage() };
      logMessage(MessageFormat.format(ErrorMessage.getString("JAGJCLR"), arguments));
      err.printStackTrace();
    }
	    
    // null means the load failed in any branch; callers don't distinguish why.
    return drv; 
  }
  private static boolean loadJConnectJTADriver(JConnectionCache connectionCache, SybXADataSource drv) {
    boolean propError = false;
	    
    try {
      
      // parse the property names and values, separated by '=' or ':'
      String  connectionInfo = connectionCache.getRemoteServerName();
      if (debug)
	trace("parsing " + connectionInfo);
      String delim = "=:";
      // Both '=' and ':' separate tokens, and runs of them collapse. So "Server=host:Port=5000"
      // and "Server:host:Port:5000" both call setServerName("host") and setPortNumber(5000). A
      // name not listed below is skipped, and its value is then read as the next name.
      StringTokenizer st = new StringTokenizer(connectionInfo, delim);
      while (st.hasMoreTokens()) {
	String propName = st.nextToken();
	if (debug)
	  trace ("Next token = " + propName);
	if (propName.equals("NetworkProtocol")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setNetworkProtocol(propValue);
	}
	else if (propName.equals("Server") || propName.equals("ServerName")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setServerName(propValue);
	}
	else if (propName.equals("Port") || propName.equals("PortNumber")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setPortNumber(new Integer(propValue));
	}
	else if (propName.equals("ResourceManagerName")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setResourceManagerName(propValue);	
	}
      }
      // Other mandatory properties...
      ((SybDataSource)drv).setUser(connectionCache.getUserName());
      ((SybDataSource)drv).setPassword(connectionCache.getPassword());
      ((SybDataSource)drv).setDataSourceName(connectionCache.getName());
    } catch (Exception e) {
      propError = true;
      if (debug)
	trace("Error parsing driver properties");
      logMessage("Invalid Connection Information [" 
		    + connectionCache.getRemoteServerName()
		    + "] for cache" + connectionCache.getName() );
      e.printStackTrace();
    } 
	    
    if (propError)
      return false;
    else
      return true;
  }
  private static boolean loadGenericJDBC2DataSource(JConnectionCache connectionCache, DataSource drv) {
    boolean propError = false;
	    
    try {
      // Need to use reflection to call all methods...
      Class cls = drv.getClass();
      if (debug) 
	trace ("loadGenericJDBC2Driver: Class = " + cls
		+ " DS = " + drv);
      Method methods[] = cls.getMethods();
      if (debug) {
	// print out the list of methods for the datasource class
	for (int i =0; i < methods.length; i++) {
	  trace ("int class method names: " + methods[i].getName());
	}
      }
      String  connectionInfo = connectionCache.getRemoteServerName();
      String delim = "=:";
      StringTokenizer st = new StringTokenizer(connectionInfo, delim);
      Class[] param = new Class[1];
      Object[] args = new Object[1];
      while (st.hasMoreTokens()) {
	String propName = st.nextToken();
	if (debug) 
	  trace ("Next token = " + propName);
	// Build up method name...
	if (propName.equals("URL")) { 
	  // have URL String , get complete rest of URL and continue
	  String propValue = st.nextToken("").substring(1);
	  String realName = "setURL";
	  // realName is a String, so the setter is looked up with one String parameter.
	  param[0] = realName.getClass();
	  Method method = cls.getMethod(realName, param);
	  args[0] = new String(propValue);
	  method.invoke(drv, args);
	  // Nothing after URL is parsed as a property, so URL must come last in the connection info.
	  break;  // finished, no more properties to process...
				    
	}
	if (propName.equals("Port") || propName.equals("PortNumber")) {
	  String realName = "setPortNumber";
	  // Port uses the primitive int setter, and invoke unwraps the Integer. A non-numeric port
	  // throws NumberFormatException and the load fails.
	  param[0] = Integer.TYPE;
	  Method method = cls.getMethod(realName, param);
	  args[0] = new Integer(st.nextToken());
	  method.invoke(drv, args);
	  continue;
	}
	// Any other name maps to a setter by adding "set" in front, so "DatabaseName=x" calls
	// setDatabaseName("x"). If there is no public setter taking one String, NoSuchMethodException
	// is caught below and the whole load fails.
	String realName = "set" + propName;
	// check for spec case
	if (propName.equals("Server") || propName.equals("ServerName")) 
	  realName = "setServerName";
	param[0] = realName.getClass();
	Method method = cls.getMethod(realName, param);
	// A name with no value after it throws NoSuchElementException.
	String propValue = st.nextToken();
	// a '|' as second character stands for ':' (e.g. a drive letter)
	if (propValue.length() > 1 && propValue.charAt(1) == '|') 
	  propValue = propValue.replace('|', ':');
	args[0] = new String(propValue);
	method.invoke(drv, args);
      }
      // Other mandatory properties...
      param[0] = Class.forName("java.lang.String");
      Method method = cls.getMethod("setUser", param);
      args[0] =  connectionCache.getUserName();
      method.invoke(drv, args);
      method = cls.getMethod("setPassword", param);
      args[0] = connectionCache.getPassword();
      method.invoke(drv,args);
      method = cls.getMethod("setDataSourceName", param);
      args[0] = connectionCache.getName();
      method.invoke(drv,args);
    } catch (Exception e) {
      // A false return makes loadJDBC2Driver drop the partly configured data source.
      propError = true;
      trace("Error parsing driver properties");
      logMessage("Invalid Connection Information [" 
		    + connectionCache.getRemoteServerName()
		    + "] for cache" + connectionCache.getName() );
      e.printStackTrace();
    }
	    
    if (propError)
      return false;
    else
      return true;
  }
  private static boolean loadJConnectJDBC2Driver(JConnectionCache connectionCache, SybConnectionPoolDataSource drv) {
    boolean propError = false;
	    
    try {
      
      // parse the property names and values, separated by '=' or ':'
      String  connectionInfo = connectionCache.getRemoteServerName();
      if (debug)
	trace("parsing " + connectionInfo);
      String delim = "=:";
      // Parsed the same way as in loadJConnectJTADriver.
      StringTokenizer st = new StringTokenizer(connectionInfo, delim);
      while (st.hasMoreTokens()) {
	String propName = st.nextToken();
	if (debug)
	  trace ("Next token = " + propName);
			
	if (propName.equals("NetworkProtocol")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setNetworkProtocol(propValue);
	}
	else if (propName.equals("Server") || propName.equals("ServerName")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setServerName(propValue);
	}
	else if (propName.equals("Port") || propName.equals("PortNumber")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setPortNumber(new Integer(propValue));
	}
	else if (propName.equals("ResourceManagerName")) {
	  String propValue = st.nextToken();
	  if (debug)
	    trace ("Next token = " + propValue);
	  ((SybDataSource)drv).setResourceManagerName(propValue);	
	}
      }
      // Other mandatory properties...
      ((SybDataSource)drv).setUser(connectionCache.getUserName());
      ((SybDataSource)drv).setPassword(connectionCache.getPassword());
      ((SybDataSource)drv).setDataSourceName(connectionCache.getName());
    } catch (Exception e) {
      propError = true;
      if (debug)
	trace("Error parsing driver properties");
      logMessage("Invalid Connection Information [" 
		    + connectionCache.getRemoteServerName()
		    + "] for cache" + connectionCache.getName() );
      e.printStackTrace();
    } 
	    
    if (propError)
      return false;
    else
      return true;
  }
    
  /**
   * Obtain the JCMCache by matching the userName, password, and
   * remoteServerName attributes.
   * <p>
   * @param  user
   * 		The name of the userName to match
   * @param  password
   * 		The database password of the userID to match
   * @param  url
   * 		The name of the JDBC URL used to back the connection cache
   * @return JCMCache
   * 		The connection cache for the specified userName, 
   * 		and remoteServer URL
   * @exception JException
   * 		JCMCache not found exception
   * <hr width=30%>
   */
  public static JCMCache getCache(String user, String password, String url) throws JException {
    JCMCache cache = null;
    if (caches == null) {  
      throw new JException("JCM class not available: check for JCM initialization errors.");
    }  
    
    for (int i = 0; i < caches.size(); i++ ) {
      cache = (JCMCache)caches.elementAt(i);
        
      // All three values must match exactly, and a null argument throws NullPointerException. A
      // match that is shut down is passed over for a later one.
      if (user.equals(cache.getUserName()) 
	  &&  password.equals(cache.getPassword())
	  && url.equals(cache.getRemoteServerName()))
      {
	if (debug) 
	  trace("JCM.getCache() found cache");
	if (cache.isAvailable()) {
	  return cache;
	} else {
	  if (debug)
	    trace("JCM.getCache(): cache has been shutdown");
	  continue;
	}
      }  
    }
    throw new JException("The connection cache was not found.");
  }
    
  /**
   * Obtain the named JCMCache by matching only the cache name.
   * <p>
   * @param  cacheName
   * 		The name of the connection pool to be retrieved
   * @return JCMCache
   * 		The connection cache for the specified cache pool
   * @exception JException
   * 		JCMCache not found exception.
   * @exception JException
   * 		JCMCache cannot be retrieve by name exception
   * <hr width=30%>
   */
  public static JCMCache getCacheByName(String cacheName) throws JException {


    // A shut-down cache counts as not found, because _getCacheByName returns null for it.
    JCMCache cache = _getCacheByName(cacheName);
      
    if (cache == null) {
      throw new JException ("The connection cache '" + cacheName + "' was not found.");
    } else if (!cache.byNameAllowed()) {
      throw new JException ("The connection cache '" + cacheName +"' cannot be retrieved by its name.  " +
			    "Use JCM.getCache()");
    } else {
      return cache;
    }
  }
  public static JCMCache getXAresByName(String cacheName) throws JException {

    if (debug)
      trace ("JCM getXAresByName? "+cacheName );
    // Unlike getCacheByName, this checks only the XA flag, not whether by-name access is allowed.
    JCMCache cache = _getCacheByName(cacheName);
      
    if (cache == null || (!cache.isXAResource())) {
      throw new JException ("The xares '" + cacheName + "' was not found."); 
    } else {
      if (debug)
	trace ("JCM getXAresByNam rets " +cache);
      return cache;
    }
  }

  /**
   * Return whether the named cache can be retrieved by its name, as
   * decided by the byNameAllowed() method of JCMCache.
   * <p>
   * @param  cacheName
   * 		The name of the connection cache for which to make the determination
   * @return boolean
   * 		true if JCMCache can be retrieved by its name
   * @exception
   * 		JException if cache cannot be found.
   * <hr width=30%>
   */
  public static boolean byNameAllowed(String cacheName) throws JException {
    JCMCache cache = _getCacheByName(cacheName);
	
    if (cache == null) {
      throw new JException ("The connection cache '" + cacheName + "' was not found.");
    } else {
      return cache.byNameAllowed();
    }
  }
    /**
     * Reloads and re-initializes the cache settings found in the
     * jServer object for the named cache.
     * If the cacheName parameter is null or empty, all caches are refreshed.
     * <p>
     * @param	cacheName
     * 		The name of the cache to be reloaded
     * @return	Unused.
     *<hr width=30%>
     */
  public 	static synchronized int refresh(String cacheName) {

    int rc = 0;
	    
    try {
      // null and "" both mean every cache. The return is always 0; failures are logged, not
      // thrown.
      if (cacheName == null || cacheName.equals("")) {
	rc = refreshAllCaches();
      } else {
	rc = refreshSingleCache(cacheName);
      }
    } catch (Exception e) {
      if (cacheName != null) {
	logMessage("WARNING - cache " + cacheName +" could not be refreshed.");
      } else {
	logMessage("WARNING - could not refresh all caches");
      }
      e.printStackTrace();
    }
	
    return rc;
  }
    private static int refreshSingleCache(String cacheName) throws JException {
	if (debug) 
	    trace ("refresh=" + cacheName);
		
	// The JServer is fetched again so the current repository definition is used rather than the
	// one seen at init.
	JServer jserver  = getJServer(srvname);
		
	if (jserver == null) {
	    logMessage(cacheName  + ErrorMessage.getString("JAGJCCR")); 
	} else {
	    if (caches == null) caches = new Vector();
	    // now get the connection cache
	    JConnectionCache cache = jserver.getConnectionCache(cacheName);
	    if (cache != null)  {
		if (debug) 
		    trace ("update existing cache cache: " +cacheName);
                loadCache(jserver, cacheName, cache);
	    } else {
		if (debug)
		    trace ("no such cache: " +cacheName);
		// The definition is gone from the repository, so the loaded copy is shut down.
		// _getCacheByName returns null for a cache already shut down, so it is never shut down
		// twice.
		JCMCache xaresCache = JCM._getCacheByName(cacheName);
		if (xaresCache != null) {
		    if (debug) 
			trace ("shutting down " +cacheName);
		    xaresCache.shutdown();
		}
	    } 
	}
	return 0;
    }

    private static int refreshAllCaches() {

	if (debug) 
	    trace ("refresh all caches");
		
	JServer jserver  = getJServer(srvname);
		
	if (jserver == null) {
	    logMessage("WARNING - connection caches could not be refreshed: no JServer.");
	    return 0;
	}
	if (caches == null) caches = new Vector();
		
	// We have a Jserver Object.  Loop through list of current registered caches and ...
	for (int i = 0; i < caches.size(); i++ ) {
	    JCMCache cache = (JCMCache)caches.elementAt(i);
	    JConnectionCache jcache = jserver.getConnectionCache(cache.getName()); 
	    if (jcache == null) {           // cache was deleted and has been removed from server
		if (debug)
		    trace ("shutdown cache; its no longer in the repository: " + cache.getName());
		cache.shutdown();
	    } else {                        // we have a cacheName. Lets update it.
		if (debug)
		    trace ("refresh existin cache: " + cache.getName());
		refreshExistingCache(cache, jcache);  // let other method handle it
	    }
	}
	// loop thru remaining  caches defined in JServer (they weren't in JCM)
	Enumeration names  = jserver.getConnectionCacheNames();
	while (names.hasMoreElements()) {
	    String cacheName = (String)names.nextElement();
	    boolean found = false;
	    // caches.size() is read again on each pass, so caches added earlier in this loop count as
	    // found, and a repeated name isn't added twice.
	    for (int i = 0; i < caches.size(); i++ ) {
		if (cacheName.equals(((JCMCache) caches.elementAt(i)).getName()))  {
		    found = true;
		    break;
		}
            }
	    if (!found) {
		JConnectionCache jcache = jserver.getConnectionCache(cacheName);
		if (jcache!=null)
		    addNewCache(jcache);
		else 
		    logMessage("WARNING - cache " + cacheName +"could not be refreshed: no JConnectionCache.");
            }
        }
	return 0;
    }
    /**
     * Retrieve the named JCM cache watch value.  If <i>cacheName</i> is null or empty,
     * the stat value is summed over all caches.
     * In this case, unavailable caches (i.e. caches that have been ShutDown), will not
     * be used in the calculation. If the named cache is not found, 0 is returned.
     *
     * <p>
     * @param  cacheName
     * 		The name of the connection pool for which the Watch Value is to be retrieved.
     * @param  watchFlag
     * 		The watch values to be retrieved
     * @return int
     * 		The requested value
     * @exception JException
     * 		Thrown if the JCM was not initialized.
     */

    public static int getMonitorStats(String cacheName, short watchFlag) throws JException {

	int retVal = 0;
	JCMCache cache;
	if (cacheName == null || cacheName.equals("")) {
	    if (caches == null) {
		throw new JException("JCM class not available: check for JCM initialization errors.");
	    }
	    for (int i = 0; i < caches.size(); i++ ) {
                cache = (JCMCache)caches.elementAt(i);
		// Shut-down caches are left out of the sum.
		if ( cache.isAvailable() ) {
		    retVal += cache.getMonitorStats(watchFlag);
		}
	    }
	}
	else {
	    // An unknown or shut-down name gives 0 rather than an exception.
	    cache = JCM._getCacheByName(cacheName);
	    if ( cache != null ) {
		retVal = cache.getMonitorStats(watchFlag);
	    }
	}
	return retVal;
    }

    /**
     * Shared _getCacheByName, returns the JCMCache associated with the
     * passed name, or null if it is not found or has been shut down.
     *<p>
     * @param cacheName cache name
     */
    private static JCMCache _getCacheByName(String cacheName) throws JException {
	JCMCache cache = null;
        if (caches == null) {  
	    throw new JException("JCM class not available: check for JCM initialization errors.");
	}
	for (int i = 0; i < caches.size(); i++ ) {
	    cache = (JCMCache)caches.elementAt(i);
	    if (cacheName.equals(cache.getName())) {
		if (debug)
		    trace ("_getCacheByName() found cache :" + cacheName );

		// A match that is shut down is returned as null, and the scan still stops at the first
		// name match.
		if (!cache.isAvailable()) {
		    if (debug)
			trace("_getCacheByName(): cache has been shutdown");
		    cache = null;
		}
		break;
		
            }
	    // Resetting after each miss makes a full scan with no match return null.
	    cache = null;
        }
	return cache;
    }
    static void logMessage(String msg) {
	try {
            // An UnsatisfiedLinkError means the server log can't be reached. Both failures fall
            // back to stderr so the message isn't lost.
            Jaguar.writeLog(true, msg);
        } catch (JException e) {
            System.err.println(msg);
        }   catch (UnsatisfiedLinkError e) {
            System.err.println(msg);
	}     
    }	

  static String getServerName() throws JException  {
    String retval;

    try {
      retval = Jaguar.getServerName();
	
    } catch (UnsatisfiedLinkError e) {
      // Outside the server, the native call throws UnsatisfiedLinkError. It falls back to "Jaguar"
      // only when the jcm.test system property is set. Otherwise the Error escapes init, which
      // catches only Exception, and JCM's class initialization fails.
      if (System.getProperty("jcm.test") == null) {
	throw e;
      }
      retval = "Jaguar"; 
    }
	
    return retval;
  }

  public static String[] getXAResourceNames() {
    //return an array of XAres names
    Vector vRet = new Vector();
    JCMCache cache;
    for (int i = 0; i < caches.size(); i++ ) {
      cache = (JCMCache)caches.elementAt(i);
      // Availability isn't checked here, so a shut-down XA cache is still listed.
      if (cache.isXAResource()) {
	if (debug)
	  trace ("XAResource found " +cache.getName() );
	vRet.addElement(cache.getName());
      }
    }
    if (debug)
      trace ("XAResource vector size =" +vRet.size());
    String[] sA = new String[vRet.size()];
    // With no XA caches, an empty array is returned, never null.
    if (vRet.size() > 0)
      vRet.copyInto(sA);
    return sA;
  }
	
  // Need to fix list of properties where Strings (keys & values) are not copied via Hashtable
  // to Properties objects (which are derived from Hashtable).
  public static void FixPropertyList(Properties p) {
    if (debug)
      trace("FixPropertyList: before: " + p);
    Enumeration keyNames = p.propertyNames();
    while (keyNames.hasMoreElements()) {
      String keyString = (String) keyNames.nextElement();
      // Properties built with a defaults table keep those entries outside the Hashtable itself, so
      // Hashtable methods such as get and entrySet, which InitialContext uses on its environment,
      // don't see them. propertyNames() does include defaults, so putting each one again copies it
      // into the table proper.
      p.put(keyString, p.getProperty(keyString));
    }
    if (debug)
      trace("FixPropertyList: after: " + p);
  }
}
