package com.sybase.CORBA.cts;

import SessionManager.ManagerHelper;
import com.sybase.CORBA.ShellSort;
import com.sybase.jaguar.jcm.JCM;
import com.sybase.jaguar.jcm.JCMCache;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.Repository;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.PERSIST_STORE;

public class MessageServiceImpl
{
	private boolean		_httpForceClose		= false;
	private String		_systemUser;
	private String		_systemPass;
	private String		_component			= "?";
	private Properties	_props;
	private String		_jaguar;
	private String		_server				= "?";
	private String		_cluster;
	private String[]	_mirrors			= new String[0];
	private String		_peerServersList	= "";
	private String		_nameServersList	= "";
	private String		_mirrorGroups		= "";
	private String		_primary			= "";
	private String		_startup			= "";
	private String		_local;
	private String		_localHostPort		= ".";
	private String[]	_peerServers		= new String[0];
	private String[]	_nameServers		= new String[0];
	private boolean		_debug;
	private ORB			_orb;
	private Repository	_jr;
	private boolean		_utf8				= true;
	private boolean		_key20				= false;
	private String		_cacheName			= "?";
	private JCMCache	_connCache;
	private boolean		_force				= false;
	private String		_autoLoad;
	private String		_klIgnore;
	private String		_klInsert;
	private String		_mlDelete;
	private String		_mlInsert;
	private String		_mlSelect;
	private String		_msDelete;
	private String		_msInsert;
	private String		_msSelect;
	private String		_mpDelete;
	private String		_mpInsert;
	private String		_mpQueues;
	private String		_mpSelect;
	private String		_mpTopics;
	private String		_mpUpdate;
	private String		_mqDelete;
	private String		_mqInsert;
	private String		_mqSelect;
	private String		_mqServer;
	private String		_mqUpdate;
	private String		_mrDelete;
	private String		_mrInsert;
	private String		_mrSelect;
	private int			_receiveTimeout;
	private int			_sessionTimeout;
	private int			_socketTimeout;
	private String[]	_noTopicRoles;
	private String		_noTopicRolesList;
	private int			_listenBacklog;
	private String		_host;
	private int			_port;

	@SuppressWarnings("unchecked")
	private void getStartupParameters() throws Exception
	{
		// get startup parameters
		_systemUser						= Jaguar.getUserName();
		_systemPass						= Jaguar.getPassword();
		// Must run before any _props read below, since all remaining parameters come from the
		// component properties file.
		getComponentProperties();
		getDynamicParameters();

		// no-topic roles
		_noTopicRolesList =
			_props.getProperty("no-topic.roles", "No Topic Role");
		Vector roles = new Vector();
		StringTokenizer st = new StringTokenizer(_noTopicRolesList, ",");
		while (st.hasMoreTokens())
		{
			// Blank entries between commas become empty role names after trimming; consecutive
			// commas produce no entry.
			roles.addElement(st.nextToken().trim());
		}
		_noTopicRoles = new String[roles.size()];
		roles.copyInto(_noTopicRoles);

		// receive.timeout
		try
		{
			_receiveTimeout = 
				Integer.parseInt(_props.getProperty("receive.timeout", "60"));
		}
		catch (NumberFormatException e)
		{
			_receiveTimeout = 60;
		}
		// Unparsable values fall back to 60 seconds and anything below 5 is raised to 5.
		if (_receiveTimeout < 5)
		{
			_receiveTimeout = 5;
		}

		// session.timeout
		try
		{
			_sessionTimeout = 
				Integer.parseInt(_props.getProperty("session.timeout", "60"));
		}
		catch (NumberFormatException e)
		{
			_sessionTimeout = 60;
		}
		if (_sessionTimeout < 5)
		{
			_sessionTimeout = 5;
		}

		// socket.timeout
		try
		{
			_socketTimeout = 
				Integer.parseInt(_props.getProperty("socket.timeout", "10"));
		}
		catch (NumberFormatException e)
		{
			_socketTimeout = 10;
		}
		// 0 is kept as a distinct setting; negatives become 0 and 1..4 become 5.
		if (_socketTimeout < 0)
		{
			_socketTimeout = 0;
		}
		if ((_socketTimeout > 0) && (_socketTimeout < 5))
		{
			_socketTimeout = 5;
		}

		// listen.backlog
		try
		{
			_listenBacklog =
				Integer.parseInt(_props.getProperty("listen.backlog", "0"));
		}
		catch (NumberFormatException e)
		{
			_listenBacklog = 0;
		}
		// The default "0" always ends up as 10, since the backlog is never below 10.
		if (_listenBacklog < 10)
		{
			_listenBacklog = 10;
		}

		// IIOP host and port
		_host = getHost();
		_port = getPort();
		if (_debug)
		{
			debugLog("start", "iiop.host=" + _host);
			debugLog("start", "iiop.port=" + _port);
		}

		// database connection cache
		_cacheName = _props.getProperty("cms.cache", "MessageServiceCache");
		_connCache = JCM.getCacheByName(_cacheName);

		_force = _props.getProperty("cms.force", "false").trim().equals("true");

		Connection conn = null;
		try
		{
			// Pending work is committed before switching to auto-commit so the DDL below runs
			// outside any open transaction; the original mode is restored only if every step
			// succeeds.
			conn = getConn();
			conn.commit();
			boolean autoCommit = conn.getAutoCommit();
			conn.setAutoCommit(true);

			// auto load flag
			_autoLoad = getSQL("auto.load");

			// kl.* statements
			String kl_create = getSQL("kl.create");
			String kl_exists = getSQL("kl.exists");
			_klIgnore = _props.getProperty("kl.ignore", "duplicate").trim().toLowerCase();
			_klInsert = getSQL("kl.insert");
			create(conn, kl_create, kl_exists);

			// ml.* statements
			String ml_create = getSQL("ml.create");
			String ml_exists = getSQL("ml.exists");
			_mlDelete = getSQL("ml.delete");
			_mlInsert = getSQL("ml.insert");
			_mlSelect = getSQL("ml.select");
			create(conn, ml_create, ml_exists);

			// mp.* statements
			String mp_create = getSQL("mp.create");
			String mp_exists = getSQL("mp.exists");
			_mpDelete = getSQL("mp.delete");
			_mpInsert = getSQL("mp.insert");
			_mpQueues = getSQL("mp.queues");
			_mpSelect = getSQL("mp.select");
			_mpTopics = getSQL("mp.topics");
			_mpUpdate = getSQL("mp.update");
			create(conn, mp_create, mp_exists);

			// mq.* statements
			String mq_create = getSQL("mq.create");
			String mq_exists = getSQL("mq.exists");
			_mqDelete = getSQL("mq.delete");
			_mqInsert = getSQL("mq.insert");
			_mqSelect = getSQL("mq.select");
			_mqServer = getSQL("mq.server");
			_mqUpdate = getSQL("mq.update");
			create(conn, mq_create, mq_exists);
			// keys are not 16 wide unless the create statement says so
			if (mq_create.indexOf("(16)") == -1)
			{
				// Only ever set to true here, never back to false.
				_key20 = true;
			}

			// mr.* statements
			String mr_create = getSQL("mr.create");
			String mr_exists = getSQL("mr.exists");
			_mrDelete = getSQL("mr.delete");
			_mrInsert = getSQL("mr.insert");
			_mrSelect = getSQL("mr.select");
			create(conn, mr_create, mr_exists);

			// ms.* statements
			String ms_create = getSQL("ms.create");
			String ms_exists = getSQL("ms.exists");
			_msDelete = getSQL("ms.delete");
			_msInsert = getSQL("ms.insert");
			_msSelect = getSQL("ms.select");
			create(conn, ms_create, ms_exists);

			conn.setAutoCommit(autoCommit);
		}
		finally
		{
			release(conn);
		}

	}

	private String getHost() throws Exception
	{
		// "$name" reads the host from that listener's properties file, falling back to
		// "localhost"; any other value is used as given.
		String host = _props.getProperty("iiop.host", "$iiop");
		if (host.startsWith("$"))
		{
			host = getListenerProperties(host.substring(1))
				.getProperty("com.sybase.jaguar.listener.host", "localhost");
		}
		return host;
	}

	private int getPort() throws Exception
	{
		// A value starting with '$' names a listener of this server, optionally followed by
		// "+offset"; anything else is taken as a literal port number.
		String port = _props.getProperty("iiop.port", "$iiop+5");
		int offset = 0;
		if (port.startsWith("$"))
		{
			String suffix = port.substring(1);
			int offsetIndex = suffix.indexOf('+');
			if (offsetIndex != -1)
			{
				// The text after '+' must be a plain integer, or NumberFormatException propagates;
				// with "$iiop+5" and a listener port of 9000 the result is 9005.
				offset = Integer.parseInt(suffix.substring(offsetIndex+1));
				suffix = suffix.substring(0,offsetIndex);
			}
			port = getListenerProperties(suffix)
				.getProperty("com.sybase.jaguar.listener.port", "9005");
		}
		return Integer.parseInt(port)+offset;
	}

	private String getSQL(String key)
	{
		String sql = _props.getProperty(key,"").trim();
		// Missing or blank kl.* keys yield null, which makes create() skip the kl table; every
		// other key is required and aborts startup with INITIALIZE.
		if (sql.equals(""))
		{
			if (key.startsWith("kl."))
			{
				// kl.* statements are optional
				return null;
			}
			else
			{
				errorLog("start", "missing value for property " + key);
				throw new INITIALIZE("getSQL");
			}
		}
		else
		{
			// Any configured statement mentioning varchar turns UTF-8 off for the component;
			// nothing here turns it back on.
			if (sql.indexOf("varchar") != -1)
			{
				// disable utf8
				_utf8 = false;
			}
			return sql;
		}
	}

	private void create(Connection conn, String create, String exists)
	{
		// Creation is skipped when either statement is absent, when create is the literal "false",
		// or when exists is the literal "true".
		if ((create == null) ||
			(exists == null) ||
			(create.equals("false")) ||
			(exists.equals("true")))
		{
			return;
		}
		// The exists query only probes for the table: any SQLException is read as "table missing"
		// and triggers the create statement.
		try
		{
			PreparedStatement ps = conn.prepareStatement(exists);
			conn.commit();
			ps.executeQuery().close();
			ps.close();
		}
		catch (SQLException e)
		{
			try
			{
				if (_debug)
				{
					debugLog("create", "SQL: " + create);
				}
				PreparedStatement ps = 
					conn.prepareStatement(create);
				ps.executeUpdate();
				ps.close();
			}
			catch (SQLException f)
			{
				// A failed create aborts startup as PERSIST_STORE.
				throw new PERSIST_STORE(f.toString());
			}
		}
	}

	private void getComponentProperties()
	{
		synchronized(_component)
		{
			_props = getPropertiesFromFile(
				_jaguar + "/Repository/Component/" + _component + ".props");
		}
	}

	@SuppressWarnings("unchecked")
	private void setComponentProperties()
	{
		try
		{
			synchronized(_component)
			{
				FileWriter out = new FileWriter(_jaguar +
					"/Repository/Component/" + _component + ".props");
				Vector v0 = new Vector();
				Vector v1 = new Vector();
				Vector v2 = new Vector();
				Vector v3 = new Vector();
				for (Enumeration enumeration = _props.keys();
					enumeration.hasMoreElements();)
				{
					String key = (String)enumeration.nextElement();
					String val = (String)_props.get(key);
					String line = key + "=" + val + "\n";
					// Lines fall into four groups written in this order: com.sybase.jaguar keys,
					// other keys, auto.* and keys with a two-letter prefix such as "ml.select",
					// then keys starting with '['; each group is sorted.
					if (line.startsWith("com.sybase.jaguar"))
					{
						v0.addElement(line);
					}
					else if (line.startsWith("auto.") || (line.charAt(2) == '.'))
					{
						v1.addElement(line);
					}
					else if (line.startsWith("["))
					{
						v3.addElement(line);
					}
					else
					{
						v2.addElement(line);
					}
				}
				String[] k0 = new String[v0.size()];
				String[] k1 = new String[v1.size()];
				String[] k2 = new String[v2.size()];
				String[] k3 = new String[v3.size()];
				v0.copyInto(k0);
				v1.copyInto(k1);
				v2.copyInto(k2);
				v3.copyInto(k3);
				ShellSort.sort(k0);
				ShellSort.sort(k1);
				ShellSort.sort(k2);
				ShellSort.sort(k3);
				out.write("#Jaguar CTS Message Service Properties\n");
				// The header and timestamp are rewritten on every save, so the file changes even
				// when no property did.
				out.write("#" + new Date() + "\n");
				for (int i = 0; i < k0.length; i++)
				{
					out.write(k0[i]);
				}
				for (int i = 0; i < k2.length; i++)
				{
					out.write(k2[i]);
				}
				for (int i = 0; i < k1.length; i++)
				{
					out.write(k1[i]);
				}
				for (int i = 0; i < k3.length; i++)
				{
					out.write(k3[i]);
				}
				out.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new INTERNAL(e.toString());
		}
	}

	private void getServerProperties()
	{
		try
		{
			com.sybase.jaguar.system.Property[] properties =
				_jr.lookup("Server",_server);
			String cluster = "";
			for (int i = 0; i < properties.length; i++)
			{
				if (properties[i].name.equals("com.sybase.jaguar.server.cluster"))
				{
					cluster = properties[i].value;
				}
				if (properties[i].name.equals("com.sybase.jaguar.server.http.force.close"))
				{
					if (properties[i].value.trim().equals("true"))
					{
						// Only ever switched on; a server whose flag is later cleared keeps true
						// until restart.
						_httpForceClose = true;
					}
				}
			}
			synchronized(_component)
			{
				// An empty cluster name is stored as null, which getClusterProperties treats as
				// "not clustered".
				if (cluster.equals(""))
				{
					_cluster = null;
				}
				else
				{
					_cluster = cluster;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new INTERNAL(e.toString());
		}
	}

	@SuppressWarnings("unchecked")
	private void getClusterProperties()
	{
		try
		{
			getServerProperties();
			if (_cluster == null)
			{
				// not in a cluster
				return;
			}
			com.sybase.jaguar.system.Property[] properties =
				_jr.lookup("Cluster",_cluster);
			String servers = "";
			String nameServers = "";
			String mirrorGroups = "";
			for (int i = 0; i < properties.length; i++)
			{
				if (properties[i].name.equals(
					"com.sybase.jaguar.cluster.servers"))
				{
					servers = properties[i].value;
				}
				else if (properties[i].name.equals(
					"com.sybase.jaguar.cluster.nameservers"))
				{
					nameServers = properties[i].value;
				}
				else if (properties[i].name.equals(
					"com.sybase.jaguar.cluster.mirrorgroups"))
				{
					mirrorGroups = properties[i].value;
				}
				else if (properties[i].name.equals(
					"com.sybase.jaguar.cluster.primary"))
				{
					// _primary and _startup are assigned outside the lock, unlike the lists below.
					_primary = properties[i].value;
				}
				else if (properties[i].name.equals(
					"com.sybase.jaguar.cluster.startup"))
				{
					_startup = properties[i].value;
				}
			}
			synchronized(_component)
			{
				// peer servers
				if (!servers.equals(_peerServersList))
				{
					_peerServersList = servers;
					Vector peerServers = new Vector();
					StringTokenizer st = new StringTokenizer(servers, ",");
					while (st.hasMoreTokens())
					{
						String peerServer = st.nextToken().trim();
						// The entry that resolves to this server becomes _local and is left out of
						// the peers; if none does, _local keeps its earlier value.
						if (com.sybase.CORBA.ORB.isLocal(ManagerHelper.narrow(_orb.string_to_object(peerServer))))
						{
							_local = peerServer;
							_localHostPort = getHostPort(_local);
						}
						else
						{
							peerServers.addElement(peerServer);
						}
					}
					_peerServers = new String[peerServers.size()];
					peerServers.copyInto(_peerServers);
				}
				// name servers
				if (!nameServers.equals(_nameServersList))
				{
					_nameServersList = nameServers;
					Vector ns = new Vector();
					StringTokenizer st = new StringTokenizer(nameServers, ",");
					while (st.hasMoreTokens())
					{
						ns.addElement(st.nextToken().trim());
					}
					_nameServers = new String[ns.size()];
					ns.copyInto(_nameServers);
				}
				// mirror servers
				if (!mirrorGroups.equals(_mirrorGroups))
				{
					_mirrorGroups = mirrorGroups;
					// Groups are separated by '|' and members by ','; _mirrors becomes the other
					// members of the group holding this server, the last such group winning.
					StringTokenizer st0 = new StringTokenizer(mirrorGroups, "|");
					while (st0.hasMoreTokens())
					{
						String mirrorGroup = st0.nextToken().trim();
						Vector mirrorServers = new Vector();
						boolean found = false;
						StringTokenizer st1 =
							new StringTokenizer(mirrorGroup, ",");
						while (st1.hasMoreTokens())
						{
							String mirrorServer = st1.nextToken().trim();
							if (com.sybase.CORBA.ORB.isLocal(ManagerHelper.narrow(_orb.string_to_object(mirrorServer))))
							{
								found = true;
							}
							else
							{
								mirrorServers.addElement(mirrorServer);
							}
						}
						// When no group holds this server, _mirrors keeps its previous contents.
						if (found)
						{
							_mirrors = new String[mirrorServers.size()];
							mirrorServers.copyInto(_mirrors);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new INTERNAL(e.toString());
		}
	}

	private Properties getListenerProperties(String listener)
	{
		// The file is named after both the server and the listener, e.g. <server>_iiop.props.
		return getPropertiesFromFile(_jaguar + "/Repository/Listener/" + _server + "_" + listener + ".props");
	}

	private Properties getPropertiesFromFile(String filename)
	{
		Properties properties = new Properties();
		try
		{
			InputStream in = new FileInputStream(filename);
			properties.load(in);
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return properties;
	}

}
