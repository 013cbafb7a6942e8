package com.sybase.CORBA.cts;
import CtsComponents.MessageKey;
import com.sybase.CORBA.expr.Expression;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;
import org.omg.CORBA.INTERNAL;

public class MessageServiceImpl
{
    class Timeout {
	TimeoutChain tc;
	Timeout nextLRU, nextMRU;                               // in LRU chain
	int then, why;

	void timeout( int now ) {}

	void addTimeout(int which, int value )
	{
	    TimeoutChain t = null;
	    
	    // one chain per distinct timeout value, created on first use
	    synchronized( _timeout ) {
		// Chains are keyed by the boxed value, so equal timeout values share one chain.
		t = (TimeoutChain)_timeout.get( new Integer(value) );
		if( t == null ) {
		    t = new TimeoutChain();
		    t.timeout = value;
		    // A new chain goes to the head of the list, so the newest value comes first.
		    if( _firstTimeoutChain != null ) {
			t.next = _firstTimeoutChain;
		    }
		    _firstTimeoutChain = t;
		    _timeout.put( new Integer(value), t );
		}
	    }
	    // Runs outside the _timeout lock; only the lookup and creation of the chain are guarded.
	    t.add(this, which);
	}
    }

    class Selector {
	MessageQueue parent;
	String text;
	Expression expr;
	String topic;
	boolean other;
    }

    class ThreadPool {
	int readers, writers, workers,
	    activeReaders, activeWriters, activeWorkers;

	MessageClientQueue readerQueue, writerQueue;
	ThreadPool( String name ) {
	    readerQueue = new MessageClientQueue(name);
	    writerQueue = new MessageClientQueue(name);
	}
    }

    private Hashtable _anyTopicQueues;
    private static int _lastID;
    private static Object _lockID;

    class MessageTopic {
	String name;
	int timeout;
	Hashtable selectors;

	MessageTopic(String s) {
	    name = s;
	    selectors = new Hashtable();
	    _messages = 0;
	    _calls = 0;
	}

	public String toString() {
	    return new StringBuffer().append( "topic " ).append( name ).toString();
	}

	void addSelector( Selector s ) {
	    if( s.topic == null ) {
		if( _anyTopicQueues == null ) {
		    _anyTopicQueues = new Hashtable();
		}
		_anyTopicQueues.put( s.parent.name, s.parent );
	    }
	    Vector v = (Vector)selectors.get( s.parent.name );
	    if( v == null ) {
		v = new Vector(1);
		selectors.put( s.parent.name, v );
	    }
	    v.addElement( s );
	}
    
	/**
	 * Removes one selector. Its queue stays in _anyTopicQueues only while another of that queue's
	 * selectors also has no topic.
	 */
	void removeSelector( Selector victim ) {
	    if( victim.topic == null ) {
		boolean found = false;
		Vector v = victim.parent.selectors;
		for( int i = 0, count = v.size(); i < count; i++ ) {
		    Selector s = (Selector)v.elementAt(i);
		    if( s != victim && s.topic == null ) {
			found = true;
		    }
		}
		if( !found ) {
		    _anyTopicQueues.remove( victim.parent.name );
		    if( _anyTopicQueues.size() == 0 ) {
			// Set back to null when empty, so addSelector creates a new table for the next
			// topic-less selector.
			_anyTopicQueues = null;
		    }
		}
	    }
	    Vector v = (Vector)selectors.get( victim.parent.name );
	    if( v != null ) {
		for( int i = 0, count = v.size(); i < count; i++ ) {
		    // Matches by identity and stops at the first hit, so only one of several duplicate
		    // entries goes.
		    if( v.elementAt(i) == victim ) {
			v.removeElementAt(i);
			break;
		    }
		}
		// Empty lists are dropped, so the map holds only queues that still have selectors.
		if( v.size() == 0 ) {
		    selectors.remove( victim.parent.name );
		}
	    }
	}
    
	private long _messages, _calls;
	
	/**
	 * Counts messages and calls separately: add(3) then add(2) gives 5 messages over 2 calls.
	 */
	synchronized void add( int count ) {
	    _messages += count;
	    _calls++;
	}

	synchronized long getPublishedMessages() {
	    return _messages;
	}

	synchronized long getPublishCalls() {
	    return _calls;
	}
    }


    // handle connection  w/i the message service
    class MessageClient extends Timeout
    {
	int _thisID;
	private Socket _socket;
	private InputStream _in;
	private OutputStream _out;
	private MessageClient _next;

	private byte[] _buffer = new byte[ 128 ];
	private int _length;
	private boolean _http;
	private long _lastWrite;

	int wait;
	ThreadPool pool;
	long added;

	String queue;
	int options;
	MessageQueue mq;
	int requestId;
	MessageKey key;
	String selector;
	MessageKey after;
	int maximum;
	int timeout;

	MessageClient( Socket s ) {
	    try {
		// _lastID is static and shared by all clients, so the increment is locked; the first
		// client gets ID 1.
		synchronized( _lockID ) {
		    _thisID = ++_lastID;
		}
		_socket = s;
		_in = _socket.getInputStream();
		_out = _socket.getOutputStream();
	    } catch ( Exception e ) {
		e.printStackTrace();
		// A failure to get either stream is rethrown as a CORBA INTERNAL exception.
		throw new INTERNAL(e.toString());
	    }
	    pool = getSystemThreadPool();
	    wait = 2;
	}
	void timeout( int now ) {
	    // a MessageClient inserts itself back into the reader queue
	    pool.readerQueue.add(this);
	}
    }

}
