package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageKey;
import CtsComponents.MessageSeqHelper;
import CtsComponents.ObjectContext;
import CtsComponents.Property;
import CtsComponents.ThreadManager;
import com.sybase.CORBA.hex.BinaryToString;
import com.sybase.jaguar.jcm.JCMCache;
import com.sybase.jaguar.system.Management;
import com.sybase.jaguar.system.Repository;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;

public class MessageServiceImpl {
    /** Base for objects that are registered on a TimeoutChain, one
     *  chain per timeout value.
     */
    class Timeout {
        Timeout nextMRU;
        Timeout nextLRU;
        TimeoutChain tc;
        int why;
        int then;
        void addTimeout(int now, int howlong) {
            TimeoutChain c;
            synchronized(_timeout) {
                c = (TimeoutChain)_timeout.get(new Integer(howlong));
                if(c == null) {
                    c = new TimeoutChain();
                    c.timeout = howlong;
                    if(_firstTimeoutChain != null) {
                        c.next = _firstTimeoutChain;
                    }
                    _firstTimeoutChain = c;
                    _timeout.put(new Integer(howlong),c);
                }
            }
            c.add(this,now);
        }
        void timeout(int now) {}
    }
    /** A client connection over a socket, speaking IIOP directly or
     *  tunnelled in HTTP.
     */
    class MessageClient extends Timeout {
	int _thisID;
	private Socket _socket;
	private InputStream _in;
	private OutputStream _out;
	private byte[] _buffer = new byte[128];
	private int _length;
	private boolean _http;
	private long _lastWrite;
	String queue;
	MessageQueue mq;
	int requestId;
	
        void putLocateReply() {
            _buffer[ 0] = 'G';
            _buffer[ 1] = 'I';
            _buffer[ 2] = 'O';
            _buffer[ 3] = 'P';
            _buffer[ 4] = 1;
            _buffer[ 5] = 1;
            _buffer[ 6] = 0;
            _buffer[ 7] = 4;
            _buffer[ 8] = 0;
            _buffer[ 9] = 0;
            _buffer[10] = 0;
            _buffer[11] = 8;
            _buffer[12] = 0;
            _buffer[13] = 0;
            _buffer[14] = 0;
            _buffer[15] = 0;
            _buffer[16] = 0;
            _buffer[17] = 0;
            _buffer[18] = 0;
            _buffer[19] = 1;
	    if(_debug)  debugLog("putLocateReply["+_thisID+"]","");
            write(_buffer,20);
        }
	/** Send a CORBA Reply message carrying a message sequence, for
	 *  the response to msg_receive. The requestId must already be
	 *  transferred to the GIOP Reply from the GIOP Request.
	 */
	void putReply(Message[] mseq) {
	    // Create the output stream, skipping over the 12-byte
	    // header, and add the reply header and request ID. Then
	    // write the message sequence, if any.
	    com.sybase.CORBA.iiop.Connection c = com.sybase.CORBA.iiop.Connection.request(128,false,0,true);
	    org.omg.CORBA.portable.OutputStream out = c.getOutputStream();
	    out.write_ulong(GIOP_NO_EXCEPTION);
	    out.write_ulong(0);
	    out.write_ulong(0);
	    out.write_ulong(0);
	    out.write_ulong(requestId);
	    out.write_ulong(0);
	    if(mseq != null) {
		MessageSeqHelper.write(out,mseq);
	    }
	    // Get the constructed packet from the Connection,
	    // retrieving the fully sized packet, and add the GIOP
	    // header. Send it off to the client.
	    byte[] buffer = c.getOutputBuffer();
	    int length = c.getOutputLength();
	    int glength = length - 12;
	    buffer[0] = 'G';
	    buffer[1] = 'I';
	    buffer[2] = 'O';
	    buffer[3] = 'P';
	    buffer[4] = 1;
	    buffer[5] = 1;
	    buffer[6] = 0;
	    buffer[7] = 1;
	    buffer[8] = (byte)(glength>>>24 & 0xff);
	    buffer[9] = (byte)(glength>>>16 & 0xff);
	    buffer[10] = (byte)(glength>>>8 & 0xff);
	    buffer[11] = (byte)(glength & 0xff);
	    write(buffer,length);
	}
	/** Send a prebuilt CORBA Reply body behind a GIOP Reply header.
	 *  The requestId must already be transferred to the GIOP Reply
	 *  from the GIOP Request.
	 */
	void putReply(byte[] body) {
	    int length = body.length+24;
	    int glength = length-12;
	    if(_buffer.length < length) {
	        _buffer = new byte[length];
	    }
	    _buffer[0] = 'G';
	    _buffer[1] = 'I';
	    _buffer[2] = 'O';
	    _buffer[3] = 'P';
	    _buffer[4] = 1;
	    _buffer[5] = 1;
	    _buffer[6] = 0;
	    _buffer[7] = 1;
	    _buffer[8] = (byte)(glength>>>24 & 0xff);
	    _buffer[9] = (byte)(glength>>>16 & 0xff);
	    _buffer[10] = (byte)(glength>>>8 & 0xff);
	    _buffer[11] = (byte)(glength & 0xff);
	    _buffer[12] = 0;
	    _buffer[13] = 0;
	    _buffer[14] = 0;
	    _buffer[15] = 0;
	    _buffer[16] = (byte)(requestId>>>24 & 0xff);
	    _buffer[17] = (byte)(requestId>>>16 & 0xff);
	    _buffer[18] = (byte)(requestId>>>8 & 0xff);
	    _buffer[19] = (byte)(requestId & 0xff);
	    _buffer[20] = 0;
	    _buffer[21] = 0;
	    _buffer[22] = 0;
	    _buffer[23] = 0;
	    System.arraycopy(body,0,_buffer,24,body.length);
	    write(_buffer,length);
	}
	/** Send a CORBA Reply carrying the named standard system
	 *  exception.
	 */
	void putSystemException(String ex) {
	    // Transfer request ID and write system exception. Prefix
	    // GIOP message header, and write to debugging log and
	    // output.
 	    String repository = "IDL:omg.org/CORBA/"+ex+":1.0";
	    com.sybase.CORBA.iiop.Connection c = com.sybase.CORBA.iiop.Connection.request(128,false,0,true);
	    org.omg.CORBA.portable.OutputStream out = c.getOutputStream();
	    out.write_ulong(GIOP_NO_EXCEPTION);
	    out.write_ulong(0);
	    out.write_ulong(0);
	    out.write_ulong(0);
	    out.write_ulong(requestId);
	    out.write_ulong(GIOP_SYSTEM_EXCEPTION);
	    out.write_string(repository);
	    out.write_ulong(0);
	    out.write_ulong(1);
	    // Get the constructed packet from the Connection,
	    // retrieving the fully sized packet, and add the GIOP
	    // header. Send it off to the client.
	    byte[] buffer = c.getOutputBuffer();
	    int length = c.getOutputLength();
	    int glength = length - 12;
	    buffer[0] = 'G';
	    buffer[1] = 'I';
	    buffer[2] = 'O';
	    buffer[3] = 'P';
	    buffer[4] = 1;
	    buffer[5] = 1;
	    buffer[6] = 0;
	    buffer[7] = 1;
	    buffer[8] = (byte)(glength>>>24 & 0xff);
	    buffer[9] = (byte)(glength>>>16 & 0xff);
	    buffer[10] = (byte)(glength>>>8 & 0xff);
	    buffer[11] = (byte)(glength & 0xff);
	    if(_debug) {
		debugLog("putSystemException["+_thisID+"]",repository);
	    }
	    write(buffer,length);
	}
	void objectNotExist(String msg) {
	    putSystemException("OBJECT_NOT_EXIST");
	    if(_debugSession)  (new OBJECT_NOT_EXIST(msg)).printStackTrace();
	}
	/** Read an HTTP request with headers, parsing the body into
	 *  the iiop input buffer.
	 */
	void http(int offset) throws Exception {
	    // Scan the data read so far, from the start, for the blank
	    // line that ends the headers (CRLFCRLF or LFLF). Until it
	    // is found, grow the buffer if needed and read more; end of
	    // stream is an error. Once found, take the hex after "1.0/"
	    // in the request line, convert it into binary and copy it
	    // into the buffer for the standard IIOP handling.
	    _http = true;
	    _length = offset;
	    int more;
	    while(true) {
		int offs = 0;
		while(offs < _length) {
		    if(_buffer[offs] == '\r' && offs+3 < _length && _buffer[offs+1] == '\n' && _buffer[offs+2] == '\r' && _buffer[offs+3] == '\n' ||
		       _buffer[offs] == '\n' && offs+1 < _length && _buffer[offs+1] == '\n') {
			break;
		    } else {
			offs++;
		    }
		}
		if(offs < _length)  {
		    char[] raw = new char[_length];
		    String line;
		    int count;
		    for(count=0; count < _length; count++) {
			raw[count] = (char)_buffer[count];
		    }
		    line = new String(raw);
		    if(_debug)  debugLog("httpRequest["+_thisID+"]",tidy(line));
		    int offset2 = line.indexOf("1.0/");
		    if(offset2 == -1)  throw new Exception("Bad HIOP syntax");
		    offset2 += 4;
		    int offset3 = line.indexOf(' ',offset2);
		    if(offset3 == -1 || offset3 > offs)  throw new Exception("Bad HIOP syntax");
		    byte[] param = com.sybase.CORBA.hex.StringToBinary.convert(line,offset2,offset3-offset2);
		    if(param == null)  throw new Exception("Bad HIOP syntax");
		    if(_buffer.length < param.length) {
			_buffer = new byte[param.length];
		    }
		    System.arraycopy(param,0,_buffer,0,param.length);
		    _length = param.length;
		    return;
		}
		more = _buffer.length - _length;
		if(more < 16) {
		    byte[] nb = _buffer;
		    _buffer = new byte[nb.length*2];
		    System.arraycopy(nb,0,_buffer,0,_length);
		    more = _buffer.length-_length;
		}
		if(_debug)  debugLog("getRequest["+_thisID+":http]","offset = "+_length);
		more = _in.read(_buffer,_length,more);
		if(more < 0)  throw new Exception("Bad HTTP syntax");
		_length += more;
	    }
	}
	/** Write length bytes of buf to the client, hex encoded in an
	 *  HTTP response when tunnelling, and restart the session
	 *  timeout of the attached queue.
	 */
	void write(byte[] buf,int length) {
	    long nowms = 0;
	    if(_debugNetwork)  nowms = System.currentTimeMillis();
	    try {
		if(_http) {
		    // The extra 2 bytes of Content-Length are for the
		    // trailing \r\n.
		    String a = "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: "+(2*length+2)+"\r\nConnection: keep-alive\r\n\r\n";
		    a += BinaryToString.convert(buf,0,length);
		    a += "\r\n";
		    if(_debug)  debugLog("httpResponse["+_thisID+"]",a);
		    int l = a.length();
		    int count;
		    char[] tmp = new char[l];
		    byte[] bt = new byte[l];
		    a.getChars(0,l,tmp,0);
		    for(count=0; count < l; count++) {
		        bt[count] = (byte)tmp[count];
		    }
		    if(_debug)  debugLog("putReply["+_thisID+":http]","length = "+bt.length);
		    _out.write(bt);
		} else {
		    if(_debug)  debugLog("putReply["+_thisID+":iiop]","length = "+length);
		    _out.write(buf,0,length);
		}
		_lastWrite = System.currentTimeMillis();
	    } catch(Exception ex) {
		if(_debugNetwork) {
		    debugLog("write["+_thisID+"]",""+ex);
		    close();
		}
	    } finally {
		long then = System.currentTimeMillis();
		if(_debugNetwork) {
		    long diff = then-nowms;
		    if(diff > _maximumWrite) {
			_maximumWrite = diff;
			debugLog("write["+_thisID+"]","maximum = "+diff+" ms");
		    }
		}
		if(mq != null) {
		    synchronized(mq) {
			mq.lastReply = (int)(then/1000);
			mq.enableSessionTimeout();
		    }
		}
		_lastWrite = then;
	    }
	}
	String tidy(String l) {
	    // Remove all carriage returns recursively, for logging.
	    int i = l.indexOf("\r");
	    if(i != -1)  return(tidy(l.substring(0,i)+l.substring(i+1))); else return(l);
	}
	void close() {
	    // Turn on the SessionTimeout of the attached queue and
	    // detach it. If the Client is already closed, then nothing
	    // more to do; otherwise close the streams and the socket.
	    if(mq != null) {
	        synchronized(mq) {
		    mq.lastReply = time();
		    mq.enableSessionTimeout();
		}
		mq = null;
	    }
	    if(!ok())  return;
	    if(_debugNetwork) {
		String name = "";
		if(queue != null)  name = queue;
		debugLog("close["+_thisID+"]",name);
	    }
	    try {
		_in.close();
		_out.close();
		_socket.close();
	    } catch(Exception ex) {
		ex.printStackTrace();
	    } finally {
		_in = null;
		_out = null;
		_socket = null;
	    }
	}
	public boolean ok() {
	    if(_socket == null)  return(false);
	    return(true);
	}
    }
    /** A FIFO of MessageClient objects waiting to be served, keeping
     *  the average wait in seconds.
     */
    class MessageClientQueue {
        MessageClient _first;
        MessageClient _last;
        int _calls;
        double _averageWait;
        String _pool;
	MessageClientQueue(String pool) {
	    _pool = pool;
	}
	void add(MessageClient mc) {
	    add(mc,null);
	}
	synchronized void add(MessageClient mc, MessageQueue queue) {
	    // Cancel the queue's ReceiveTimeout and detach its client.
	    // If the Client is still open, disable the queue's
	    // SessionTimeout, record when the Client was added, attach
	    // the queue and append the Client to the end of the list.
	    if(queue != null) {
	        queue.cancelReceiveTimeout();
		queue.client = null;
	    }
	    if(!mc.ok())  return;
	    if(queue != null)  queue.disableSessionTimeout();
	    mc.added = System.currentTimeMillis();
	    mc.mq = queue;
	    if(_last == null) {
	        _last = mc;
		_first = mc;
	    } else {
	        _last._next = mc;
		_last = mc;
	    }
	    mc._next = null;
	    notifyAll();
	}
	synchronized MessageClient first() {
	    // Block until a Client becomes available, then remove the
	    // first element from the ClientQueue, update the
	    // timings, and return it.
	    while(_first == null) {
	        try {
		    wait();
		} catch(InterruptedException ex) {
		    ex.printStackTrace();
		}
	    }
	    MessageClient c = _first;
	    _first = c._next;
	    if(_first == null)  _last = null;
	    c._next = null;
	    long dur = System.currentTimeMillis()-c.added;
	    if(_calls < 9999)  _calls++;
	    _averageWait = (_calls*_averageWait+dur/1000.0)/(_calls+1);
	    return(c);
	}
	synchronized double getAverageWait() {
	    return(_averageWait);
	}
    }
    /** Construction variables for a ThreadPool.
     */
    class ThreadPool {
        int readers, writers, workers;
	int activeReaders, activeWriters, activeWorkers;
	MessageClientQueue readerQueue;
	MessageClientQueue writerQueue;
	ThreadPool(String name) {
	    readerQueue = new MessageClientQueue(name);
	    writerQueue = new MessageClientQueue(name);
	}
    }
    private boolean _httpForceClose = false;
    /** GIOP message types and reply statuses.
     */
    static final int GIOP_REQUEST = 0;
    static final int GIOP_REPLY = 1;
    static final int GIOP_LOCATE_REQUEST = 3;
    static final int GIOP_LOCATE_REPLY = 4;
    static final int GIOP_NO_EXCEPTION = 0;
    static final int GIOP_SYSTEM_EXCEPTION = 2;
    /** Request types between client and server.
     */
    static final int ACKNOWLEDGE = 10;
    static final int CLOSE = 11;
    static final int LIST=12;
    static final int RECEIVE = 13;
    static final int RECOVER = 14;
    static final int DEFERRED_READ = 15;
    static final int MESSAGE_TIMEOUT = 1;
    static final int RECEIVE_TIMEOUT = 2;
    static final int SESSION_TIMEOUT = 4;
    static final int CLOSED = 1;
    static final int NO_RECEIVE = 2;
    static final int NO_STORE = 4;
    static final int NO_TIMEOUT = 8;
    static final int REPLICATE_ADD_LISTENER = 0x10000;
    static final int REPLICATE_REMOVE_LISTENER = 0x20000;
    static final int REPLICATE_ADD_SELECTOR = 0x30000;
    static final int REPLICATE_REMOVE_SELECTOR = 0x40000;
    static final int REPLICATE_ADD_ROLE = 0x50000;
    static final int REPLICATE_REMOVE_ROLE = 0x60000;
    static final int REPLICATE_PUBLISH = 0x70000;
    static final int REPLICATE_SEND = 0x80000;
    static final int REPLICATE_CLOSE = 0x90000;
    static final int REPLICATE_SET_QUEUE_PROPERTIES = 0xA0000;
    static final int REPLICATE_SET_TOPIC_PROPERTIES = 0xB0000;
    static final int REPLICATE_SET_POOL_PROPERTIES = 0xC0000;
    /** Empty defaults.
     */
    static final MessageKey NO_MESSAGE_KEY = new MessageKey(new byte[0]);
    static final Property[] NO_PROPERTIES = new Property[0];
    static final byte[] NO_SERVER = new byte[6];
    static final byte[] NO_RESULT = new byte[0];
    static final String NEWLINE_PAREN = "\n                             (";
    static final String ACK_QUEUE="<timer>";
    static final String ACK_BYTES="#bytes#";
    /** Internal flag: ignore a duplicate MessageKey.
     */
    static final int IGNORE_DUPLICATE_KEY_value = 0x20;
    /** Internal flag: replicate to mirrors.
     */
    static final int REPLICATE_TO_MIRRORS_value = 0x40;
    private boolean _running = false;
    private String _systemUser;
    private String _systemPass;
    private ObjectContext _context;
    private String _component = "?";
    private Properties _props;
    private String _jaguar;
    private String _server = "?";
    private String _cluster;
    private String[] _mirrors = new String[0];
    private String _peerServersList = "";
    private String _nameServersList = "";
    private String _mirrorGroups = "";
    private String _primary = "";
    private String _startup = "";
    private String _local;
    private String _localHostPort = ".";
    /** Peer and name servers, and those currently marked down.
     */
    private String[] _peerServers = new String[0];
    private String[] _nameServers = new String[0];
    private Hashtable _peerServersDown = new Hashtable();
    private Hashtable _nameServersDown = new Hashtable();
    private Object _peerServerStatusChange = new Object();
    private boolean _debug;
    private boolean _debugNetwork;
    private boolean _debugSession;
    private long _maximumRead, _maximumWrite;
    private ORB _orb;
    private Management _jm;
    private Repository _jr;
    private ThreadManager _tm;
    private MessageServiceSystem _cms;
    private MessageMoverHome _moverHome;
    private MessagePublisherHome _publisherHome;
    private MessageSenderHome _senderHome;
    private boolean _utf8 = true;
    private boolean _key20 = false;
    private String _cacheName = "?";
    private JCMCache _connCache;
    private boolean _force = false;
    private String _autoLoad;
    private String _klIgnore;
    private String _klInsert;
    private String _mlDelete;
    private String _mlInsert;
    private String _mlSelect;
    private String _msDelete;
    private String _msInsert;
    private String _msSelect;
    private String _mpDelete;
    private String _mpInsert;
    private String _mpQueues;
    private String _mpSelect;
    private String _mpTopics;
    private String _mpUpdate;
    private String _mqDelete;
    private String _mqInsert;
    private String _mqSelect;
    private String _mqServer;
    private String _mqUpdate;
    private String _mrDelete;
    private String _mrInsert;
    private String _mrSelect;
    private Hashtable _roleCache = new Hashtable();
    private Hashtable _permCache = new Hashtable();
    private String _table;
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
    private Hashtable _queues = new Hashtable();
    private int _receiveTimeout;
    private int _sessionTimeout;
    private int _socketTimeout;
    private Hashtable _permanentQueues = new Hashtable();
    private Hashtable _selectorCache = new Hashtable();
    Lock _publishLock = new Lock();
    private Hashtable _topics = new Hashtable();
    private Hashtable _anyTopicQueues;
    private Hashtable _threadPools = new Hashtable();
    private Hashtable _addThreads = new Hashtable();
    private String[] _noTopicRoles;
    private String _noTopicRolesList;
    /** Connection listening.
     */
    private int _listenBacklog;
    private boolean _listenRunning = false;
    private String _host;
    private int _port;
    private static Hashtable _calField;
    private static Hashtable _calValue;
    static int QUEUED = 1;
    private String name(MessageKey k) {
        return("message "+(k.value.length == 0?"<no-key>":"")+BinaryToString.convert(k.value,0,k.value.length));
    }
    private String name(Message m) {
        return(name(m.key));
    }
    private String show(MessageKey k) {
        return(NEWLINE_PAREN+name(k)+")");
    }
    private String show(Message m) {
        return(show(null,m));
    }
}
