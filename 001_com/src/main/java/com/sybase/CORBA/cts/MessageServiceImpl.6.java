package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageKey;
import CtsComponents.Property;
import CtsComponents.PropertyValue;
import com.sybase.CORBA.expr.Expression;
import com.sybase.CORBA.expr.Parser;
import com.sybase.CORBA.hex.BinaryToString;
import com.sybase.jaguar.server.Jaguar;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;

public class MessageServiceImpl {

	//
	// Timeouts
	//

	// entry in the LRU list of a timeout chain
	class Timeout {
		TimeoutChain tc;
		Timeout nextLRU;
		Timeout nextMRU;
		int then;
		int why;

		void timeout(int why) {
		}

		// adds this entry to the chain for the given timeout (seconds),
		// creating the chain when first needed
		void addTimeout(int why, int timeout) {
			TimeoutChain tc;
			synchronized (_timeout) {
				tc = (TimeoutChain) _timeout.get(new Integer(timeout));
				if (tc == null) {
					tc = new TimeoutChain();
					tc.timeout = timeout;
					// New chains go to the front of the list walked by the timer thread.
					if (_firstTimeoutChain != null)
						tc.next = _firstTimeoutChain;
					_firstTimeoutChain = tc;
					_timeout.put(new Integer(timeout), tc);
				}
			}
			// Added outside the _timeout lock; only chain lookup and creation need it.
			tc.add(this, why);
		}
	}

	// compiled message selector
	class Selector {
		MessageQueue parent;
		String text;
		Expression expr;
		String topic;
		boolean other;
	}

	// compiled selector kept with a hit count
	class CachedSelector extends Timeout {
		String text;
		Expression expr;
		String topic;
		boolean other;
		int hits;

		public void timeout(int why) {
			// drop rarely used selectors, otherwise keep for another period
			if (hits < 10) {
				synchronized (_selectorCache) {
					// Removes the entry only if the cache still maps this text to this object, so
					// a newer entry for the same text is kept.
					if (_selectorCache.get(text) == this)
						_selectorCache.remove(text);
				}
				return;
			}
			// A selector used at least 10 times in the hour stays cached, and its count starts
			// again for the next hour.
			hits = 0;
			addTimeout(1, 3600);
		}

		Selector getSelector() {
			Selector s = new Selector();
			s.text = text;
			s.expr = expr;
			s.topic = topic;
			s.other = other;
			return s;
		}
	}

	// thread pool configuration and its client queues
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

	private String _systemUser;

	private String _component = "?"; // instance of CMS
    private Properties _props; // configuration properties

	// static configuration information
	private boolean _debug;
	private MessageServiceSystem _cms;

	// count of messages delivered
	private long _countDeliveredMessages;

	// object to lock when reading/writing count
	private Object _countDeliveredMessagesLock = new Object();

	// collection of queues which are instances of MessageQueue class
	private Hashtable _queues = new Hashtable();

	private int _receiveTimeout; // default receive timeout (seconds)
	private int _sessionTimeout; // sessionTimeout for all queues (0 for permanent queues)

	// collection of permanent queues
	private Hashtable _permanentQueues = new Hashtable();

	private Hashtable _selectorCache = new Hashtable();

	// collection of topics (may or may not have subscribers)
	private Hashtable _topics = new Hashtable();

	private Hashtable _threadPools = new Hashtable();

	// calendar field names
	private static Hashtable _calField;

	// calendar day and month names
	private static Hashtable _calValue;

	// timeout chains by timeout (seconds)
	private Hashtable _timeout = new Hashtable();
	private TimeoutChain _firstTimeoutChain;

	private static int _lastID;
	private static Object _lockID;
	private int _threadIndex;

	//
	// Message formatting, logging, filtering, and misc.
	//

	private String show(String prefix, Message m) {
		if (prefix == null)
			prefix = "";
		else
			prefix += " ";
		String s = "";
		MessageEnv env = new MessageEnv(this, m);
		for (int i = 0; i < m.props.length; ++i) {
			String name = m.props[i].name;
			// Unnamed properties are shown by position, starting at "#1".
			if (name.length() == 0)
				name = "#" + (i + 1);
			int type = m.props[i].value.discriminator();
			Object value = env.get(name);
			if (value == null)
				value = "NULL";
			if (value instanceof byte[]) {
				byte[] bytes = (byte[]) value;
				value = BinaryToString
						.convert(bytes, 0, bytes.length);
			}
			// Values of discriminator 2 or 10 are shown in quotes.
			if ((type == 2)
					|| (type == 10))
				value = "'" + value.toString() + "'";
			s += (", " + name + " = " + value);
		}
		s += show(m.options);
		if (m.replyTo.length() > 0)
			s += (", replyTo = '" + m.replyTo + "'");
		if (m.text.length() > 0)
			s += (", text = '" + m.text + "'");
		return "\n                             (" + prefix + name(m) + s
				+ ")";
	}

	private String show(int flags) {
		String s = "";
		if ((flags & 1) != 0)
			s += ", PERSISTENT";
		if ((flags & 2) != 0)
			s += ", REPLICATED";
		if ((flags & 4) != 0)
			s += ", REQUIRES_ACKNOWLEDGE";
		if ((flags & 8) != 0)
			s += ", REQUIRES_TRANSACTION";
		if ((flags & 0x10) != 0)
			s += ", WAS_NOT_ACKNOWLEDGED";
		if ((flags & 0x20) != 0)
			s += ", IGNORE_DUPLICATE_KEY";
		if ((flags & 0x40) != 0)
			s += ", REPLICATE_TO_MIRRORS";
		return s;
	}

	private void writeLog(String message) {
		// Logging failures are swallowed so a log error never breaks the caller.
		try {
            Jaguar.writeLog(true, message);
		} catch (Exception ex) {
			// logging is not available
		}
	}

	private void debugLog(String prefix, String message) {
		writeLog("DEBUG: " + _component + "/" + prefix + ": " + message);
	}

	private void errorLog(String prefix, String message) {
		writeLog("ERROR: " + _component + "/" + prefix + ": " + message);
	}

	// check equality of two byte arrays
	private boolean equal(int len, byte[] a, int ia, byte[] b, int ib) {
		// Returns false rather than throwing when either range runs past its array.
		if ((ia + len) > a.length || (ib + len) > b.length)
			return false;
		for (int i = 0; i < len; i++)
			if (a[ia + i] != b[ib + i])
				return false;
		return true;
	}

	private boolean equal(byte[] a, byte[] b) {
		return equal(a.length, a, 0, b, 0);
	}

	// current time in seconds
	int time() {
		// Seconds since the epoch, truncated to int; timeouts store and compare these values.
		return (int) (System.currentTimeMillis() / 1000L);
	}

	static {
		_calField = new Hashtable();
		_calField.put("hour", new Integer(Calendar.HOUR));
		_calField.put("hour_of_day", new Integer(Calendar.HOUR_OF_DAY));
		_calField.put("minute", new Integer(Calendar.MINUTE));
		_calField.put("second", new Integer(Calendar.SECOND));
		_calField.put("year", new Integer(Calendar.YEAR));
		_calField.put("month", new Integer(Calendar.MONTH));
		_calField.put("date", new Integer(Calendar.DATE));
		_calField.put("day_of_month", new Integer(Calendar.DAY_OF_MONTH));
		_calField.put("day_of_week", new Integer(Calendar.DAY_OF_WEEK));
		_calField.put("day_of_week_in_month", new Integer(Calendar.DAY_OF_WEEK_IN_MONTH));
		_calField.put("day_of_year", new Integer(Calendar.DAY_OF_YEAR));
		_calField.put("week_of_month", new Integer(Calendar.WEEK_OF_MONTH));
		_calField.put("week_of_year", new Integer(Calendar.WEEK_OF_YEAR));
		_calValue = new Hashtable();
		_calValue.put("monday", new Integer(Calendar.MONDAY));
		_calValue.put("tuesday", new Integer(Calendar.TUESDAY));
		_calValue.put("wednesday", new Integer(Calendar.WEDNESDAY));
		_calValue.put("thursday", new Integer(Calendar.THURSDAY));
		_calValue.put("friday", new Integer(Calendar.FRIDAY));
		_calValue.put("saturday", new Integer(Calendar.SATURDAY));
		_calValue.put("sunday", new Integer(Calendar.SUNDAY));
		_calValue.put("january", new Integer(Calendar.JANUARY));
		_calValue.put("february", new Integer(Calendar.FEBRUARY));
		_calValue.put("march", new Integer(Calendar.MARCH));
		_calValue.put("april", new Integer(Calendar.APRIL));
		_calValue.put("may", new Integer(Calendar.MAY));
		_calValue.put("june", new Integer(Calendar.JUNE));
		_calValue.put("july", new Integer(Calendar.JULY));
		_calValue.put("august", new Integer(Calendar.AUGUST));
		_calValue.put("september", new Integer(Calendar.SEPTEMBER));
		_calValue.put("october", new Integer(Calendar.OCTOBER));
		_calValue.put("november", new Integer(Calendar.NOVEMBER));
		_calValue.put("december", new Integer(Calendar.DECEMBER));
		_lockID = new Object();
	}

	//
	// thread one
	// publishes the clock topics every second
	//
	void clock() {
		if (_debug) debugLog("clock", "(running)");
		try {
			int then = time();
			while (true) {
				int now = time();
				// The clock went backwards, so the loop restarts one hour back and republishes up
				// to 3600 seconds of ticks.
				if (now < then) {
					errorLog("clock", "Warning! Somebody reset the clock!");
					then = now - 3600;
				}

				// Every second since the last pass is published in order, so a late wakeup still
				// emits each second topic once.
				for (int t = then + 1; t <= now; t += 1) {
					// Widened to long before multiplying, because seconds times 1000 overflows an
					// int.
					long mt = t * 1000L; // MILLISECONDS

					Date date = new Date(mt);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					int h = calendar.get(Calendar.HOUR_OF_DAY); // get hour of day
					int m = calendar.get(Calendar.MINUTE); // get minute
					int s = calendar.get(Calendar.SECOND); // get second

					// publish to <second:ss> topic
					time("<second:" + time2(s) + ">", mt);
					// Minute and hour:minute topics are published once per minute, on second 0.
					if (s == 0) {
						// publish to <minute:mm> topic
						time("<minute:" + time2(m) + ">", mt);
						// publish to <hh:mm> topic
						time("<" + time2(h) + ":" + time2(m) + ">", mt);
					}
				}

				then = now;
				// Sleeps to the next whole-second boundary; at 12.300 s it sleeps 700 ms.
				java.lang.Thread.sleep(1000 - (int) (System.currentTimeMillis() % 1000));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			errorLog("clock", "thread exited");
		}
	}

	//
	// thread two
	// polls once a second for timeouts
	//
	// timeouts are a linked list of timeout chains
	// each timeout chain maintains an LRU queue of timeout entries
	//
	void timer() {
		if (_debug) debugLog("timer", "(running)");
		try {
			while (true) {
				int now = time();
				for (TimeoutChain tc = _firstTimeoutChain; tc != null;) {
					while (true) {
						Timeout mq;
						synchronized (tc) {
							mq = tc.lru;
						}
						// Each chain is kept oldest-first, so the first entry not yet due ends the
						// scan of that chain; with then = 100 and a 3600 s chain the entry fires
						// once now reaches 3700.
						if (mq == null || mq.then + tc.timeout > now) {
							tc = tc.next;
							break;
						}
						// The reason is taken from the chain when the entry is unlinked, and a
						// zero reason delivers no callback.
						int why = tc.unlink(mq);
						if (why != 0)
							mq.timeout(why);
					}
				}
				java.lang.Thread.sleep(1000L);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			errorLog("timer", "thread exited");
		}
	}

	//
	// clock publisher
	//
	private void time(String name, long millis) {
		synchronized (_topics) {
			// Clock messages are built only for topics that already exist.
			if (_topics.get(name) == null)
				return;
		}
		Message message = new Message();
		message.key = getMessageKey();
		message.props = new Property[2];
		message.props[0] = new Property("@t", new PropertyValue());
		message.props[0].value.doubleValue(millis);
		Timestamp t = new Timestamp(millis);
		message.props[1] = new Property("ts", new PropertyValue());
		// Timestamp.toString adds fractional seconds; the first 19 characters keep date and time
		// to the second.
		message.props[1].value.stringValue(t.toString().substring(0, 19));
		message.replyTo = "";
		message.text = "";
		publish(name, message, 0);
	}

	private String time2(int i) {
		// Pads to two digits so 7 gives "07" in topic names like "<minute:07>".
		if (i < 10)
			return "0" + i;
		return new Integer(i).toString();
	}

	//
	// Message subscription and selection
	//

	/*
	* converts expression string to compiled expression
	* with additional information (caching)
	*   - topic - the single topic the expression matches, from oneTopic()
	*/
	Selector getCS(String topic) {
		CachedSelector cs = null;
		synchronized (_selectorCache) {
			cs = (CachedSelector) _selectorCache.get(topic);
			if (cs == null) {
				cs = new CachedSelector();
				cs.text = topic;
				try {
					cs.expr = Parser.parse(_debug, topic, 2);
				} catch (Throwable t) {
					t.printStackTrace();
					// A selector that does not parse is reported to the caller as BAD_PARAM
					// carrying the selector text.
					throw new BAD_PARAM(topic);
				}
				cs.topic = cs.expr.oneTopic();
				cs.other = cs.expr.anyOther();

				// expire with timeout
				cs.addTimeout(1, 3600);
			}
			// Counted under the cache lock so the hourly timeout sees every hit.
			cs.hits += 1;
		}
		// Each caller gets its own Selector copy, so setting parent on it leaves the cached entry
		// unchanged.
		return cs.getSelector();
	}

	//
	// Queues and queue management
	//
	MessageQueue getMQ(String name) {
		MessageQueue mq = null;
		boolean firstTime = false;
		synchronized (_queues) {
			mq = (MessageQueue) _queues.get(name);
			if (mq == null) {
				firstTime = true;
				mq = new MessageQueue(name);
				mq.pool = this.getSystemThreadPool();
				// Queue names starting with "<" or "[" get timeout 0, which close() treats as
				// permanent, and flag 2.
				if ((name.startsWith("<")) || (name.startsWith("["))) {
					mq.timeout = 0;
					mq.flags |= 2;
				} else {
					mq.timeout = _sessionTimeout;
				}
				_queues.put(name, mq);
			}
		}
		// Only the thread that created the queue loads it, and outside the _queues lock so loading
		// blocks other queues less.
		if (firstTime)
			synchronized (mq) {
				mq.load();
			}
		synchronized (mq) {
			// Every access through getMQ or getActiveMQ renews the session timeout.
			mq.addSessionTimeout();
		}
		return mq;
	}

	// get active MessageQueue
	// returns null if not already active
	MessageQueue getActiveMQ(String name) {
		MessageQueue mq = null;
		synchronized (_queues) {
			mq = (MessageQueue) _queues.get(name);
		}
		if (mq != null) {
			synchronized (mq) {
				mq.addSessionTimeout();
			}
		}
		return mq;
	}

	void checkActiveTempMQ(String queueName, boolean restricted) {
		if (restricted)
			return;
		if (tempQueue(queueName)) {
			if (getActiveMQ(queueName) == null)
				throw new OBJECT_NOT_EXIST(queueName
						+ " is not active in this server");
		}
	}

	private boolean tempQueue(String queueName) {
		synchronized (_permanentQueues) {
			return (_permanentQueues.get(queueName) == null);
		}
	}

	//
	// Miscellaneous
	//

	private String getProperty(String name, String props) {
		// Reads one value from a "readers=3,writers=2" list; getProperty("writers", ...) gives
		// "2", and an absent name gives "".
		String match = name + "=";
		int i = props.indexOf(match);
		if (i == -1)
			return "";
		int j = props.indexOf(',', i);
		if (j == -1)
			j = props.length();
		return props.substring(i + match.length(), j);
	}

	/*
	 * mark message as acknowledged the message might be in the cache or in the database
	 */
	private void acknowledge(String name, MessageKey key) {
		try {
			// Errors here are only logged, never passed to the caller.
			getMQ(name);
			unlock(name, key, true);
		} catch (Exception e) {
			e.printStackTrace();
			errorLog("acknowledge", e.toString());
		}
	}

	/*
	* cancel blocked receive
	*/
	void cancel(String name, MessageKey key) {
		Message message = new Message();
		message.key = getMessageKey();
		message.props = new Property[2];
		message.replyTo = "";
		message.text = "";
		message.props[0] = new Property("", new PropertyValue());
		message.props[0].value.stringValue(name);
		message.props[1] = new Property("", new PropertyValue());
		message.props[1].value.binaryValue(key.value);
		send("<cancel>", message, 10);
	}

	//
	// Queue Management
	//

	/**
	* checks that the accessKey is valid for the named queue
	* - returns normaly if name and accessKey are valid for this queue
	* - throws OBJECT_NOT_EXIST if not
	*/
	public void check(String queueName, byte[] accessKey) {
		MessageQueue mq = getMQ(queueName);
		synchronized (mq) {
			// Lengths are compared before equal() because equal() only checks the first a.length
			// bytes of b.
			if (mq.accessKey == null || accessKey.length != mq.accessKey.length
					|| !equal(accessKey, mq.accessKey)) {
				throw new OBJECT_NOT_EXIST(
						"queue was closed, or owner has changed");
			}
		}
	}

	/*
	* closes the named temporary queue
	* - throws NO_PERMISSION for a permanent queue
	*/
	public void close(String queueName) {
		// Only the system user may close, receive, recover, lock or unlock.
		if (!getUser().equals(_systemUser))
			throw new NO_PERMISSION();
		MessageQueue mq = getMQ(queueName);
		synchronized (mq) {
			// Timeout 0 marks a permanent queue, set in getMQ.
			if (mq.timeout == 0)
				throw new NO_PERMISSION("cannot close permanent queue");
			// Flag 1 makes a receive that is waiting on this queue throw OBJECT_NOT_EXIST once it
			// wakes.
			mq.flags |= 1;
			if (mq.why == 2) {
				mq.cancelReceiveTimeout();
				mq.addTimeout(2, 0);
			} else {
				mq.addTimeout(4, 0);
			}
		}
	}

	//
	// Message deliver/acknowledge/recover
	//

	/**
	* deliver one or more messages
	*   - if debuging, log every delivered message
	*   - adjust count of delivered messages
	*/
	public Message[] receive(String name, int count, int timeout, int flags) {
		if (!getUser().equals(_systemUser))
			throw new NO_PERMISSION();
		// A negative timeout means the configured default; zero means do not wait.
		if (timeout < 0)
			timeout = _receiveTimeout;

		MessageQueue mq = getMQ(name);
		synchronized (mq) {
			mq.lastRequest = time();

			Vector qm = null;
			int n = 0; // count of delivered messages

			// keeps trying now if necessary waits to deliver messages
			while (true) {
				qm = mq.receive(count, flags);
				n = qm.size();

				// check if required number of messages are in queue
				if ((n != 0) || (timeout <= 0))
					break;

				// wait for new messages to arrive in queue
				if (_debug)
					debugLog("receive", name + " (waiting)");
				try {
					// the session timeout is disabled while waiting
					mq.disableSessionTimeout();
					// Waits at most once: timeout is cleared afterwards, so the next pass returns
					// whatever is there, possibly nothing.
					mq.wait(timeout * 1000);
					mq.enableSessionTimeout();
					timeout = 0; // next time will not bother waiting
					if ((mq.flags & 1) != 0)
						throw new OBJECT_NOT_EXIST();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// return the Messages deleted from the Queue
			Message[] messages = new Message[n];
			for (int i = 0; i < n; ++i) {
				Message m = ((QueuedMessage) qm.elementAt(i)).message;
				messages[i] = m;

				// message is no longer persistent once it is delivered
				if (((m.options & 1) != 0)
						&& ((m.options & 4) == 0)
						&& ((flags & 8) == 0))
					((MessageServiceSystemOperations) _cms).delete(name, m.key);

				// debug to log-file only
				if (_debug)
					debugLog("receive", show("delivered", m));
			}

			// debug only summary
			if (_debug) {
				if (n == 0)
					debugLog("receive", name + " (timeout)");
				else
					debugLog("receive", name + " (" + n + " message"
							+ ((n == 1) ? "" : "s") + ")");
			}

			// count of delivered messages
			synchronized (_countDeliveredMessagesLock) {
				// Counted under its own lock because receive runs under different queue locks.
				_countDeliveredMessages += (long) n;
			}

			mq.lastReply = time();

			return messages;
		}
	}

	/**
	* used between transactions to recover queues
	*/
	public void recover(String name ) {
		if (!getUser().equals(_systemUser))
			throw new NO_PERMISSION();
		if (_debug)
			debugLog("recover", name);
		MessageQueue mq = getMQ(name);
		synchronized (mq) {
			mq.recover();
		}
	}

	/*
	* set message lock
	* a persistent message is deleted once it is locked
	*/
	public void lock(String name, MessageKey key) {
		if (!getUser().equals(_systemUser))
			throw new NO_PERMISSION();
		if (_debug) {
			debugLog("acknowledge", name + show(key));
			debugLog("lock", name + show(key));
		}

		MessageQueue mq = getMQ(name);
		QueuedMessage qm;
		synchronized (mq) {
			qm = mq.lock(key);
		}
		// No lock could be taken on the key, so the caller's transaction is rolled back.
		if (qm == null)
			throw new TRANSACTION_ROLLEDBACK();
		// now we have the lock on the QueuedMessage

		// delete persistent message
		if ((qm.message.options & 1) != 0)
			try {
				delete(name, key);
			} catch (Throwable t) {
				t.printStackTrace();
				throw new TRANSACTION_ROLLEDBACK();
			}
	}

	/*
	* remove message lock, or drop the message when acknowledged
	*/
	public void unlock(String name, MessageKey key, boolean acknowledge) {
		if (!getUser().equals(_systemUser))
			throw new NO_PERMISSION();
		MessageQueue mq = getMQ(name);

		if (acknowledge) {
			// message is no longer needed and can be dropped
			QueuedMessage qm = null;
			synchronized (mq) {
				qm = mq.find(key);
			}

			// Only a persistent message with lock below 2 is deleted from the database; any other
			// is just removed from the queue.
			if (qm != null && qm.lock < 2
					&& (qm.message.options & 1) != 0) {
				// message in persistent storage so delete from db
				if (_debug)
					debugLog("acknowledge", name + show(key));
				// When the database delete returns false nothing more is done and no unlock is
				// logged.
				if (!((MessageServiceSystemOperations) _cms).delete(name, key))
					return;
			} else {
				mq.remove(key);
			}
		} else {
			// remove ONE lock
			synchronized (mq) {
				mq.unlock(key);
			}
		}

		if (_debug)
			debugLog("unlock", name + "\n"
							+ "                             (" + (acknowledge ? "deleted " : "")
							+ name(key) + ")");
	}

	//
	// MessageTopics
	//

	private MessageTopic getMT(String topic) {
		// A null topic is stored under "<#any#>".
		if (topic == null)
			topic = "<#any#>";
		MessageTopic mt = (MessageTopic) _topics.get(topic);
		if (mt == null) {
			mt = new MessageTopic(topic);
			_topics.put(topic, mt);
		}
		return mt;
	}

	//
	// thread pools
	//

	// get named thread pool
	// create if not there and create flag is on
	private ThreadPool getThreadPool(String name, boolean create) {
		synchronized (_threadPools) {
			ThreadPool pool = (ThreadPool) _threadPools.get(name);
			if (pool == null && create) {
				// create the pool when first requested
				pool = new ThreadPool(name);

				// get pool configuration (defaults for system pool)
				if (name.equals("<system>")) {
					// The system pool has fixed sizes and ignores configuration.
					pool.readers = 3;
					pool.writers = 2;
					pool.workers = 1;
				} else {
					// Pool settings come from the property named by the pool in brackets, in the
					// comma list read by getProperty.
					String poolProperties = _props.getProperty("[" + name + "]", "");
					pool.readers = -1;
					String s = getProperty("readers", poolProperties);
					if (s.length() > 0) {
						try {
							pool.readers = Integer.parseInt(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A missing, unparsable or negative count becomes 0.
					if (pool.readers < 0)
						pool.readers = 0;
					pool.writers = -1;
					s = getProperty("writers", poolProperties);
					if (s.length() > 0) {
						try {
							pool.writers = Integer.parseInt(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (pool.writers < 0)
						pool.writers = 0;
					pool.workers = -1;
					s = getProperty("workers", poolProperties);
					if (s.length() > 0) {
						try {
							pool.workers = Integer.parseInt(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (pool.workers < 0)
						pool.workers = 0;
				}

				_threadPools.put(name, pool);
			}
			return pool;
		}
	}

	// gets system thread pool
	private ThreadPool getSystemThreadPool() {
		return getThreadPool("<system>", true);
	}
}
