package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageKey;
import CtsComponents.MessageQueueHelper;
import CtsComponents.ObjectContext;
import CtsComponents.ObjectContextOperations;
import CtsComponents.Property;
import CtsComponents.PropertyValue;

import SessionManager.ManagerHelper;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.Profile;
import com.sybase.CORBA.QOP;
import com.sybase.CORBA.utf.StringToBinary;
import com.sybase.CosNaming.JaguarCosNaming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORB;

public class MessageServiceImpl {

/**
 * Configured reader, writer and worker counts for one pool, with separate wait queues for readers
 * and writers.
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
	ThreadPool(String name) {
		readerQueue = new MessageClientQueue(name);
		writerQueue = new MessageClientQueue(name);
	}
}

private ObjectContext _context;
private String _component = "?";
private Properties _props;
private String _cluster;
private boolean _debug;
private boolean _debugNetwork;
private boolean _debugSession;
private ORB _orb;
private MessageServiceSystem _cms;
private long _countAvailableMessages;
private Object _countAvailableMessagesLock = new Object();
private long _countDeliveredMessages;
private Object _countDeliveredMessagesLock = new Object();
private long _countDiscardedMessages;
private Object _countDiscardedMessagesLock = new Object();
private long _countPublishedMessages;
private Object _countPublishedMessagesLock = new Object();
private long _receiveCalls;
private Object _receiveCallsLock = new Object();
private long _publishCalls;
private Object _publishCallsLock = new Object();
private long _sendCalls;
private Object _sendCallsLock = new Object();
private int _sessionTimeout;
private Hashtable _permanentQueues = new Hashtable();
private Hashtable _topics = new Hashtable();
private Hashtable _addThreads = new Hashtable();
private String _host;
private int _port;

/**
 * Appends s2 with a comma unless s is empty: add("", "a") gives "a" and add("a", "b") gives "a,b".
 */
private String add(String s, String s2) {
	if (s.equals(""))
		return s2;
	else
		return s + "," + s2;
}

public CtsComponents.MessageQueue getMessageQueue(String name, String qop, int flags) {
	checkService();
	if (_debug)
		debugLog("getMessageQueue", name + show(flags));
	String principal = getUser();
	checkRoles(9, name, principal);
	String queue = null;
	// A "[pool]" segment in qop names a thread pool and is cut out. The remainder names a queue
	// whose settings are copied. For example, "abc[p1]def" gives pool "p1" and qop "abcdef".
	int i1 = qop.indexOf('[');
	int i2 = qop.indexOf(']',i1+1);
	if (i1 != -1 && i2 != -1) {
		queue = qop.substring(i1+1, i2);
		checkRoles(4, queue, principal);
		qop = qop.substring(0,i1) + qop.substring(i2+1);
	}
	boolean tempQueue = tempQueue(name);
	MessageQueue q = getMQ(name);
	MessageQueue q2 = null;
	if (qop.length() > 0) {
		q2 = getMQ(qop);
		checkRoles(9, qop, principal);
	}
	synchronized(q) {
		// Names starting with "<" or "[" and queues with receive disabled (flag 2) are refused. A
		// queue that already has listeners is refused as well.
		if (name.startsWith("<") || name.startsWith("[") ||
			(q.flags & 2) != 0) {
			throw new NO_PERMISSION(name + " - client access denied");
		}
		if (q.listeners != null && q.listeners.size() != 0) {
			throw new NO_PERMISSION(name + " - has active listeners");
		}
		// Each setting comes from the qop queue when it has one. Otherwise a temporary queue is
		// reset to its defaults: maximum 1000, the session timeout, store enabled and no qop. A
		// non-temporary queue keeps its current values.
		if (q2 != null && q2.maximum > 0)
			q.maximum = q2.maximum;
		else if (tempQueue)
			q.maximum = 1000;
		if (q2 != null && q2.timeout > 0)
			q.timeout = q2.timeout;
		else if (tempQueue)
			q.timeout = _sessionTimeout;
		if (q2 != null && (q2.flags & 4) != 0)
			q.flags |= 4;
		else if (tempQueue)
			q.flags &= ~4;
		if (q2 != null && q2.qop != null)
			q.qop = q2.qop;
		else if (tempQueue)
			q.qop = null;
		if (queue != null) {
			ThreadPool pool = getThreadPool(queue,false);
			if (pool == null)
				pool = getSystemThreadPool();
			q.pool = pool;
		}
	}
	String address = "iiop://" + _host + ":" + _port;
	ObjectRef ref = (ObjectRef)ManagerHelper.narrow(_orb.string_to_object(
		address));
	ref._type = "IDL:CtsComponents/MessageQueue:1.0";
	ref._autoFailover = true;
	Profile p = ref._profiles[0];
	byte[] nameBytes = StringToBinary.convert(name);
	// The object key is laid out as 'Q' at byte 0, ten access-key bytes at 1..10, the flags byte
	// at 11 and the converted name from byte 12, so a 5-byte name gives a 17-byte key.
	byte[] key = new byte[12 + nameBytes.length];
	key[0] = (byte)'Q';
	synchronized(q) {
		q.accessKey = new byte[16];
		byte[] uuid16 = KeyGeneratorImpl.key16();
		// Bytes 6..15 of the generated key fill accessKey[0..9] and key[1..10], so the reference
		// and the queue carry the same ten bytes. accessKey is 16 bytes long, but only its first
		// ten bytes are set here.
		System.arraycopy(uuid16, 6, q.accessKey, 0, 10);
		System.arraycopy(uuid16, 6, key, 1, 10);
		// Any previous client is told the object no longer exists and is requeued on its pool's
		// reader queue. notifyAll then wakes threads waiting on this queue, so only the newest
		// reference stays attached.
		MessageClient client = q.client;
		q.client = null;
		if (client != null) {
			client.objectNotExist(name);
			client.pool.readerQueue.add(client);
		}
		q.notifyAll();
	}
	if (_cluster != null) {
		Message m = new Message();
		m.options = 589824;
		m.text = name;
		replicate(m, "close");
	}
	key[11] = (byte)flags;
	System.arraycopy(nameBytes, 0, key, 12, nameBytes.length);
	p.setKey(key);
	CtsComponents.MessageQueue mq = MessageQueueHelper.narrow(ref);
	boolean link = false;
	if ((flags & 4) != 0 && (flags & 8) != 0)
		link = true;
	CtsComponents.MessageQueue mq2 = mq;
	boolean newer = false;
	int version;
	try {
		version = JaguarCosNaming.getIIOPVersion();
		if (version == 256)
			newer = true;
	} catch (Exception e) {
		throw new INTERNAL("getIIOPVersion failed!");
	}
	// A linked reference is built when flags 4 and 8 are both set, when the IIOP version is 256,
	// when the queue has a qop, or when no pool was named.
	if (newer)
		link = true;
	if (q.qop != null)
		link = true;
	if (queue == null)
		link = true;
	if (link) {
		ObjectRef linked = (ObjectRef)MessageQueueHomeHelper.narrow(
			ManagerHelper.narrow(_orb.string_to_object(
			"iiop://0:0")).createSession(principal, getPassword()).
			lookup("local:CtsComponents/MessageQueue"))
			.create(name, flags, q.accessKey);
		int op;
		// A qop of "proxy" is matched as QOP value 0.
		if (q.qop != null && q.qop.equals("proxy"))
			op = 0;
		else
			op = QOP.intValue(q.qop);
		Vector vector = new Vector();
		Enumeration keys = com.sybase.CORBA.ORB.getListeners().elements();
		// Only iiop listeners whose listener QOP is compatible with the queue's qop contribute a
		// profile. Each profile carries the linked key. If none match, BAD_PARAM is thrown.
		while (keys.hasMoreElements()) {
			Hashtable values=(Hashtable)keys.nextElement();
			String protocol = (String)values.get("protocol");
			if (!protocol.startsWith("iiop"))
				continue;
			Integer iop = (Integer)values.get("listenerQOP");
			if (!QOP.isListenerQOPCompatible(iop, op))
				continue;
			String host = (String)values.get("host");
			int port = ((Number)values.get("port")).intValue();
			// Negative ports are mapped by (port + 0xFFFF) & 0xFFFF, so -1 becomes 65534 and -2
			// becomes 65533.
			if (port < 0) {
				port = (port + 0xFFFF) & 0xFFFF;
			}
			address = protocol + "://" + host + ":" + port;
			Profile p2 = ((ObjectRef)ManagerHelper.narrow(_orb.string_to_object(
				address)))._profiles[0];
			p2.setProtocol(version);
			p2.setKey(linked._profiles[0].getKey());
			vector.addElement(p2);
		}
		if (vector.size() == 0) {
			throw new BAD_PARAM("no suitable profiles for MessageQueue " +
				name + ", qop = " + (q.qop == null ? "none" : q.qop));
		}
		linked._profiles = new Profile[vector.size()];
		// Failover is turned off because the profile list is built here explicitly.
		linked._autoFailover = false;
		vector.copyInto(linked._profiles);
		mq2 = MessageQueueHelper.narrow(linked);
	}
	// Session timeout and recovery run last, after the old client has been dropped and the new key
	// set.
	synchronized(q) {
		q.addSessionTimeout();
		q.recover();
	}
	return mq2;
}

public Property[] getProperties(int type, String name) {
	checkService();
	if (_debug)
		debugLog("getProperties", name);
	String principal = getUser();
	// Type 0 covers service settings and type 4 covers thread pools; both need Admin Role. Types 1
	// and 2 cover queues and topics and are checked per name. Any other type is rejected.
	if (type == 0) {
		if (!((ObjectContextOperations)_context).isCallerInRole("Admin Role")) {
			throw new NO_PERMISSION("getProperties: MESSAGE_SERVICE");
		}
		Vector v = new Vector();
		Property prop = new Property("debug", new PropertyValue());
		prop.value.booleanValue(_debug);
		v.addElement(prop);
		Property p[] = new Property[v.size()];
		v.copyInto(p);
		return p;
	} else if (type == 1) {
		checkRoles(type + 8, name, principal);
		MessageQueue q = getMQ(name);
		Vector v = new Vector();
		synchronized (q) {
			Property op = new Property("maximum", new PropertyValue());
			op.value.longValue(q.maximum);
			v.addElement(op);
			Property op1 = new Property("timeout", new PropertyValue());
			op1.value.longValue(q.timeout);
			v.addElement(op1);
			Property op2 = new Property("receive", new PropertyValue());
			// receive and store are reported as the inverse of flag bits 2 and 4. A null qop is
			// reported as "none".
			op2.value.booleanValue((q.flags & 2) == 0);
			v.addElement(op2);
			Property op3 = new Property("store", new PropertyValue());
			op3.value.booleanValue((q.flags & 4) == 0);
			v.addElement(op3);
			Property op4 = new Property("qop", new PropertyValue());
			op4.value.stringValue(q.qop == null ? "none" : q.qop);
			v.addElement(op4);
		}
		Property p[] = new Property[v.size()];
		v.copyInto(p);
		return p;
	} else if (type == 2) {
		checkRoles(type + 8, name, principal);
		MessageTopic topic = getMT(name);
		Vector v = new Vector();
		synchronized (topic) {
			Property op = new Property("timeout", new PropertyValue());
			op.value.longValue(topic.timeout);
			v.addElement(op);
		}
		Property p[] = new Property[v.size()];
		v.copyInto(p);
		return p;
	} else if (type == 4) {
		if (!((ObjectContextOperations)_context).isCallerInRole("Admin Role")) {
			throw new NO_PERMISSION("getProperties: THREAD_POOL");
		}
		ThreadPool tp = getThreadPool(name,true);
		Vector v = new Vector();
		synchronized (tp) {
			Property op = new Property("readers", new PropertyValue());
			op.value.longValue(tp.readers);
			v.addElement(op);
			Property op1 = new Property("writers", new PropertyValue());
			op1.value.longValue(tp.writers);
			v.addElement(op1);
			Property op2 = new Property("workers", new PropertyValue());
			op2.value.longValue(tp.workers);
			v.addElement(op2);
		}
		Property p[] = new Property[v.size()];
		v.copyInto(p);
		return p;
	} else {
		throw new BAD_PARAM("type = " + type);
	}
}

public void setProperties(int type, String name, Property[] props) {
	setProperties(type, name, props, false);
}

private void setProperties(int type, String name, Property[] props, boolean system) {
	checkService();
	if (_debug) {
		Message m = new Message(new MessageKey(new byte[0]), props, 0, "", "");
		debugLog("setProperties", name + show(m));
	}
	String principal = getUser();
	boolean set = props.length > 0;
	if (type == 0) {
		if (!((ObjectContextOperations)_context).isCallerInRole("Admin Role")) {
			throw new NO_PERMISSION("setProperties: MESSAGE_SERVICE");
		}
		Property prop = null;
		try {
			for (int i = 0; i < props.length; i++) {
				prop = props[i];
				if (prop.name.equals("debug")) {
					_debug = prop.value.booleanValue();
					_debugNetwork = _debug;
					_debugSession = _debug;
				}
			}
			// service properties are neither stored nor replicated
			return;
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			throw new BAD_PARAM(prop == null ? "?" : prop.name);
		}
	} else if (type == 1) {
		checkRoles(type + 8, name, principal);
		MessageQueue q = getMQ(name);
		Property prop = null;
		try {
			synchronized (q) {
				// An empty list resets the queue to defaults: receive and store enabled, no
				// limits, no qop. The stored row is then deleted.
				if (props.length == 0) {
					q.flags &= ~2;
					q.flags &= ~4;
					q.maximum = 0;
					q.timeout = 0;
					q.qop = null;
				}
				// Properties are applied in order. If a later entry fails, the earlier ones stay
				// applied and nothing is stored or replicated.
				for (int i = 0; i < props.length; i++) {
					prop = props[i];
					if (prop.name.equals("maximum"))
					{
						int maximum=
							(int)prop.value.longValue();
						if (maximum < 0) maximum = 0;
						q.maximum = maximum;
					}
					else if (prop.name.equals("timeout"))
					{
						int timeout=
							(int)prop.value.longValue();
						if (timeout < 0) timeout = 0;
						q.timeout = timeout;
					}
					else if (prop.name.equals("receive"))
					{
						if (prop.value.booleanValue()) {
							q.flags &= ~2;
						} else {
							q.flags |= 2;
						}
					} else if (prop.name.equals("store")) {
						if (prop.value.booleanValue()) {
							q.flags &= ~4;
						} else {
							q.flags |= 4;
						}
					} else if (prop.name.equals("qop")) {
						q.qop = prop.value.stringValue();
						if (q.qop.equals("none"))
							q.qop = null;
					} else {
						throw new org.omg.CORBA.BAD_OPERATION();
					}
				}
			}
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			throw new BAD_PARAM(prop == null ? "?" : prop.name);
		}
		// When system is true, the change is applied in memory only and is neither stored nor
		// replicated.
		if (!system) {
			// Non-default settings are stored as a comma list, e.g. "maximum=100,store=false". "."
			// stands for all defaults.
			String s = "";
			if (q.maximum > 0)
				s = add(s, "maximum=" + q.maximum);
			if (q.timeout > 0)
				s = add(s, "timeout=" + q.timeout);
			if ((q.flags & 2) != 0)
				s = add(s, "receive=false");
			if ((q.flags & 4) != 0)
				s = add(s, "store=false");
			if (q.qop != null)
				s = add(s, "qop=" + q.qop);
			if (s.equals(""))
				s = ".";
			if (!set) {
				((MessageServiceSystemOperations)_cms).deleteProps(type, name);
			} else {
				// updateProps returning false means no row exists yet, so one is inserted.
				if (!((MessageServiceSystemOperations)_cms).updateProps(
					type, name, s)) {
					((MessageServiceSystemOperations)_cms).insertProps(
						type, name, s);
				}
			}
		}
		// A queue stays in _permanentQueues only while it has explicitly set properties.
		synchronized (_permanentQueues) {
			if (set) {
				_permanentQueues.put(name, Boolean.TRUE);
			} else {
				_permanentQueues.remove(name);
			}
		}
	} else if (type == 2) {
		checkRoles(type + 8, name, principal);
		MessageTopic topic = getMT(name);
		Property prop = null;
		try {
			synchronized (topic) {
				if (props.length == 0) {
					topic.timeout = 0;
				}
				for (int i = 0; i < props.length; i++) {
					prop = props[i];
					if (prop.name.equals("timeout"))
					{
						int timeout=
							(int)prop.value.longValue();
						if (timeout < 0) timeout = 0;
						topic.timeout = timeout;
					} else {
						throw new org.omg.CORBA.BAD_OPERATION();
					}
				}
			}
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			throw new BAD_PARAM(prop == null ? "?" : prop.name);
		}
		if (!system) {
			String s = "";
			if (topic.timeout > 0)
				s = add(s, "timeout=" + topic.timeout);
			if (s.equals(""))
				s = ".";
			if (!set) {
				((MessageServiceSystemOperations)_cms).deleteProps(type, name);
			} else {
				if (!((MessageServiceSystemOperations)_cms).updateProps(
					type, name, s)) {
					((MessageServiceSystemOperations)_cms).insertProps(
						type, name, s);
				}
			}
		}
	} else if (type == 4) {
		if (!((ObjectContextOperations)_context).isCallerInRole("Admin Role")) {
			throw new NO_PERMISSION("setProperties: THREAD_POOL");
		}
		ThreadPool pool = getThreadPool(name,true);
		Property prop = null;
		// Pool settings live in the component properties under the key "[name]". For example,
		// "readers=2,writers=1,workers=0".
		String key = "[" + name + "]";
		try {
			synchronized (pool) {
				if (props.length == 0) {
					pool.readers = 0;
					pool.writers = 0;
					pool.workers = 0;
				}
				for (int i = 0; i < props.length; i++) {
					prop = props[i];
					if (prop.name.equals("readers"))
					{
						int threads=(int)prop.value.longValue();
						if (threads < 0) threads = 0;
						pool.readers = threads;
					}
					else if (prop.name.equals("writers"))
					{
						int threads=(int)prop.value.longValue();
						if (threads < 0) threads = 0;
						pool.writers = threads;
					}
					else if (prop.name.equals("workers"))
					{
						// accepted, but the value is not stored
					}
					else
					{
						throw new org.omg.CORBA.BAD_OPERATION();
					}
				}
				if (props.length == 0)
				{
					synchronized(_component) {
						_props.remove(key);
					}
				}
				else
				{
					synchronized(_component) {
						_props.put(key,
							"readers=" + pool.readers + "," +
							"writers=" + pool.writers + "," +
							"workers=" + pool.workers);
					}
					// _addThreads marks this pool as having new thread counts.
					synchronized(_addThreads) {
						_addThreads.put(name,Boolean.TRUE);
					}
				}
			}
			setComponentProperties();
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			throw new BAD_PARAM(prop == null ? "?" : prop.name);
		}
	} else {
		throw new BAD_PARAM("type = " + type);
	}
	// Replication passes the raw props list with a type-specific option value. Service-level
	// changes never reach this point because they return early.
	if (!system && _cluster != null) {
		Message m = new Message();
		if (type == 1) {
			m.options = 655360;
		} else if (type == 2) {
			m.options = 720896;
		} else {
			m.options = 786432;
		}
		m.text = name;
		m.props = props;
		replicate(m, "setProperties");
	}
}

public double[] getStatistics(int type, String name, short[] statistics) {
	checkService();
	if (_debug)
		debugLog("getStatistics", name);
	String principal = getUser();
	// Statistic ids a type does not know leave their slot at 0.0.
	double[] a = new double[statistics.length];
	// Queues report ids 1, 2, 3, 5 and 7. Topics report 4, 6 and 10. Pools report 8 and 9, the
	// average reader and writer waits.
	if (type == 1) {
		checkRoles(9, name, principal);
		MessageQueue q = getMQ(name);
		synchronized (q) {
			for (int i = 0; i < statistics.length; i++) {
				switch (statistics[i]) {
				case 1:
					a[i] = q.getAvailableMessages();
					break;
				case 2:
					a[i] = q.getDeliveredMessages();
					break;
				case 3:
					a[i] = q.getDiscardedMessages();
					break;
				case 5:
					a[i] = q.getReceiveCalls();
					break;
				case 7:
					a[i] = q.getSendCalls();
					break;
				default:
					break;
				}
			}
		}
	} else if (type == 2) {
		checkRoles(9, name, principal);
		MessageTopic topic;
		synchronized (_topics) {
			topic = getMT(name);
		}
		synchronized (topic) {
			for (int i = 0; i < statistics.length; i++) {
				switch (statistics[i]) {
				case 4:
					a[i] = topic.getPublishedMessages();
					break;
				case 6:
					a[i] = topic.getPublishCalls();
					break;
				case 10:
					a[i] = topic.selectors.size();
					break;
				default:
					break;
				}
			}
		}
	} else if (type == 4) {
		checkRoles(4, name, principal);
		ThreadPool pool = getThreadPool(name,true);
		synchronized (pool) {
			for (int i = 0; i < statistics.length; i++) {
				switch (statistics[i]) {
				case 8:
					a[i] = pool.readerQueue.getAverageWait();
					break;
				case 9:
					a[i] = pool.writerQueue.getAverageWait();
					break;
				default:
					break;
				}
			}
		}
	} else {
		for (int i = 0; i < statistics.length; i++) {
			switch (statistics[i]) {
			case 1:
				synchronized (_countAvailableMessagesLock) {
					a[i] = _countAvailableMessages;
				}
				break;
			case 2:
				synchronized (_countDeliveredMessagesLock) {
					a[i] = _countDeliveredMessages;
				}
				break;
			case 3:
				synchronized (_countDiscardedMessagesLock) {
					a[i] = _countDiscardedMessages;
				}
				break;
			case 4:
				synchronized (_countPublishedMessagesLock) {
					a[i] = _countPublishedMessages;
				}
				break;
			case 5:
				synchronized (_receiveCallsLock) {
					a[i] = _receiveCalls;
				}
				break;
			case 6:
				synchronized (_publishCallsLock) {
					a[i] = _publishCalls;
				}
				break;
			case 7:
				synchronized (_sendCallsLock) {
					a[i] = _sendCalls;
				}
				break;
			default:
				break;
			}
		}
	}
	return a;
}

}
