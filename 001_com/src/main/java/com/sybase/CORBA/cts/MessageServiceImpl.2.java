package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageKey;
import com.sybase.CORBA.expr.Expression;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;
import org.omg.CORBA.PERSIST_STORE;

public class MessageServiceImpl {

	class Timeout {
		int           why;		/* what the timeout means */
		int           then;
		Timeout       nextMRU;		/* for MRU linked list of structures */
		Timeout       nextLRU;		/* for LRU linked list of structures */
		TimeoutChain  tc;		/* the chain we are on */
		
		void
		timeout(int why) {
		}
		
		void
		addTimeout(int why, int delay) {
			TimeoutChain tc;
			synchronized (_timeout) {
				// There is one shared chain for each distinct delay. A new chain is pushed on the
				// head of the chain list.
				tc = (TimeoutChain) _timeout.get(new Integer(delay));
				if(tc == null) {
					tc = new TimeoutChain();
					tc.timeout = delay;
					if(_firstTimeoutChain != null) {
						tc.next=_firstTimeoutChain;
					}
					_firstTimeoutChain=tc;
					_timeout.put(new Integer(delay),tc);
				}
			}
			// This is called outside the _timeout lock. The lock only guards the lookup and
			// creation of the chain.
			tc.add(this,why);
		}
	}

	private String  _localHostPort = ".";
	private boolean _debug;
	private boolean _debugSession;
	private MessageServiceSystem _cms;
	private String  _mlSelect;
	private String  _msSelect;
	private String  _mpSelect;
	private String  _mqSelect;
	private long    _countAvailableMessages;
	private Object  _countAvailableMessagesLock = new Object();
	private long    _countDiscardedMessages;
	private Object  _countDiscardedMessagesLock = new Object();
	private Hashtable _queues = new Hashtable();
	Lock            _publishLock = new Lock();

	class MessageQueue extends Timeout {
		String        name;
		MessageClient client;		/* client waiting for a message, if any */
		ThreadPool    pool;		/* thread pool to use for pushing messages */
		int           flags;
		byte[]        accessKey;
		int           maximum;		/* max number of messages permitted at a time */
		int           timeout;
		String        qop;		/* quality of protection */
		Vector        listeners;	/* a list of url string (plus other info) per listener */
		Vector        selectors;	/* the content-based selectors on this queue */
		
		private int   _ready;		/* number of messages ready for receive */
		private int   _available;	/* number of messages available in queue */
		private long  _delivered;
		private long  _discarded;
		private long  _receives;
		private long  _sends;
		
		private QueuedMessage
		 _first;		/* first message in the queue */
		private QueuedMessage
		 _last;			/* last message in the queue */
		
		int queueOpened;
		int lastMessage;
		int lastRequest;
		int lastReply;

		
		MessageQueue(String name) {
			this.name = name;
			queueOpened = time();
		}

		public String
		toString() {
			return "queue "+ name;
		}

		void
		load() {

			// Temporary queues are never loaded from the store.
			if(temp())
				return;

			if(_debug)
				debugLog("load",name);
            
        		Connection c = null;
			try {
			c = getConn();
			
    			PreparedStatement p = c.prepareStatement(_mpSelect);
			p.setInt(1,1);
			setString(p,2,name);

    			ResultSet rs = p.executeQuery();

			while(rs.next()) {
				String properties = getString(rs,1);
				
				// A missing, unparsable or negative maximum ends up as 0, which means no limit.
				// The timeout below is handled the same way.
				maximum = -1;
				String maximumValue = getProperty("maximum",properties);
				if(maximumValue.length() > 0) {
					try {
						maximum = Integer.parseInt(maximumValue);
					} catch (Exception e) { e.printStackTrace(); }
				}
				if(maximum < 0) {
					maximum = 0;
				}
					
				timeout = -1;
				String timeoutValue = getProperty("timeout",properties);
				if(timeoutValue.length() > 0) {
					try {
						timeout = Integer.parseInt(timeoutValue);
					} catch (Exception e) { e.printStackTrace(); }
				}
				if(timeout < 0) {
					timeout = 0;
				}
				
				// Flag bit 2 is set by receive=false and flag bit 4 by store=false.
				if(properties.indexOf("receive=false")!=-1) {
					flags |= 2;
				}
				
				if(properties.indexOf("store=false")!=-1) {
					flags |= 4;
				}

				qop = getProperty("qop",properties);
				if(qop.equals("")||qop.equals("none")) {
					qop = null;
				}
			}

			// Listeners have to be loaded before the messages, because the message filter below
			// looks at them.
			p = c.prepareStatement(_mlSelect);
			setString(p,1,name);

    			rs = p.executeQuery();

			while(rs.next()) {
				String url = com.sybase.CORBA.utf.BinaryToString.convert(getBytes(rs,2));
				
				addListener(new Listener(url));
			}
			rs.close();
			p.close();

			p = c.prepareStatement(_msSelect);
			setString(p,1,name);

    			rs = p.executeQuery();

			while(rs.next()) {
				String filter = com.sybase.CORBA.utf.BinaryToString.convert(getBytes(rs,2));

					Selector s=getCS(filter);

					if(_debug)
						debugLog("load","queue "+name+" (selector "+s.text+")");
		
					_publishLock.acquireUpdateLock();
					try {
						addSelector(s);
					} finally {
						_publishLock.releaseUpdateLock();
					}
			}
			
			rs.close();
			p.close();

			p = c.prepareStatement(_mqSelect);
			setString(p,1,name);

    			rs = p.executeQuery();

			while(rs.next()) {
				String own = getString(rs,1);
				int length = rs.getInt(2);
				// The stored bytes are cut to the recorded length before decoding.
				byte[] data = fixLength(getBytes(rs,3), length);
				Message m = getMessage(data);
				
				// A message is kept if this host owns it, or if it lacks option bit 2 and the
				// queue has no listeners.
				if(own.equals(_localHostPort) || ((m.options & 2)==0 && (listeners == null || listeners.size() == 0))) {		

					add(new QueuedMessage(m, null),false);

					if(_debug)
						debugLog("load",show("loaded",m));
				}
			}
			rs.close();
			p.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is raised as PERSIST_STORE. The connection is still released.
				throw new PERSIST_STORE(e.toString());
			} finally {
				release(c);
			}
		}

		boolean
		addListener(Listener l) {
			int a, len;

			if(listeners==null)
				listeners = new Vector();

			len = listeners.size();

			for(a=0; a < len; a++) {
				Listener e = (Listener) listeners.elementAt(a);
				// Listeners are unique by url. A duplicate is not added.
				if(e.url.equals(l.url)) {
					return false;
				}
			}

			listeners.addElement(l);

			return true;
		}

		boolean
		addSelector(Selector s) {
			int a, len;
			MessageTopic mt;

			// The parent is set even when the selector turns out to be a duplicate by text and is
			// not added.
			s.parent=this;

			if(selectors == null)
				len=0;
			else
				len = selectors.size();

			for(a = 0; a < len; a++) {
				Selector abs = (Selector) selectors.elementAt(a);
				if(abs.text.equals(s.text)) {
					return false;
				}
			}

			if(selectors == null)
				selectors = new Vector();

			selectors.addElement(s);

			mt=getMT(s.topic);

			mt.addSelector(s);

			return true;
		}


		boolean
		removeSelector(Selector s) {
			int a, len;
			MessageTopic mt;

			if(selectors == null)
				len=0;
			else
				len = selectors.size();

			for(a = 0; a < len; a++) {
				Selector abs = (Selector) selectors.elementAt(a);
				// The match is by identity, not by text. When the list empties it is set back to
				// null, which is what ends the loop in sessionTimeout.
				if(abs == s) {
					selectors.removeElementAt(a);

					if(selectors.size()==0)
						selectors=null;

					break;
				}
			}

			if(a==len)
				return false;

			mt=getMT(s.topic);

			mt.removeSelector(s);

			return true;
		}

		int
		ready() {
			return _ready;
		}
		
		void
		add(QueuedMessage m, boolean inc) {
			if(inc)
				_sends += 1;
			// A maximum of 0 means no limit. Otherwise the oldest messages are dropped from the
			// head until there is room, so a full queue keeps the newest messages.
			while(maximum > 0 && _available >= maximum) {
				// Option bit 1 marks a message with a stored copy, so the stored copy is deleted
				// along with it.
				if((m.message.options & 1)!=0) {
					((MessageServiceSystemOperations)_cms).delete(name,m.message.key);
				}
				_discarded++;
				synchronized(_countDiscardedMessagesLock) {
					_countDiscardedMessages += 1;
				}
				// A locked message is already left out of _ready, so only an unlocked head lowers
				// it.
				if(_first.lock == 0)
					_ready -= 1;
				_available -= 1;
				synchronized(_countAvailableMessagesLock) {
					_countAvailableMessages -= 1;
				}
				_first = _first.next;
				if(_first == null)
					_last=null;
			}
			m.owner = this;
			if(_first == null) {
				_first = m;
				_last = m;
				m.next = null;
			} else if(m.priority > _last.priority) {
				QueuedMessage fm,lm;
				fm=_first;
				lm=_first;
				// The walk always stops before running off the end, because the tail has a lower
				// priority than m. For priorities 5,3,1 a new 3 lands after the old 3 and before
				// the 1.
				while(fm.priority >= m.priority) {
					lm=fm;
					fm=fm.next;
				}
				/* a message of the highest priority goes to the head of the queue */
				if(fm == _first)
					_first=m;
				else
					lm.next=m;
				m.next=fm;
			} else {
				_last.next = m;
				m.next = null;
				_last = m;
			}
			_ready += 1;
			_available += 1;
			synchronized(_countAvailableMessagesLock) {
				_countAvailableMessages += 1;
			}
			// A per-message timer is set only when it would fire before the queue's own timeout,
			// or when the queue has none.
			if(m.timeout > 0 && (timeout == 0 || timeout > m.timeout))
				m.addMessageTimeout();
			if(_debugSession)
				lastMessage = time();
		}

		/**
		 * This blocks until a message is ready. An interrupt is printed and the wait resumes. The
		 * first unlocked message is unlinked and returned.
		 */
		synchronized QueuedMessage
		first() {
			while(true) {
				if(_ready == 0) {
					try {
						wait();
					} catch(InterruptedException ignore) {
						ignore.printStackTrace();
					}
					continue;
				}

				QueuedMessage m,lm;
				m = null;
				lm = _first;
				while(lm != null) {
					if(lm.lock == 0) {
						if(m == null) {
							_first = lm.next;
							if(_first == null) {
								_last = null;
							}
						} else {
							m.next = lm.next;
							if(lm == _last) {
								_last = m;
							}
						}
						_ready -= 1;
						_available -= 1;
						synchronized(_countAvailableMessagesLock) {
							_countAvailableMessages -= 1;
						}
						return lm;
					}
					m = lm;
					lm = lm.next;
				}
			}
		}

		Message[]
		list(Expression parsedExpression, MessageKey key, int maxMessages) throws Exception {
			QueuedMessage m;
			Vector        v;

			// An empty key lists from the head. A non-empty key skips every message up to and
			// including the one with that key, so the key works as a cursor.
			if(key.value.length == 0)
				key = null;

			v = new Vector((maxMessages > 0) ? maxMessages : _available);
			m = _first;
			while(m != null) {
				if(key != null) {
					if(equal(key.value,m.message.key.value))
						key = null;
				}  else {
  					MessageEnv messageEnv = null;
					messageEnv = new MessageEnv(MessageServiceImpl.this, m.message);

					if(parsedExpression.evaluate(_debug,messageEnv).booleanValue()) {
						v.addElement(m.message);
					}
					// A maxMessages of 0 or less sets no limit.
					if(v.size() == maxMessages)
						break;
				}
				m = m.next;
			}
			Message[] data = new Message[v.size()];
			v.copyInto(data);
			return data;
		}

		/**
		 * Option bit 4, on the call or on the message, means the message is locked (lock 1) and
		 * stays queued. Such a message leaves _ready but not _available. Otherwise it is unlinked.
		 * m trails as the last node still in the list.
		 */
		Vector
		receive(int max, int options) {
			QueuedMessage m,lm;
			Vector        v;
			
			_receives += 1;
			
			v = new Vector(_ready);
			
			m=null;
			lm = _first;
			while(lm != null) {
				if(lm.lock == 0) {
					if(((options | lm.message.options) & 4)!=0) {
						lm.lock = 1;
						_ready -= 1;
						/* the locked message stays in the queue */
						m = lm;
					} else {
						if(m == null) {
							_first = lm.next;
							if(_first == null) {
								_last = null;
							}
						} else {
							m.next = lm.next;
							if(lm == _last) {
								_last = m;
							}
						}
						_ready -= 1;
						_available -= 1;
						
						synchronized(_countAvailableMessagesLock) {
							_countAvailableMessages -= 1;
						}
					}
					v.addElement(lm);
					
					_delivered += 1;
					
					// A max of 0 or less never matches the size, so every ready message is taken.
					if(v.size() == max)
						break;
				} else
					m = lm;
				lm = lm.next;
			}
			return v;
		}

		QueuedMessage
		find(MessageKey key) {
			QueuedMessage m;
			m = _first;
			while(m != null) {
				if(equal(key.value,m.message.key.value))
					return m;
				m = m.next;
			}
			return null;
		}

		QueuedMessage
		lock(MessageKey key) {
			QueuedMessage m;
			m = _first;
			while(m != null) {
				if(m.lock < 2 && equal(key.value,m.message.key.value)) {
					m.lock = 2;
					return m;
				}
				m = m.next;
			}
			return null;
		}

		QueuedMessage
		remove(MessageKey key) {
			QueuedMessage m,lm;
			lm=null;
			m = _first;
			while(m != null) {
				if(equal(key.value,m.message.key.value)) {
					if(lm == null) {
						_first = m.next;
						if(_first == null) {
							_last = null;
						}
					} else {
						lm.next = m.next;
						if(m == _last) {
							_last = lm;
						}
					}
					// A locked message was already taken out of _ready.
					if(m.lock == 0)
						_ready -= 1;
					_available -= 1;
					synchronized(_countAvailableMessagesLock) {
						_countAvailableMessages -= 1;
					}
					// The message is unlinked from its timeout chain so its timer cannot fire
					// after removal.
					if(m.tc!=null)
						m.tc.unlink(m);
					return m;
				}
				lm = m;
				m = m.next;
			}
			return null;
		}

		/**
		 * This only clears a lock set by lock(), which is lock 2. Locks set by receive() are
		 * cleared by recover().
		 */
		void
		unlock(MessageKey key) {
			QueuedMessage m;
			m = _first;
			while(m != null) {
				if(m.lock == 2 && equal(key.value,m.message.key.value)) {
					m.lock = 0;
					_ready += 1;
					return;
				}
				m = m.next;
			}
		}

		void
		recover() {
			QueuedMessage m;
			m = _first;
			while(m != null) {
				if(m.lock == 1) {
					m.lock = 0;
					_ready += 1;
				}
				m = m.next;
			}
		}

		/**
		 * Walking v backwards while pushing each message on the head puts the messages back in
		 * their original order in front of the queue. For v = [A, B] the queue starts A, B. Each
		 * one also undoes its count in _delivered.
		 */
		void
		restore(Vector v) {
			QueuedMessage m;
			int           a;
	
			for(a = v.size() - 1; a >= 0; a--) {
				m = (QueuedMessage) v.elementAt(a);
				m.owner = this;
				if(_last == null)
					_last = m;
				m.next = _first;
				_first = m;
				synchronized(_countAvailableMessagesLock) {
					_countAvailableMessages += 1;
				}
				_ready += 1;
				_available += 1;
				_delivered -= 1;
				if(m.timeout > 0 && (timeout == 0 || timeout > m.timeout))
					m.addMessageTimeout();
			}
		}

		String
		getRedirect() {
			int       a, len;
			Listener  l;

			if(listeners == null)
				len = 0;
			else
				len = listeners.size();

			for(a=0; a < len; a++) {
				l = (Listener) listeners.elementAt(a);
				// The first listener with a redirect wins.
				if(l.redirect != null)
					return l.redirect;
			}

			return null;
		}

		void
		add(int deliv, int disc) {
			_delivered += (long) deliv;
			_discarded += (long) disc;
		}

		int
		getAvailableMessages() {
			return _available;
		}

		long
		getDeliveredMessages() {
			return _delivered;
		}

		long
		getDiscardedMessages() {
			return _discarded;
		}
		
		long
		getReceiveCalls() {
			return _receives;
		}
		
		long
		getSendCalls() {
			return _sends;
		}

		boolean
		temp() {
			return tempQueue(name);
		}

		public void
		timeout(int why) {
			// Kind 2 is a receive timeout and kind 4 is a session timeout. Other kinds are ignored
			// here.
			switch(why) {
				case 2:receiveTimeout();
						break;
				case 4:
						sessionTimeout();
			}
		}

		public void
		receiveTimeout() {
			MessageClient mc;
			
			if(_debugSession)
				debugLog("receive",name+" (timeout)");

			synchronized(this) {
				mc=client;
				// A client still waiting is handed to the pool's writer queue.
				if(mc!=null)
					pool.writerQueue.add(mc,this);
			}
		}
		
		public void
		sessionTimeout() {
			Hashtable     queueTable;

			_publishLock.acquireUpdateLock();
			try {
				/* 
				 * Keep the queue open if a reply was written within
				 * the timeout period.
				 */
				synchronized (this) {
					// Flag bit 1 means the queue was closed by the client. An open queue with a
					// recent reply gets a new session timeout instead of closing.
					if((flags & 1) == 0 && lastReply > 0 && time() - lastReply < timeout) {
						addSessionTimeout();
						return;
					}
				}
				
				/*
				 * Remove the queue from the queue table unless the name
				 * already belongs to another queue.
				 */
				queueTable = _queues;
				synchronized (queueTable) {
					// The name may already map to a newer queue, which must not be removed.
					if(queueTable.get(name) != this) {
						return;
					}
					
					queueTable.remove(name);
				}
				
				if(_debugSession) {
					int time = time();
					String cause = ((flags & 1) == 0 ? "session timeout" : "closed by client");
					String summary = "\n                             (" + cause + " - " + (time - queueOpened) + " seconds since queue was opened)";
					if(lastMessage != 0)
						summary = summary + "\n                             (" + (time - lastMessage) + " seconds since last message was queued)";
					if(lastRequest != 0)
						summary = summary + "\n                             (" + (time - lastRequest) + " seconds since last GIOP request was read)";
					if(lastReply != 0)
						summary = summary + "\n                             (" + (time - lastReply) + " seconds since last GIOP reply was written)";
					else if(lastRequest != 0)
						summary = summary + "\n                             (no GIOP reply has been written)";
					debugLog("close",name + summary);
				}
				
				/*
				 * Discard the queued messages and close the queue.
				 */
				synchronized (this) {
					int     removed;
					QueuedMessage m, lm;
					
					flags |= 1;
					removed = 0;
					m = _first;
					while(m != null) {
						lm = m;
						m = m.next;
						// Messages without a stored copy are counted as discarded. Stored ones on
						// a store=false queue get an immediate timeout of kind 1.
						if((lm.message.options & 1) == 0) {
							removed++;
						} else if((flags & 4) != 0) {
							lm.addTimeout(1, 0);
						}
					}
					synchronized(_countAvailableMessagesLock) {
						_countAvailableMessages -= _available;
					}
					synchronized (_countDiscardedMessagesLock) {
						_countDiscardedMessages += removed;
					}
					_available = 0;
					_first = null;
					_last = null;
					while(selectors != null) {
						removeSelector((Selector) selectors.elementAt(selectors.size() - 1));
					}
					selectors = null;
					// This wakes any thread waiting in first().
					notifyAll();
				}
			} finally {
				_publishLock.releaseUpdateLock();
			}
		}

		void
		addSessionTimeout() {
			/* Do nothing if session timeout is disabled */
			if(timeout == 0)
				return;
			
			/* Do nothing if a receive timeout is pending */
			if(why == 2)
				return;
			
			/* Do nothing if the session timeout has been disabled */
			if((flags & 8) != 0)
				return;

			if(client != null)
				new Exception("BAD SESSION TIMEOUT").printStackTrace();

			/* The session timeout is the queue timeout plus ten */
			addTimeout(4, timeout + 10);
		}

		void
		disableSessionTimeout() {
			if(why == 4)
				cancelSessionTimeout();

			// Flag bit 8 blocks addSessionTimeout until enableSessionTimeout clears it.
			flags |= 8;
		}

		void
		enableSessionTimeout() {
			if((flags & 8) != 0)
				flags &= ~8;

			addSessionTimeout();
		}
		
		void
		cancelSessionTimeout() {
			// The unlink happens only if the pending timeout is a session timeout, so a receive
			// timeout is left alone.
			if(why != 4)
				return;
			tc.unlink(this);
		}
		
		void
		cancelReceiveTimeout() {
			if(why != 2)
				return;
			tc.unlink(this);
		}
	}

		class Selector {
		MessageQueue     parent;
		String           text;
		Expression       expr;
		String           topic;
		boolean          other;
	}
		
		class ThreadPool {
			int            readers;
			int            writers;
			int            workers;
			int            activeReaders;
			int            activeWriters;
			int            activeWorkers;
			MessageClientQueue     readerQueue;
			MessageClientQueue     writerQueue;
			ThreadPool(String name) {
				readerQueue =  new MessageClientQueue(name);
				writerQueue =  new MessageClientQueue(name);
			}
		}

}
