package com.sybase.CORBA.idl;

import SessionManager.Manager;
import SessionManager.ManagerHelper;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.Profile;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.ManagementHelper;
import com.sybase.jaguar.system.ManagementOperations;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.system.RepositoryOperations;
import com.sybase.jaguar.system.UpdateError;
import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;

/**
 * Static cache of loaded property lists keyed "dir/key", shared by every instance; the cached
 * Properties object is handed out and changed in place.
 */
public class RepositoryImpl
{
    private static String		_serverName	= "";
    private static Hashtable	_cache		= new Hashtable();


  public void start()
    {
	ManagementOperations	mgmt;
	String[]					args;
	ORB						orb;
	Repository				rep;
	Properties				clusterProps;
	boolean					firstTry = true;
	int						majority;
	String					status, lastStatus, info, fixHint;

	String clusterName;
	String primaryName;
	String version;
	String startup;

	// appended to every failure status
	fixHint = " - synchronize cluster to fix";

	// get status from the management interface
	args = new String[6];
	args[0] = new String("-org.omg.CORBA.ORBClass");
	args[1] = new String("com.sybase.CORBA.ORB");
	args[2] = new String("-com.sybase.CORBA.RetryCount");
	args[3] = new String("1");
	args[4] = new String("-com.sybase.CORBA.admin");
	args[5] = new String("true");
	orb = ORB.init(args, null);
	rep = RepositoryHelper.narrow(orb.string_to_object("Jaguar/Repository"));
	mgmt = ManagementHelper.narrow(orb.string_to_object("Jaguar/Management"));
	status = mgmt.getStatus();

	// A failed or waiting status left by an earlier attempt is reset, so a new call retries the
	// join; any other status makes start() return without checking the cluster.
	if (status.startsWith("Repository startup failed") || status.startsWith("waiting to join cluster"))
	{
	    status = "starting services";
	    mgmt.setAdmin(status);
	}

	// normal process - not waiting to join cluster
	if (!status.equals("starting services"))
	{
	    return;
	}

	try
	{
	    lastStatus = "";
	    // Checked once before polling; a nonzero result is reported only when this server belongs
	    // to a cluster.
	    int licensed = Jaguar.checkFeatureLicensed("EAS_CLUSTERING");
	    while (true)
	    {
		// get cluster properties of this server
		clusterName = loadProps("Server", _serverName).getProperty("com.sybase.jaguar.server.cluster", "");
		if (clusterName.equals(""))
		{
		    return;
		}

		// system is not licensed for cluster
		if (licensed != 0)
		{
		    // Returns without changing the admin status, which stays "starting services".
		    System.out.println(ErrorMessage.getString("CLUSTERNOTLICENSED"));
		    return;
		}

		// load the cluster settings
		clusterProps = loadProps("Cluster", clusterName);
		List serversAll = getPropertyAsList(clusterProps, "com.sybase.jaguar.cluster.servers");
		int num_servers = List.length(serversAll);

		primaryName = clusterProps.getProperty("com.sybase.jaguar.cluster.primary", "");
		version = clusterProps.getProperty("com.sybase.jaguar.cluster.version", "");
		startup = clusterProps.getProperty("com.sybase.jaguar.cluster.startup", "check_primary");

		if (primaryName.equals(""))
		{
		    throw new Exception(ErrorMessage.getString("JAGCLPUK") + clusterName);
		}
		if (version.equals(""))
		{
		    throw new Exception(ErrorMessage.getString("JAGCLVUK") + clusterName);
		}

		// The plain waiting status is posted once; later passes post only changed mismatch
		// details.
		if (firstTry)
		{
		    // report that this server waits to join the cluster
		    mgmt.setAdmin("waiting to join cluster '" + clusterName + "', " + "primary '" + primaryName + "', " + "version '" + version + "', " + "startup '" + startup + "'");
		    firstTry = false;
		}

		// Strict majority: 5 servers need 3, 4 need 3, 0 needs 1.
		majority = (num_servers / 2) + 1;

		int numFound = 0;
		int primaryFound = 0;
		String thisServer;
		// Reset each pass; info keeps only the last mismatch found in the pass.
		info = "";
		List servers = serversAll;
		while (!servers.isEmpty() && !startup.equals("disable_check"))
		{
		    thisServer = (String) servers.head();
		    try
		    {
			String thisPrimary = getPeerInfo(orb, rep, clusterName, thisServer, "primary");
			String thisVersion = getPeerInfo(orb, rep, clusterName, thisServer, "version");

			if (!thisPrimary.equals(primaryName))
			{
			    info = "; mismatch with '" + thisServer + "', primary '" + thisPrimary + "'";
			}
			else
			{
			    if (!thisVersion.equals(version))
			    {
				// a peer with a newer version means this server is out of date
				int oldVersion = Integer.parseInt(version);
				// A peer with an older version is only reported as a mismatch; a newer one ends
				// startup.
				if (Integer.parseInt(thisVersion) > oldVersion)
				{
				    Object[] mfargs = new Object[3];
				    mfargs[0] = thisServer;
				    mfargs[1] = thisVersion;
				    mfargs[2] = version;
				    throw new Exception(MessageFormat.format(ErrorMessage.getString("JAGCLVMM"), mfargs));
				}

				info = "; mismatch with '" + thisServer + "', version '" + thisVersion + "'";
			    }
			    else
			    {
				// Counts only peers whose primary and version both match.
				++numFound;
				if (thisServer.equals(primaryName))
				{
				    primaryFound = 1;
				}
			    }
			}
		    }
		    catch (COMM_FAILURE cf)
		    {
			// unreachable peers are skipped
		    }
		    servers = servers.tail();
		}

		// && binds tighter than ||. disable_check passes at once; check_primary needs the primary
		// itself to report matching primary and version; any other startup value needs a majority
		// of matching peers.
		if (startup.equals("disable_check") || primaryFound != 0 && startup.equals("check_primary") || numFound >= majority && !startup.equals("check_primary"))
		{
		    // everything is okay - stop here
		    break;
		}
		// The status is posted only when the mismatch text changes, not once a second.
		if (!info.equals(lastStatus))
		{
		    lastStatus = info;
		    mgmt.setAdmin("waiting to join cluster '" + clusterName + "', " + "primary '" + primaryName + "', " + "version '" + version + "', " + "startup '" + startup + "'" + info + fixHint);
		}
		// Polls once a second; the loop ends only by break, return or an exception.
		Thread.sleep(1000);
	    }
	    // Restores "starting services" once the join checks pass.
	    mgmt.setAdmin(status);
	}
	catch (Throwable e)
	{
	    String message = null;
	    // Only exact java.lang.Exception instances, the ones built above with a message, show just
	    // that message; anything else, subclasses included, prints a stack trace and uses
	    // toString().
	    if (e.getClass().getName().equals("java.lang.Exception"))
	    {
		message = e.getMessage();
	    }
	    else
	    {
		e.printStackTrace();
	    }

	    if (message == null)
	    {
		message = e.toString();
	    }

	    mgmt.setAdmin("Repository startup failed - " + message + fixHint);
	}
    }


    private String getPeerInfo(ORB orb, Repository blockingRep, String clusterName, String server, String type) throws Exception
    {
	Manager manager = ManagerHelper.narrow(orb.string_to_object(server));
	// The peer repository reference is rebuilt from the string form of blockingRep; the profile
	// edited below is taken from this rebuilt reference.
	RepositoryOperations rep = RepositoryHelper.narrow(orb.string_to_object(orb.object_to_string(blockingRep)));
	// Only the first profile of each reference is used.
	Profile managerProf = ((ObjectRef) manager)._profiles[0];
	Profile repProf = ((ObjectRef) rep)._profiles[0];

	// reach the peer's repository at the host and port of its manager
	repProf.setEndpoint(managerProf.getHost(), managerProf.getPort());
	repProf.setSSL(managerProf.getSSLComponent());

	try
	{
	    // A peer without the property returns "", which counts as a primary mismatch or, through
	    // parseInt, a startup failure.
	    return Props.convert(rep.lookup("Cluster", clusterName)).getProperty("com.sybase.jaguar.cluster." + type, "");
	}
	catch (OBJECT_NOT_EXIST objnex)
	{
	    // Rethrown as a plain Exception so start() shows the message text; COMM_FAILURE is not
	    // caught and reaches the caller, which skips that peer.
	    throw new Exception(ErrorMessage.getString("JAGKYMM") + server);
	}
    }


    public void run()
    {
    }


    public void stop()
    {
    }


    /**
     * Turns scope separators into slashes, e.g. "A::B::C" becomes "A/B/C"; a path without "::"
     * comes back unchanged.
     */
    private String scope2slash(String path)
    {
	int pos;
	if ((pos = path.indexOf("::")) == -1)
	{
	    return path;
	}
	else
	{
	    return new StringBuffer(String.valueOf(path.substring(0, pos))).append("/").append(scope2slash(path.substring(pos + 2))).toString();
	}
    }


    Properties loadProps(String dir, String key) throws LookupError
    {
	key = scope2slash(key);
	// E.g. dir "Server", key "A::B" gives cache name "Server/A/B".
	String cacheName = new StringBuffer(String.valueOf(dir)).append("/").append(key).toString();
	Properties proplist = (Properties) _cache.get(cacheName);

	// read props if we don't have them
	if (proplist == null)
	{
	    try
	    {
		proplist = Storage.lookup(dir, key);
	    }
	    catch (FileNotFoundException fnfx)
	    {
		// A missing entry gives a LookupError of "dir key"; other failures append the cause.
		throw new LookupError(new StringBuffer(String.valueOf(dir)).append(" ").append(key).toString());
	    }
	    catch (Throwable t)
	    {
		throw new LookupError(new StringBuffer(String.valueOf(dir)).append(" ").append(key).append(" - ").append(t.toString()).toString());
	    }
	}

	
	// Implementation repository values are merged over the stored ones on every call, cache hits
	// included, replacing keys they share.
	Properties implRepProps = new Properties();
	retrieveImplRepositoryProps(dir, key, implRepProps);
	Enumeration keys = implRepProps.keys();
	Enumeration values = implRepProps.elements();
	// Pairs keys() and elements() of the same Properties by position, so both must walk the
	// entries in the same order.
	while (values.hasMoreElements())
	{
	    String values_d = (String) values.nextElement();
	    proplist.put((String) keys.nextElement(), values_d);
	}
	

	// cache the props referance
	_cache.put(cacheName, proplist);

	// set defaults
	setDefaults(dir, key, proplist);
	return proplist;
    }


    void saveProps(String dir, String key, Properties proplist, boolean saveToImplRepository) throws UpdateError
    {
	key = scope2slash(key);
	String cacheName = new StringBuffer(String.valueOf(dir)).append("/").append(key).toString();
	// Defaults are applied before writing, so the stored list contains them.
	setDefaults(dir, key, proplist);
	try
	{
		// The implementation repository is written before Storage; the cache is updated only when
		// both writes succeed.
		if (saveToImplRepository) {
	
			saveImplRepositoryProps(dir, key, proplist);
		}
	
	    Storage.define(dir, key, proplist);
	    _cache.put(cacheName, proplist);
	}
	catch (Throwable t)
	{
	    // Any failure, from either store, becomes an UpdateError naming dir and key.
	    throw new UpdateError(new StringBuffer(String.valueOf(dir)).append(" ").append(key).append(" - ").append(t.toString()).toString());
	}
    }


    private void setDefaults(String dir, String key, Properties proplist)
    {
	// Always overwritten with the slash form of the key, e.g. dir "Server" sets
	// com.sybase.jaguar.server.name.
	proplist.put(new StringBuffer("com.sybase.jaguar.").append(dir.toLowerCase()).append(".name").toString(), key);
	if (dir.equals("Component"))
	{
	    String value = proplist.getProperty("com.sybase.jaguar.component.type", "");
	    setDefault(proplist, "com.sybase.jaguar.component.model", "com");
	    String model = proplist.getProperty("com.sybase.jaguar.component.model", "");
	    String control = proplist.getProperty("com.sybase.jaguar.component.control", "");
	    String bindobject = proplist.getProperty("com.sybase.jaguar.component.bind.object", "false");
	    boolean bindObject = bindobject.equals("true");

	    // remap mts settings to com
	    if (model.equals("mts"))
	    {
		model = "com";
		proplist.put("com.sybase.jaguar.component.model", model);
	    }
	    if (control.equals("JaguarMTS::ObjectControl"))
	    {
		control = "JaguarCOM::ObjectControl";
		proplist.put("com.sybase.jaguar.component.control", control);
	    }
	    if (value.equals("com"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.com.progid", "");
		if (model.equals("com"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.control", "JaguarCOM::ObjectControl");
		}
	    }
	    else if (value.equals("cs"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.code.set", "");
		setDefault(proplist, "com.sybase.jaguar.component.cs.create", "false");
		setDefault(proplist, "com.sybase.jaguar.component.cs.destroy", "false");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.library", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.copy", "true");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.debug", "true");
	    }
	    else if (value.equals("cpp"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.code.set", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.class", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.library", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.copy", "true");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.debug", "true");
	    }
	    else if (value.equals("java") || value.equals("jdbc"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.java.classes", "");
		// Keys under "Jaguar/" and components bound to an object keep their control.
		if (model.equals("com") && !key.startsWith("Jaguar/") && !bindObject)
		{
		    setDefault(proplist, "com.sybase.jaguar.component.control", "JaguarEJB::ServerBean");
		}
	    }
	    else if (value.equals("ejb"))
	    {
		// Only the stored model changes to ejb; the local model keeps its earlier value, so the
		// timeout test below still sees the pre-ejb model.
		proplist.put("com.sybase.jaguar.component.model", "ejb");
		setDefault(proplist, "com.sybase.jaguar.component.java.class", "");
		setDefault(proplist, "com.sybase.jaguar.component.java.classes", "");

		// map transient session beans to stateful session beans
		if (control.startsWith("JaguarEJB::TransientSession"))
		{
		    control = "JaguarEJB::StatefulSessionBean";
		    proplist.put("com.sybase.jaguar.component.control", control);
		}

		if (control.equals("JaguarEJB::EntityBean"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.pooling", "true");
		    setDefault(proplist, "com.sybase.jaguar.component.stateless", "false");
		    setDefault(proplist, "com.sybase.jaguar.component.transient", "false");
		}
		else if (control.equals("JaguarEJB::StatefulSessionBean"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.pooling", "false");
		    setDefault(proplist, "com.sybase.jaguar.component.stateless", "false");
		    setDefault(proplist, "com.sybase.jaguar.component.transient", "true");
		}
		else if (control.equals("JaguarEJB::StatelessSessionBean"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.pooling", "true");
		    setDefault(proplist, "com.sybase.jaguar.component.stateless", "true");
		    setDefault(proplist, "com.sybase.jaguar.component.transient", "false");
		}

		// Forced for every ejb component, replacing any stored value.
		proplist.put("com.sybase.jaguar.component.tx_outcome", "failed");
	    }
	    else if (value.startsWith("pb"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.pb.class", "");
		setDefault(proplist, "com.sybase.jaguar.component.pb.appname", "");
		setDefault(proplist, "com.sybase.jaguar.component.pb.librarylist", "");
		if (model.equals("com"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.control", "JaguarCOM::ObjectControl");
		}
	    }


	    setDefault(proplist, "com.sybase.jaguar.component.auto.failover", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.bind.object", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.bind.thread", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.context", "");
	    setDefault(proplist, "com.sybase.jaguar.component.control", "");
	    setDefault(proplist, "com.sybase.jaguar.component.debug", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.files", "");
	    setDefault(proplist, "com.sybase.jaguar.component.home", "");
	    setDefault(proplist, "com.sybase.jaguar.component.interfaces", "");
	    setDefault(proplist, "com.sybase.jaguar.component.key", "");
	    setDefault(proplist, "com.sybase.jaguar.component.pooling", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.ps", "none");
	    setDefault(proplist, "com.sybase.jaguar.component.reentrant", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.refresh", "true");
	    setDefault(proplist, "com.sybase.jaguar.component.roles", "");
	    setDefault(proplist, "com.sybase.jaguar.component.sharing", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.stateless", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.storage", "");
	    setDefault(proplist, "com.sybase.jaguar.component.thread.safe", "true");
	    setDefault(proplist, "com.sybase.jaguar.component.timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.component.trace", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.transient", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_outcome", "always");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_type", "not_supported");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_vote", "false");

	    // check for empty timeout
	    boolean stateless = proplist.getProperty("com.sybase.jaguar.component.stateless", "").equals("true");
	    boolean transienta = proplist.getProperty("com.sybase.jaguar.component.transient", "").equals("true");
	    // Only components that are neither stateless nor transient, outside the com model, get a
	    // default timeout of 60.
	    if (!stateless && !transienta && !model.equals("com"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.timeout", "60");
	    }

	    // Always overwritten: tx_control is the inverse of transient.
	    if (transienta)
	    {
		proplist.put("com.sybase.jaguar.component.tx_control", "false");
	    }
	    else
	    {
		proplist.put("com.sybase.jaguar.component.tx_control", "true");
	    }

	    // done with component defaults
	    return;
	}
	else if (dir.equals("Method"))
	{
	    setDefault(proplist, "com.sybase.jaguar.method.roles", "");
	}
	else if (dir.equals("Module"))
	{
	    setDefault(proplist, "com.sybase.jaguar.module.java.package", "");
	    setDefault(proplist, "com.sybase.jaguar.module.java.version", "");
	}
	else if (dir.equals("Package"))
	{
	    setDefault(proplist, "com.sybase.jaguar.package.files", "");
	    setDefault(proplist, "com.sybase.jaguar.package.roles", "");
	}
	else if (dir.equals("Servlet"))
	{
	    setDefault(proplist, "com.sybase.jaguar.servlet.files", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.java.class", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.java.classes", "");
	
	    setDefault(proplist, "com.sybase.jaguar.servlet.session.allowed", "true");
	    setDefault(proplist, "com.sybase.jaguar.servlet.session.timeout", "0");


	    setDefault(proplist, "com.sybase.jaguar.servlet.singlethread", "false");
	    setDefault(proplist, "com.sybase.jaguar.servlet.singlethread.poolsize", "0");

	    setDefault(proplist, "com.sybase.jaguar.servlet.small-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.large-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.init-param", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.jsp-file", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.security-role-ref", "");
	}
	else if (dir.equals("Application"))
	{
	    setDefault(proplist, "com.sybase.jaguar.application.packages", "");
	    setDefault(proplist, "com.sybase.jaguar.application.webapplications", "");
	    setDefault(proplist, "com.sybase.jaguar.application.clientapplications", "");
	    setDefault(proplist, "com.sybase.jaguar.application.small-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.application.large-icon", "");
	}
	else if (dir.equals("WebApplication"))
	{
	    setDefault(proplist, "com.sybase.jaguar.webapplication.applications", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.env-entry", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.web-resource-collection", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.resource-ref", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.ejb-ref", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.security-constraint", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.singlethread.poolsize", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.shared", "false");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.distributable", "false");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.context-param", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.servlet-mapping", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.session-config.session-timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.mime-mapping", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.small-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.large-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.welcome-file-list", "");

	    // user role stuff
	    setDefault(proplist, "com.sybase.jaguar.webapplication.login-config", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.security-role", "");
	}
	else if (dir.equals("Server"))
	{
	    setDefault(proplist, "com.sybase.jaguar.server.authorization.permcachetimeout", "7200");
	    setDefault(proplist, "com.sybase.jaguar.server.authlockout", "600");
	    setDefault(proplist, "com.sybase.jaguar.server.authservice", "");
	    setDefault(proplist, "com.sybase.jaguar.server.authtimeout", "3600");
	    setDefault(proplist, "com.sybase.jaguar.server.bindrefresh", "run");
	    setDefault(proplist, "com.sybase.jaguar.server.bindservers", "");
	    setDefault(proplist, "com.sybase.jaguar.server.cluster", "");
	    setDefault(proplist, "com.sybase.jaguar.server.code.set", "utf8");
	    setDefault(proplist, "com.sybase.jaguar.server.com.library", "axdisp");
	    setDefault(proplist, "com.sybase.jaguar.server.iiop.log", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.iiop.max", "0");
	    setDefault(proplist, "com.sybase.jaguar.server.iiopsonly", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.java.library", "libjjdk11x");

	    setDefault(proplist, "com.sybase.jaguar.server.jvm.verbose", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.jvm.verboseGC", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.jvm.nojit", "true");

	    setDefault(proplist, "com.sybase.jaguar.server.language", "us_english");
	    setDefault(proplist, "com.sybase.jaguar.server.nameservice", "");
	    setDefault(proplist, "com.sybase.jaguar.server.packages", "");
	    setDefault(proplist, "com.sybase.jaguar.server.roles", "");
	    setDefault(proplist, "com.sybase.jaguar.server.roleservice", "");
	    setDefault(proplist, "com.sybase.jaguar.server.services", "");
	    setDefault(proplist, "com.sybase.jaguar.server.timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.server.tx_timeout", "");

	    setDefault(proplist, "com.sybase.jaguar.server.http.acceptlang", "false");
	}
	else if (dir.equals("Cluster"))
	{
	    setDefault(proplist, "com.sybase.jaguar.cluster.primary", "");
	    setDefault(proplist, "com.sybase.jaguar.cluster.servers", "");
	    setDefault(proplist, "com.sybase.jaguar.cluster.startup", "check_primary");
	    setDefault(proplist, "com.sybase.jaguar.cluster.version", "0");
	    setDefault(proplist, "com.sybase.jaguar.cluster.updated", "");
	    setDefault(proplist, "com.sybase.jaguar.cluster.nameservers", "");
	    // A new SecureRandom value is computed on every call, even when the property is already
	    // set.
	    setDefault(proplist, "com.sybase.jaguar.cluster.bindpassword", new StringBuffer("B$").append(Math.abs((new SecureRandom()).nextInt())).toString());
	    setDefault(proplist, "com.sybase.jaguar.cluster.initialcontext", "");
	}
    }
}
