package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageHelper;
import CtsComponents.ObjectContext;
import CtsComponents.ObjectContextOperations;
import CtsComponents.ThreadManager;
import CtsComponents.ThreadManagerHelper;
import CtsComponents.ThreadManagerOperations;

import SessionManager.ManagerHelper;
import SessionManager.ManagerOperations;
import com.sybase.CORBA.expr.Expression;
import com.sybase.CORBA.utf.StringToBinary;
import com.sybase.jaguar.system.Management;
import com.sybase.jaguar.system.ManagementHelper;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import org.omg.CORBA.ORB;

public class MessageServiceImpl {

	class Selector {
		MessageQueue parent;
		String text;
		Expression expr;
		String topic;
		boolean other;
	}

	/**
	 * Holds the configured thread counts and how many have been started for one url. Guarded by
	 * its own monitor while threads are being added.
	 */
	class ThreadPool {
		int readers;
		int writers;
		int workers;
		int activeReaders;
		int activeWriters;
		int activeWorkers;
		MessageClientQueue readerQueue;
		MessageClientQueue writerQueue;

		ThreadPool(String url) {
			readerQueue = new MessageClientQueue(url);
			writerQueue = new MessageClientQueue(url);
		}
	}

	private boolean _running = false;
	private String _systemUser;
	private String _systemPass;
	private ObjectContext _context;
	private String _component = "?";
	private Properties _props;
	private String _local;
	private boolean _debug;
	private boolean _debugNetwork;
	private boolean _debugSession;
	private ORB _orb;
	private Management _jm;
	private Repository _jr;
	private ThreadManager _tm;

	private MessageServiceSystem _cms;
	private MessageMoverHome _moverHome;
	private MessagePublisherHome _publisherHome;
	private MessageSenderHome _senderHome;
	private String _cacheName = "?";
	private String _mlDelete;
	private String _mlInsert;
	private String _mlSelect;
	private String _msDelete;
	private String _msInsert;
	private String _msSelect;
	private String _mpDelete;
	private String _mpInsert;
	private String _mpUpdate;

	private Hashtable _addThreads = new Hashtable();

	private boolean _listenRunning = false;

	/**
	 * Restricted to the system user, like every public method that writes here.
	 */
	public void delete2(String qname, Message msg) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();
		if (_debug)
			debugLog("delete2", qname + show(msg));

		MessageQueue mq = getMQ(qname);
		// The in-memory entry is dropped under the queue's lock before the stored rows are
		// touched.
		synchronized (mq) {
			mq.remove(msg.key);
		}

		// The reply is sent only when both the timer row and the queue row were deleted.
		if (delete("<timer>", msg.key)) {
			if (delete(qname, msg.key)) {
				String replyTo = msg.replyTo;
				// replyTo is cleared on the message before it is sent, so the reply itself names
				// no reply address.
				msg.replyTo = "";
				send(replyTo, msg, 31);
			}
		}
	}

	public void insertProps(int node, String name, String value) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();

		// The connection is released in finally even when prepare or execute fails.
		Connection conn = null;
		try {
			conn = getConn();
			PreparedStatement ps = conn.prepareStatement(_mpInsert);

			ps.setInt(1, node);
			setString(ps, 2, name);
			setString(ps, 3, value);

			ps.executeUpdate();
			ps.close();

			if (_debug)
				debugLog("insertProps", name);
		} catch (Exception e) {
			if (_debug)
				e.printStackTrace();
			throw new org.omg.CORBA.PERSIST_STORE("insertProps: " + e.toString());
		} finally {
			release(conn);
		}
	}

	public boolean updateProps(int node, String name, String value) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();

		Connection conn = null;
		try {
			conn = getConn();
			PreparedStatement ps = conn.prepareStatement(_mpUpdate);

			// The bind order is value, node, name, unlike insertProps. It must match the
			// placeholders in _mpUpdate.
			setString(ps, 1, value);
			ps.setInt(2, node);
			setString(ps, 3, name);

			int updated = ps.executeUpdate();
			ps.close();

			if (_debug)
				debugLog("updateProps", name);

			// True only when exactly one row changed. A count of 0 or more than 1 gives false.
			return (updated == 1);
		} catch (Exception e) {
			if (_debug)
				e.printStackTrace();
			throw new org.omg.CORBA.PERSIST_STORE("updateProps: " + e.toString());
		} finally {
			release(conn);
		}
	}

	public boolean deleteProps(int node, String name) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();

		Connection conn = null;
		try {
			conn = getConn();
			PreparedStatement ps = conn.prepareStatement(_mpDelete);

			ps.setInt(1, node);
			setString(ps, 2, name);

			int deleted = ps.executeUpdate();
			ps.close();

			if (_debug)
				debugLog("deleteProps", name);

			// True only when exactly one row was deleted.
			return (deleted == 1);
		} catch (Exception e) {
			throw new org.omg.CORBA.PERSIST_STORE("deleteProps: " + e.toString());
		} finally {
			release(conn);
		}
	}

	private byte[] findListener(Connection conn, byte[] url, String qname) throws Exception {
		byte[] result = null;
		PreparedStatement ps = conn.prepareStatement(_mlSelect);
		setString(ps, 1, qname);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			byte[] bb = getBytes(rs, 2);
			// The length is checked first so equal() only compares arrays of the same size.
			// Returns column 1 of the first match, or null.
			if (bb.length == url.length && equal(url.length, url, 0, bb, 0)) {
				result = rs.getBytes(1);
				break;
			}
		}
		rs.close();
		ps.close();
		return result;
	}

	private byte[] findSelector(Connection conn, byte[] text, String qname) throws Exception {
		byte[] result = null;
		PreparedStatement ps = conn.prepareStatement(_msSelect);
		setString(ps, 1, qname);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			byte[] bb = getBytes(rs, 2);
			if (bb.length == text.length && equal(text.length, text, 0, bb, 0)) {
				result = rs.getBytes(1);
				break;
			}
		}
		rs.close();
		ps.close();
		return result;
	}

	private void store(Listener lv, MessageQueue mq) {
		Connection conn = null;
		try {
			conn = getConn();

			String url = lv.url;
			// The stored key is the url with the redirect appended, except for the "<system>"
			// redirect.
			if (!lv.redirect.equals("<system>"))
				url += lv.redirect;
			byte[] lid = StringToBinary.convert(url);
			// Inserts only when no matching row exists, so storing the same listener twice leaves
			// one row.
			if (findListener(conn, lid, mq.name) == null) {
				PreparedStatement ps = conn.prepareStatement(_mlInsert);
				setString(ps, 1, mq.name);
				ps.setBytes(2, KeyGeneratorImpl.key16());
				setBytes(ps, 3, lid);
				ps.executeUpdate();
				ps.close();
			}

			if (_debug)
				debugLog("store", mq.name + " (listener " + url + ")");
		} catch (Throwable e) {
			e.printStackTrace();
			throw new org.omg.CORBA.PERSIST_STORE(e.toString());
		} finally {
			release(conn);
		}
	}

	private void store(Selector sv, MessageQueue mq) {
		Connection conn = null;
		try {
			conn = getConn();

			byte[] sid = StringToBinary.convert(sv.text);
			// Same lookup-then-insert rule as for listeners: one row per selector text and queue.
			if (findSelector(conn, sid, mq.name) == null) {
				PreparedStatement ps = conn.prepareStatement(_msInsert);
				setString(ps, 1, mq.name);
				ps.setBytes(2, KeyGeneratorImpl.key16());
				setBytes(ps, 3, sid);
				ps.executeUpdate();
				ps.close();
			}

			if (_debug)
				debugLog("store", mq.name + " (selector " + sv.text + ")");
		} catch (Throwable e) {
			e.printStackTrace();
			throw new org.omg.CORBA.PERSIST_STORE(e.toString());
		} finally {
			release(conn);
		}
	}

	private void remove(Listener lv, MessageQueue mq) {
		Connection conn = null;
		try {
			conn = getConn();
			byte[] key = findListener(conn, StringToBinary.convert(lv.url), mq.name);
			if (key != null) {
				PreparedStatement ps = conn.prepareStatement(_mlDelete);
				setString(ps, 1, mq.name);
				ps.setBytes(2, key);
				ps.executeUpdate();
				ps.close();
			}

			if (_debug)
				debugLog("remove", mq.name + " (listener " + lv.url + ")");
		} catch (Throwable e) {
			e.printStackTrace();
			throw new org.omg.CORBA.PERSIST_STORE(e.toString());
		} finally {
			release(conn);
		}
	}

	private void remove(Selector sv, MessageQueue mq) {
		Connection conn = null;
		try {
			conn = getConn();
			byte[] key = findSelector(conn, StringToBinary.convert(sv.text), mq.name);
			if (key != null) {
				PreparedStatement ps = conn.prepareStatement(_msDelete);
				setString(ps, 1, mq.name);
				ps.setBytes(2, key);
				ps.executeUpdate();
				ps.close();
			}

			if (_debug)
				debugLog("remove", mq.name + " (selector " + sv.text + ")");
		} catch (Throwable e) {
			e.printStackTrace();
			throw new org.omg.CORBA.PERSIST_STORE(e.toString());
		} finally {
			release(conn);
		}
	}

	private byte[] getBytes(Message msg) {
		com.sybase.CORBA.iiop.Connection conn = com.sybase.CORBA.iiop.Connection.request(256, false, 0, true);
		try {
			MessageHelper.write(conn.getOutputStream(), msg);

			byte[] buf = conn.getOutputBuffer();
			int len = conn.getOutputLength();
			byte[] bb = new byte[len];
			// The pooled buffer can be longer than the data, so exactly getOutputLength bytes are
			// copied out.
			System.arraycopy(buf, 0, bb, 0, len);
			return bb;
		} finally {
			// Recycled in finally so the pooled connection goes back even when marshalling throws.
			com.sybase.CORBA.iiop.Connection.recycle(conn);
		}
	}

	private Message getMessage(byte[] bb) {
		int len = bb.length;
		// The buffer is requested at the exact array length so the whole array fits before it is
		// read back.
		com.sybase.CORBA.iiop.Connection conn = com.sybase.CORBA.iiop.Connection.request(len, false, 0, true);
		try {
			System.arraycopy(bb, 0, conn.getInputBuffer(), 0, len);
			return MessageHelper.read(conn.getInputStream());
		} finally {
			com.sybase.CORBA.iiop.Connection.recycle(conn);
		}
	}

	private String getProperty(Message msg, String name) {
		// Scans from the end, so with duplicate names the later entry wins. Only values with
		// discriminator 10 count; returns null if none match.
		for (int i = msg.props.length - 1; i >= 0; i--) {
			if (msg.props[i].name.equals(name) && msg.props[i].value.discriminator() == 10) {
				return msg.props[i].value.stringValue();
			}
		}
		return null;
	}

	public void start() {
		boolean retried = false;

		_orb = ORB.init(new String[] { "-org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB", "-org.omg.CORBA.RetryCount",
				"1" }, null);
		_cms = MessageServiceSystemHelper.narrow(_orb.string_to_object(_component));
		_jm = ManagementHelper.narrow(_orb.string_to_object("Jaguar/Management"));
		_jr = RepositoryHelper.narrow(_orb.string_to_object("Jaguar/Repository"));
		_tm = ThreadManagerHelper.narrow(_orb.string_to_object("CtsComponents/ThreadManager"));
		_moverHome = MessageMoverHomeHelper.narrow(((ObjectContextOperations) _context)
				.lookup("local:CtsComponents/MessageMover"));
		_publisherHome = MessagePublisherHomeHelper.narrow(((ObjectContextOperations) _context)
				.lookup("local:CtsComponents/MessagePublisher"));
		_senderHome = MessageSenderHomeHelper.narrow(((ObjectContextOperations) _context)
				.lookup("local:CtsComponents/MessageSender"));

		// retry the startup once a minute until it succeeds
		while (true) {
			try {
				if (_debug)
					debugLog("start", "");
				getStartupParameters();
				autoLoad();
			} catch (Throwable e) {
				retried = true;
				e.printStackTrace();
				errorLog("start", e.toString());
				_jm.setAdmin(_component + "/start: " + "cache=" + _cacheName + ": " + e.toString());
				// Waits on this object's monitor, so a notify on it ends the one-minute pause
				// early.
				synchronized (this) {
					try {
						wait(60000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				continue;
			}

			// Replaces the last startup error shown to the admin once a retry has succeeded.
			if (retried)
				_jm.setAdmin("starting services");

			String[] mps = getPeerServers();
			for (int i = 0; i < mps.length; i++) {
				getMQ(mps[i]);
			}
			getMQ("<cancel>");

			// properties named "[queue]" give that queue its own thread pool
			Enumeration e = _props.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				// A key such as "[q1]" yields "q1". run() then starts that pool's threads.
				if (key.startsWith("[") && key.endsWith("]")) {
					String url = key.substring(1, key.length() - 1);
					_addThreads.put(url, Boolean.TRUE);
				}
			}

			getThreadPool("<system>", true);
			_addThreads.put("<system>", Boolean.TRUE);

			MessageThread mt = getMessageThread();
			mt.init("listen", "");
			((ThreadManagerOperations) _tm).start(_component, mt);

			// Spins in 10 ms steps until _listenRunning becomes true. If it never does, start
			// never returns.
			while (!_listenRunning) {
				try {
					java.lang.Thread.sleep(10L);
				} catch (Exception ex) {
					throw new org.omg.CORBA.INITIALIZE(ex.toString());
				}
			}

			// Set last, so run() does nothing until startup has fully succeeded.
			_running = true;
			return;
		}
	}

	private MessageThread getMessageThread() {
		return MessageThreadHelper.narrow(_orb.string_to_object("CtsComponents/MessageThread"));
	}

	public void run() {
		// Does nothing unless start() has completed.
		if (!_running)
			return;
		if (_debug)
			debugLog("run", "");

		String[] peerServers = new String[0];
		String[] nameServers = new String[0];
		Hashtable sync = new Hashtable();
		Hashtable ping = new Hashtable();

		boolean first = true;

		MessageThread mt;

		// The clock, timer and cancel threads are started once per run, before the loop.
		mt = getMessageThread();
		mt.init("clock", "");
		((ThreadManagerOperations) _tm).start(_component, mt);

		mt = getMessageThread();
		mt.init("timer", "");
		((ThreadManagerOperations) _tm).start(_component, mt);

		mt = getMessageThread();
		mt.init("cancel", "");
		((ThreadManagerOperations) _tm).start(_component, mt);

		try {
			while (true) {
				getDynamicParameters();

				synchronized (_addThreads) {
					if (!_addThreads.isEmpty()) {
						Enumeration e = _addThreads.keys();
						while (e.hasMoreElements()) {
							String url = (String) e.nextElement();
							ThreadPool tp = getThreadPool(url, true);
							synchronized (tp) {
								// Only the gap between the configured and the active count is
								// started. Lowering a count stops no thread; the active count is
								// just set to the new, smaller value.
								for (int i = tp.activeReaders; i < tp.readers; i++) {
									mt = getMessageThread();
									mt.init("reader", url);
									((ThreadManagerOperations) _tm).start(_component, mt);
								}
								tp.activeReaders = tp.readers;

								for (int i = tp.activeWriters; i < tp.writers; i++) {
									mt = getMessageThread();
									mt.init("writer", url);
									((ThreadManagerOperations) _tm).start(_component, mt);
								}
								tp.activeWriters = tp.writers;

								for (int i = tp.activeWorkers; i < tp.workers; i++) {
									mt = getMessageThread();
									mt.init("worker", url);
									((ThreadManagerOperations) _tm).start(_component, mt);
								}
								tp.activeWorkers = tp.workers;
							}
						}
					}
					// Cleared after each pass, so a pool is topped up only when its name is put
					// into _addThreads again.
					_addThreads.clear();
				}

				String[] mps = getPeerServers();
				String[] nss = getNameServers();

				// we just started, tell other servers
				if (first) {
					// Runs on the first pass only, to tell each peer this server is up. Peers that
					// cannot be reached or have no object are skipped quietly.
					for (int i = 0; i < mps.length; i++) {
						String ps = mps[i];
						ManagerOperations manager = ManagerHelper.narrow(_orb.string_to_object(ps));
						try {
							((MessageServiceSystemOperations) MessageServiceSystemHelper.narrow(manager.createSession(_systemUser,
									_systemPass).create(_component))).running(_local);
						} catch (org.omg.CORBA.COMM_FAILURE e) {
							// server not available
						} catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
							// server not available
						} catch (Throwable e) {
							e.printStackTrace();
							errorLog("run", ps + " - " + e.toString());
						}
					}
				}

				// start a sync thread for each new peer server
				if (mps != peerServers) {
					peerServers = mps;
					for (int i = 0; i < mps.length; i++) {
						String ps = mps[i];
						if (sync.get(ps) == null) {
							sync.put(ps, ps);
							mt = getMessageThread();
							mt.init("sync", ps);
							((ThreadManagerOperations) _tm).start(_component, mt);
						}
					}
				}

				// start a ping thread for each new name server
				if (nss != nameServers) {
					nameServers = nss;
					for (int i = 0; i < nss.length; i++) {
						String ns = nss[i];
						if (ping.get(ns) == null) {
							ping.put(ns, ns);
							mt = getMessageThread();
							mt.init("ping", ns);
							((ThreadManagerOperations) _tm).start(_component, mt);
						}
					}
				}

				// Any exception, including an interrupt of this sleep, ends the loop with
				// INTERNAL.
				java.lang.Thread.sleep(60000L);
				first = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new org.omg.CORBA.INTERNAL(e.toString());
		}
	}

	public void stop() {
		// nothing is necessary to be done here
	}

	/**
	 * Entry point for the threads started through the ThreadManager. Only the system user may call
	 * it, and an unknown method throws INTERNAL.
	 */
	public void call(String method, String param) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();

		if (method.equals("clock")) {
			clock();
		} else if (method.equals("timer")) {
			timer();
		} else if (method.equals("cancel")) {
			cancel();
		} else if (method.equals("listen")) {
			listen();
		} else if (method.equals("reader")) {
			reader(param);
		} else if (method.equals("writer")) {
			writer(param);
		} else if (method.equals("worker")) {
			worker(param);
		} else if (method.equals("ping")) {
			ping(param);
		} else if (method.equals("sync")) {
			sync(param);
		} else if (method.equals("wait")) {
			// Pauses for param milliseconds. A non-numeric or negative param is logged, not
			// thrown.
			try {
				synchronized (method) {
					method.wait(Long.parseLong(param));
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorLog("wait", param);
			}
		} else {
			errorLog("call", method + "(" + param + ")");
			throw new org.omg.CORBA.INTERNAL(method);
		}
	}

	private void getDynamicParameters() {
		String s;

		s = _props.getProperty("cms.debug", "false");
		_debug = s.equals("true");

		// Turning on cms.debug also turns on network and session debugging. Only the exact string
		// "true" enables a flag.
		_debugNetwork = _debug || _props.getProperty("cms.debug.network", "false").equals("true");

		_debugSession = _debug || _props.getProperty("cms.debug.session", "false").equals("true");

		getClusterProperties();
	}
}
