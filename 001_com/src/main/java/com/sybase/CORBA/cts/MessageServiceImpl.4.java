package com.sybase.CORBA.cts;

import BCD.BinaryHelper;
import CtsComponents.MessageKey;
import CtsComponents.MessageKeyHelper;
import java.io.InputStream;

/**
 * Message service that accepts GIOP 1.1 (or HTTP tunnelled) requests
 * from clients on message queues.
 */
public class MessageServiceImpl {

    /**
     * Private class for client requests.
     */
    class MessageClient extends Timeout {
	/**
	 * Client number used in debug output.
	 */
	int _thisID;

	/**
	 * The input stream for this MessageClient connection.
	 */
	private InputStream _in;

	/**
	 * Receive buffer; holds the GIOP header and then the whole message.
	 */
	private byte[] _buffer = new byte[128];

	/**
	 * Total length of the current GIOP message.
	 */
	private int _length;

	/**
	 * Set to true if HTTP.
	 */
	private boolean _http;

	private long _lastWrite;
	
	/**
	 * Seconds the client has been idle; the connection is closed
	 * once this passes 9.
	 */
	int wait;

	/**
	 * Queue being accessed.
	 */
	String queue;

	/**
	 * Options byte taken from the queue's object key.
	 */
	int options;

	/**
	 * Queue whose session timeout is re-enabled on the next request.
	 */
	MessageQueue mq;

	/**
	 * GIOP request id of the current request.
	 */
	int requestId;

	/**
	 * (acknowledge)
	 */
	MessageKey key;

	/**
	 * (list)
	 */
	String selector;

	/**
	 * (list)
	 */
	MessageKey after;

	/**
	 * (list, receive)
	 */
	int maximum;

	/**
	 * (receive)
	 */
	int timeout;

	int getRequest() {
	    long t1 = 0;
	    long t2 = 0;
	    int offset = 0;
	    boolean reply = false;
	    byte[] buffer;
	    com.sybase.CORBA.iiop.Connection iiop;
	    org.omg.CORBA.portable.InputStream request;
	    int headets, n, x;
	    queue = null;
	    _http = false;
	    try {
		/* Service session timeouts */
		int elapsed = (int) ((System.currentTimeMillis() - _lastWrite) / 1000);
		x = _in.available();
		if (x < 12) {
		    wait++;
		    if (wait > 9) {
			if (_debugNetwork) {
			    debugLog("close[" + _thisID + "]",
				     "(socket timeout)");
			}
			close();
			return -1;
		    }
		    addTimeout(15, wait);
		    return 15;
		}
		if (elapsed < wait) {
		    wait = elapsed;
		}
		if (mq != null) {
		    synchronized (mq) {
			mq.enableSessionTimeout();
		    }
		    mq = null;
		}

		if (_debugNetwork) {
		    t1 = System.currentTimeMillis();
		}

		offset = 0;
		if (_buffer.length < 128) {
		    _buffer = new byte[128];
		}
		while (offset < 12) {
		    if (_debug) {
			debugLog("getRequest[" + _thisID + "]",
				 "offset = " + offset);
		    }
		    n = _in.read(_buffer, offset, 12 - offset);
		    if (n < 0) {
			close();
			return -1;
		    }
		    offset += n;
		}

		if (_buffer[0] != 'G'
		    || _buffer[1] != 'I'
		    || _buffer[2] != 'O'
		    || _buffer[3] != 'P'
		    || _buffer[4] != 0x01
		    || _buffer[5] != 0x01) {

		    /* Not GIOP 1.1: expect an HTTP tunnelled request */
		    int total = offset;
		    n = _in.read(_buffer,
				 offset,
				 _buffer.length - offset);
		    if (n < 0) {
			close();
			return -1;
		    }
		    total += n;
			char[] characters = new char[total];
			for (x = 0; x < total; x++) {
			    characters[x] = (char)_buffer[x];
			}
			String s = new String(characters);
			if (_buffer[0] != 'G'
			    || _buffer[1] != 'E'
			    || _buffer[2] != 'T'
			    || _buffer[3] != ' '
			    || _buffer[4] != '/'
			    || s.indexOf("/HIOP/1.") == -1) {
			    close();
			    if (_debug) {
				debugLog("http", "bad HTTP request");
			    }
			    return -1;
			}
			http(total);
		}

		reply = (_buffer[6] != 0);
		byte type = _buffer[7];

		if (!_http) {
		    iiop = com.sybase.CORBA.iiop.Connection.request(12,
								    reply,
								    8,
								    true);
		    buffer = iiop.getInputBuffer();
		    System.arraycopy(_buffer, 8, buffer, 8, 4);
		    request = iiop.getInputStream();
		    headets = request.read_ulong();
		    offset = 12;
		    if (headets < 0 || headets > Integer.MAX_VALUE - 12) {
			close();
			return -1;
		    }
		    _length = 12 + headets;
		    n = 0;
		    while (offset < _length) {
			if (offset == _buffer.length) {
			    byte[] grown = new byte[(int) Math.min((long) _length,
								   2L * _buffer.length)];
			    System.arraycopy(_buffer, 0, grown, 0, offset);
			    _buffer = grown;
			}
			if (_debug) {
			    debugLog("getRequest[" + _thisID + ":iiop]",
				     "offset = " + offset + ", "
				     + "length = " + _length);
			}
			n = _in.read(_buffer, offset,
				     Math.min(_length, _buffer.length) - offset);
			if (n < 0) {
			    close();
			    return -1;
			}
			offset += n;
		    }
		}

		t2 = System.currentTimeMillis();

		if (type == 3) { /* LocateRequest */
		    return type;
		}
		if (type != 0) {
		    close();
		    return -1;
		}

		/* Request */
		int x1 = (int) (t2 / 1000);

		iiop = com.sybase.CORBA.iiop.Connection.request(_length,
								reply,
								12,
								true);
		buffer = iiop.getInputBuffer();
		System.arraycopy(_buffer, 0, buffer, 0, _length);
		request = iiop.getInputStream();
		/* Skip the service contexts */
		n = request.read_ulong();
		for (int i = 0; i < n; i++) {
		    request.read_ulong();
		    int srvclen = request.read_ulong();
		    byte[] context = new byte[srvclen];
		    request.read_octet_array(context, 0, srvclen);
		}
		requestId = request.read_ulong();
		request.read_boolean();
		byte[] queueId = BinaryHelper.read(request);
		if (queueId.length < 12 || queueId[0] != 'Q') {
		    putSystemException("INV_OBJREF");
		    return -1;
		}
		options = queueId[11];
		byte[] qname = new byte[queueId.length - 12];
		System.arraycopy(queueId, 12, qname, 0, qname.length);
		queue = com.sybase.CORBA.utf.BinaryToString.convert(qname);
		MessageQueue active = getActiveMQ(queue);
		if (active == null) {
		    objectNotExist(queue);
		    return -1;
		}
		synchronized (active) {
		    byte[] accessKey = active.accessKey;
		    if (accessKey == null) {
			objectNotExist(queue);
			return -1;
		    }
		    if (accessKey[0] != queueId[1] ||
			accessKey[1] != queueId[2] ||
			accessKey[2] != queueId[3] ||
			accessKey[3] != queueId[4] ||
			accessKey[4] != queueId[5] ||
			accessKey[5] != queueId[6] ||
			accessKey[6] != queueId[7] ||
			accessKey[7] != queueId[8] ||
			accessKey[8] != queueId[9] ||
			accessKey[9] != queueId[10]) {
			objectNotExist(queue);
			return -1;
		    }
		    active.lastRequest = x1;
		}

		String operation = request.read_string();
		int opid = 0;
		if (operation.length() != 0) {
		    switch (operation.charAt(0)) {
		    case 'a':
			if (operation.equals("acknowledge")) {
			    opid = 0xa;
			}
			break;
		    case 'c':
			if (operation.equals("close")) {
			    opid = 0xb;
			}
			break;
		    case 'l':
			if (operation.equals("list")) {
			    opid = 0xc;
			}
			break;
		    case 'r':
			if (operation.equals("receive")) {
			    opid = 0xd;
			}
			break;
		    }
		}
		if (opid == 0) {
		    putSystemException("BAD_OPERATION");
		    close();
		    return -1;
		}
		/* Requesting principal */
		BinaryHelper.read(request);

		switch (opid) {
		case 0xa: /* acknowledge */
		    key = MessageKeyHelper.read(request);
		    break;
		case 0xc: /* list */
		    selector = request.read_string();
		    after = MessageKeyHelper.read(request);
		    maximum = request.read_long();
		    break;
		case 0xd: /* receive */
		    maximum = request.read_long();
		    timeout = request.read_long();
		    if (timeout < 0) {
			timeout = _receiveTimeout;
		    }
		    break;
		}

		return opid;
	    } catch (Exception e) {
		t2 = System.currentTimeMillis();
		if (_debugNetwork) {
		    debugLog("read[" + _thisID + "]",
			     e.toString());
		}
		close();
	    } finally {
		if (_debugNetwork && t1 != 0 && t2 != 0) {
		    long t = t2 - t1;
		    if (t > _maximumRead) {
			_maximumRead = t;
			debugLog("read[" + _thisID + "]",
				 "maximum = " + t + " ms");
		    }
		}
	    }
	    return -1;
	}

    }

    /**
     * Interest in a session timeout, queued on a TimeoutChain.
     */
    class Timeout {

	/**
	 * Chain holding this interest.
	 */
	TimeoutChain tc;

	Timeout nextLRU;

	Timeout nextMRU;

	int then;

	int why;

	/**
	 * Called when the timeout expires; does nothing by default.
	 */
	void timeout(int now) {
	}

	/**
	 * Registers this interest with the chain for the given timeout,
	 * creating that chain if needed.
	 */
	void addTimeout(int from, int then) {
	    TimeoutChain timer;
	    synchronized (_timeout) {
		timer = (TimeoutChain)_timeout.get(new Integer(then));
		if (timer == null) {
		    timer = new TimeoutChain();
		    timer.timeout = then;
		    if (_firstTimeoutChain != null) {
			timer.next = _firstTimeoutChain;
		    }
		    _firstTimeoutChain = timer;
		    _timeout.put(new Integer(then), timer);
		}
	    }
	    timer.add(this, from);
	}

    }

    private boolean _debug;

    private boolean _debugNetwork;

    /**
     * Longest time taken to read a request, in milliseconds.
     */
    private long _maximumRead;

    /**
     * Default receive timeout.
     */
    private int _receiveTimeout;

} // class MessageServiceImpl
