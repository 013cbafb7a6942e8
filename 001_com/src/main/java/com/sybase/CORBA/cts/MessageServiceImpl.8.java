package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageQueueOperations;
import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;
import CtsComponents.ObjectContext;
import CtsComponents.ObjectContextOperations;
import CtsComponents.Property;
import CtsComponents.PropertyValue;

import SessionManager.ManagerHelper;
import SessionManager.ManagerOperations;
import com.sybase.CORBA.utf.BinaryToString;
import com.sybase.CORBA.utf.StringToBinary;
import com.sybase.jaguar.jcm.JCMCache;
import com.sybase.jaguar.server.Jaguar;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;

public class MessageServiceImpl {

	private boolean _running = false;

	private String _systemUser;

	private String _systemPass;

	private ObjectContext _context;

	private String _component = "?";

	private String _jaguar;

	private String _server = "?";

	private String _cluster;

	private String _primary = "";

	private String _startup = "";

	private String _local;

	private String _localHostPort = ".";

	private String[] _peerServers = new String[0];

	private String[] _nameServers = new String[0];

	private Hashtable _peerServersDown = new Hashtable();

	private Hashtable _nameServersDown = new Hashtable();

	private Object _peerServerStatusChange = new Object();

	private boolean _debug = false;

	private ORB _orb;

	private boolean _utf8 = true;

	private JCMCache _connCache;

	private boolean _force = false;

	private String _autoLoad;

	private String _mqServer;

	private String _mqUpdate;

	private Hashtable _queues = new Hashtable();

	private Hashtable _permanentQueues = new Hashtable();

	/**
	 * Runs for the life of one peer server: pulls its replicated updates and publishes Server and
	 * Cluster status to "<system>" whenever it goes down or comes back. It only returns on an
	 * error other than a SystemException, including an interrupt during the wait.
	 */
	void sync(String server) {
		if (_debug)
			debugLog("sync", server);
		boolean down = false;
		boolean unknown = false;
		try {
			ManagerOperations manager = ManagerHelper.narrow(_orb.string_to_object(server));
			while (true) {
				try {
					MessageServiceOperations service = (MessageServiceOperations) MessageServiceHelper.narrow(
							manager.createSession(_systemUser, _systemPass).create("local:" + _component));
					MessageQueueOperations queue = service.getMessageQueue(_local, "<server>", 0);
					if (down) {
						down = false;
						if (_debug)
							debugLog("sync", server + " - available");
						boolean ok = false;
						// Lock order is _nameServersDown then _peerServersDown. Cluster OK is
						// published only when no name or peer server is still marked down.
						synchronized (_nameServersDown) {
							synchronized (_peerServersDown) {
								_peerServersDown.remove(server);
								if (_nameServersDown.size() == 0 && _peerServersDown.size() == 0)
									ok = true;
							}
						}
						Message message = new Message();
						message.key = getMessageKey();
						message.props = new Property[2];
						message.props[0] = new Property("Server", new PropertyValue());
						message.props[0].value.stringValue(server);
						message.props[1] = new Property("Status", new PropertyValue());
						message.props[1].value.stringValue("OK");
						message.replyTo = "";
						message.text = "";
						publish("<system>", message, 0);
						if (ok) {
							message = new Message();
							message.key = getMessageKey();
							message.props = new Property[2];
							message.props[0] = new Property("Cluster", new PropertyValue());
							message.props[0].value.stringValue(_cluster);
							message.props[1] = new Property("Status", new PropertyValue());
							message.props[1].value.stringValue("OK");
							message.replyTo = "";
							message.text = "";
							publish("<system>", message, 0);
						}
					}
					// Only an exception leaves this loop, which sends control to the down and
					// retry handling below.
					while (true) {
						Message[] updates = queue.receive(100, -1);
						for (int i = 0; i < updates.length; i++) {
							replicate(server, updates[i]);
						}
					}
				} catch (SystemException e) {
					if (e instanceof COMM_FAILURE) {
						// Down is handled once per outage; repeated failures only wait and retry
						// until a connection succeeds and resets the flag.
						if (!down) {
							down = true;
							if (_debug)
								debugLog("sync", server + " - unavailable");
							boolean predictedFail = false;
							boolean predictedRestart = false;
							boolean clusterDown = false;
							String summary = null;
							synchronized (_peerServersDown) {
								_peerServersDown.put(server, Boolean.TRUE);
								if (_peerServersDown.size() == 1)
									summary = "One server is unavailable.";
								if (_peerServersDown.size() > 1) {
									summary = "Several servers are unavailable.";
									clusterDown = true;
								}
								// Later checks overwrite the summary, so "all peers down" beats
								// "primary down", which beats the count of servers down.
								if (_startup.equals("check_primary") && _peerServersDown.get(_primary) != null) {
									predictedRestart = true;
									summary = "The primary server is unavailable.";
								}
								if (_peerServersDown.size() == getPeerServers().length) {
									predictedFail = true;
									summary = "Only one server is available.";
								}
							}
							Message message = new Message();
							message.key = getMessageKey();
							message.props = new Property[2];
							message.props[0] = new Property("Server", new PropertyValue());
							message.props[0].value.stringValue(server);
							message.props[1] = new Property("Status", new PropertyValue());
							message.props[1].value.stringValue("Unknown");
							message.replyTo = "";
							message.text = "Peer server is unavailable.";
							publish("<system>", message, 0);
							message = new Message();
							message.key = getMessageKey();
							message.props = new Property[2];
							message.props[0] = new Property("Cluster", new PropertyValue());
							message.props[0].value.stringValue(_cluster);
							message.props[1] = new Property("Status", new PropertyValue());
							// Several servers down is reported as Stressed even when all peers are
							// down.
							if (clusterDown)
								message.props[1].value.stringValue("Stressed");
							else if (predictedFail)
								message.props[1].value.stringValue("Pred Fail");
							else if (predictedRestart)
								message.props[1].value.stringValue("Degraded");
							else
								message.props[1].value.stringValue("Degraded");
							message.replyTo = "";
							message.text = summary == null ? "" : summary;
							publish("<system>", message, 0);
							// Runs after the status messages, so subscribers hear about the outage
							// before its queued messages are recovered.
							takeOver(server);
						}
					} else if (e instanceof OBJECT_NOT_EXIST) {
						// Logged only on the first OBJECT_NOT_EXIST, to avoid repeating it on
						// every retry.
						if (!unknown) {
							debugLog("sync", server + " - " + _component + " unavailable");
							unknown = true;
						}
					} else {
						e.printStackTrace();
						errorLog("sync", server + " - " + e.toString());
					}
					synchronized (_peerServerStatusChange) {
						// Retries after at most 600000 ms (10 minutes), or earlier when running()
						// calls notifyAll.
						_peerServerStatusChange.wait(600000);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			errorLog("sync", server + " - thread exited");
		}
	}

	private void replicate(String server, Message update) {
		try {
			byte[] bytes;
			String queue;
			Message message;
			// the upper bits of the options carry the replicated operation, the lower bits the original options
			int operation = update.options & 0xff0000;
			update.options &= 0xffff;
			// Operation codes are multiples of 65536 (1 << 16), from 65536 for addListener to
			// 786432 (12 << 16) for setProperties with 4. Options 0x20002 give operation 131072
			// (removeListener) and options 2.
			switch (operation) {
				case 65536 :
					if (_debug)
						debugLog("replicate", server + " -> addListener" + show(update));
					addListener(update.props[0].value.stringValue(), update.props[1].value.stringValue(), true);
					break;
				case 131072 :
					if (_debug)
						debugLog("replicate", server + " -> removeListener" + show(update));
					removeListener(update.props[0].value.stringValue(), update.props[1].value.stringValue(), true);
					break;
				case 196608 :
					if (_debug)
						debugLog("replicate", server + " -> addSelector" + show(update));
					addSelector(update.props[0].value.stringValue(), update.props[1].value.stringValue(), true);
					break;
				case 262144 :
					if (_debug)
						debugLog("replicate", server + " -> removeSelector" + show(update));
					removeSelector(update.props[0].value.stringValue(), update.props[1].value.stringValue(), true);
					break;
				case 327680 :
					if (_debug)
						debugLog("replicate", server + " -> addRole" + show(update));
					addRole(update.props[0].value.longValue(), update.props[1].value.stringValue(), update.props[2].value.stringValue(),
							true);
					break;
				case 393216 :
					if (_debug)
						debugLog("replicate", server + " -> removeRole" + show(update));
					removeRole(update.props[0].value.longValue(), update.props[1].value.stringValue(), update.props[2].value.stringValue(),
							true);
					break;
				case 458752 :
					bytes = update.props[0].value.binaryValue();
					message = getMessage(bytes);
					if (_debug)
						debugLog("replicate", server + " -> publish" + show(message));
					publish(getProperty(message, "topic"), message, message.options, true);
					break;
				case 524288 :
					bytes = update.props[0].value.binaryValue();
					message = getMessage(bytes);
					if (_debug)
						debugLog("replicate", server + " -> send" + show(message));
					queue = getProperty(message, "queue");
					send(queue, message, message.options, true);
					break;
				case 589824 :
					if (_debug)
						debugLog("replicate", server + " -> close " + update.text);
					close(update.text);
					break;
				case 655360 :
					if (_debug)
						debugLog("replicate", server + " -> setProperties[MQ]" + show(update));
					setProperties(1, update.text, update.props, true);
					break;
				case 720896 :
					if (_debug)
						debugLog("replicate", server + " -> setProperties[MT]" + show(update));
					setProperties(2, update.text, update.props, true);
					break;
				case 786432 :
					if (_debug)
						debugLog("replicate", server + " -> setProperties[TP]" + show(update));
					setProperties(4, update.text, update.props, true);
					break;
				default :
					errorLog("sync", server + " - operation = " + operation);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			errorLog("replicate", server + " - " + e.toString());
		}
	}

	/**
	 * "<timer>" is always permanent and is always loaded first, even if the query fails.
	 */
	private void autoLoad() {
		if (_debug)
			debugLog("start", "auto.load");
		Vector names = new Vector();

		synchronized (_permanentQueues) {
			_permanentQueues.put("<timer>", Boolean.TRUE);
		}
		names.addElement("<timer>");

		Connection conn = null;
		try {
			conn = getConn();
			PreparedStatement stmt = conn.prepareStatement(_autoLoad);
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				int qType = rset.getInt(1);
				String qname = getString(rset, 2);
				String key2 = getString(rset, 3);
				// Only type 1 rows are used. They are all marked permanent but loaded at startup
				// only when key2 does not contain "timeout".
				switch (qType) {
					case 1 :
						if (key2.indexOf("timeout") == -1)
							names.addElement(qname);
						synchronized (_permanentQueues) {
							_permanentQueues.put(qname, Boolean.TRUE);
						}
						break;
				}
			}
			rset.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			errorLog("auto.load", e.toString());
		} finally {
			release(conn);

		}

		// Queues are created after the connection has been released.
		int n = names.size();
		for (int i = 0; i < n; i++) {
			getMQ((String) names.elementAt(i));
		}
	}

	/**
	 * Recovers the messages stored for a failed peer. All rows are read before the connection is
	 * released, so no connection is held while queue locks are taken.
	 */
	private void takeOver(String server) {
		if (_debug)
			debugLog("takeOver", server);
		Vector messages = new Vector();
		Connection conn = null;
		try {
			conn = getConn();
			PreparedStatement stmt = conn.prepareStatement(_mqServer);
			setString(stmt, 1, getHostPort(server));
			ResultSet rset = stmt.executeQuery();
			while (rset.next()) {
				getString(rset, 1);
				int messageLength = rset.getInt(2);
				byte[] mm = getBytes(rset, 3);
				mm = fixLength(mm, messageLength);
				Message m = getMessage(mm);
				messages.addElement(m);
			}
			rset.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			errorLog("takeOver", e.toString());
		} finally {
			release(conn);
		}
		int n = messages.size();
		for (int i = 0; i < n; i++) {
			Message message = (Message) messages.elementAt(i);
			// Messages with option bit 2 set are not recovered.
			if ((message.options & 2) == 0) {
				String queueName = message.props[0].value.stringValue();
				MessageQueue queue;
				synchronized (_queues) {
					queue = (MessageQueue) _queues.get(queueName);
				}
				// Only queues that already exist here are recovered, and only when update()
				// changed exactly one row, so a message is requeued only if this server's claim
				// succeeded.
				if (queue != null && update(message, queueName, server)) {
					MessageEnv env = new MessageEnv(this, message);
					QueuedMessage entry = new QueuedMessage(message, env);
					queue = getMQ(queueName);
					synchronized (queue) {
						queue.add(entry, false);
						if (_debug)
							debugLog("recover", queueName + show(message));
						notify(queue);
					}
				}
			}
		}
	}

	/**
	 * Moves a stored message's ownership from the failed server's host:port to this one. It
	 * returns false when no row or more than one row changed, and on any error.
	 */
	private boolean update(Message message, String queueName, String server) {
		if (_debug)
			debugLog("update", queueName + ", from " + server + show(message));
		Connection conn = null;
		try {
			conn = getConn();
			PreparedStatement stmt = conn.prepareStatement(_mqUpdate);
			setString(stmt, 1, _localHostPort);
			setString(stmt, 2, getHostPort(server));
			setString(stmt, 3, queueName);
			stmt.setBytes(4, message.key.value);
			int rc = stmt.executeUpdate();
			stmt.close();
			return rc == 1;
		} catch (Exception e) {
			e.printStackTrace();
			errorLog("update", e.toString());
			return false;
		} finally {
			release(conn);
		}
	}

	/**
	 * Wakes every sync thread waiting on _peerServerStatusChange so they retry at once.
	 */
	public void running(String server) {
		if (_debug)
			debugLog("running", server);
		synchronized (_peerServerStatusChange) {
			_peerServerStatusChange.notifyAll();
		}
	}

	public void setObjectContext(ObjectContext context) {
		_context = context;
		_component = ((ObjectContextOperations) _context).getProperty("com.sybase.jaguar.component.name").stringValue();
		_jaguar = System.getProperty("JAGUAR", "..");
		try {
			_server = Jaguar.getServerName();
		} catch (Exception e) {
			// Turns a failure into a CORBA system exception for the caller.
			throw new INTERNAL("Jaguar.getServerName failed!");
		}
	}

	public void unsetObjectContext() {
	}

	private String getHostPort(String server) {
		if (server.startsWith("iiop://"))
			server = server.substring(7);
		return server;
	}

	private String[] getPeerServers() {
		synchronized (_component) {
			return _peerServers;
		}
	}

	private String[] getNameServers() {
		synchronized (_component) {
			return _nameServers;
		}
	}

	private String getUser() {
		try {
			return Jaguar.getUserName();
		} catch (Exception e) {
			throw new INTERNAL("Jaguar.getUserName failed!");
		}
	}

	private String getPassword() {
		try {
			return Jaguar.getPassword();
		} catch (Exception e) {
			throw new INTERNAL("Jaguar.getPassword failed!");
		}
	}

	private boolean isSystemUser(String user) {
		return user.equals(_systemUser);
	}

	/**
	 * Every call fails with INITIALIZE, carrying the component name, until _running is set.
	 */
	private void checkService() {
		if (!_running)
			throw new INITIALIZE(_component);
	}

	private Connection getConn() throws Exception {
		return _connCache.getConnection(_force ? 3 : 2);
	}

	/**
	 * Errors are logged rather than thrown, so callers can call this in finally blocks without
	 * hiding the original exception. A null connection is ignored.
	 */
	private void release(Connection conn) {
		if (conn != null) {
			try {
				_connCache.releaseConnection(conn);
			} catch (Throwable e) {
				e.printStackTrace();
				errorLog("release", e.toString());
			}
		}
	}

	/**
	 * When _utf8 is set, strings are stored as binary, so getString must use the same setting to
	 * read them back.
	 */
	private void setString(PreparedStatement stmt, int index, String value) throws SQLException {
		if (_utf8)
			stmt.setBytes(index, StringToBinary.convert(value));
		else
			stmt.setString(index, value);
	}

	private String getString(ResultSet rset, int index) throws SQLException {
		if (_utf8)
			return BinaryToString.convert(rset.getBytes(index));
		else
			return rset.getString(index);
	}

	/**
	 * Values longer than 255 bytes go in the second column (index + 1) with the first set to null;
	 * shorter ones go in the first with the second null. A 300-byte value leaves column index null
	 * and fills index + 1.
	 */
	private void setBytes(PreparedStatement stmt, int index, byte[] value) throws SQLException {
		if (value.length > 255) {
			stmt.setNull(index, Types.BINARY);
			stmt.setBytes(index + 1, value);
		} else {
			stmt.setBytes(index, value);
			stmt.setNull(index + 1, Types.BINARY);
		}
	}

	/**
	 * Reads the long column (index + 1) first and falls back to the short one, matching the layout
	 * written by setBytes.
	 */
	private byte[] getBytes(ResultSet rset, int index) throws SQLException {
		byte[] result = rset.getBytes(index + 1);
		if (result == null)
			result = rset.getBytes(index);
		return result;
	}

}
