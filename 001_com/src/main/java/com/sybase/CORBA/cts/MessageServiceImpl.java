/*
 * Runs a message service inside a CORBA component: queues and topics keep messages in memory,
 * persist them through configured SQL statements, and deliver them either to listener objects or
 * to clients polling over a GIOP 1.1 socket or an HTTP tunnel. listen() accepts sockets, reader
 * threads decode requests in MessageClient.getRequest, writer threads answer receives, and worker
 * threads push pool-queue messages to listeners. publish() holds the shared side of _publishLock
 * while every selector change takes its update side. A timer thread drives expiries through
 * TimeoutChain lists, and sync and ping threads replicate peer changes and watch server health.
 * start() must finish before run() and before any method that calls checkService.
 */
package com.sybase.CORBA.cts;

import BCD.BinaryHelper;
import CtsComponents.Message;
import CtsComponents.MessageHelper;
import CtsComponents.MessageKey;
import CtsComponents.MessageKeyHelper;
import CtsComponents.MessageListener;
import CtsComponents.MessageListenerHelper;
import CtsComponents.MessageQueueHelper;
import CtsComponents.MessageQueueOperations;
import CtsComponents.MessageSeqHelper;
import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;
import CtsComponents.ObjectContext;
import CtsComponents.ObjectContextOperations;
import CtsComponents.Property;
import CtsComponents.PropertyValue;
import CtsComponents.ThreadManager;
import CtsComponents.ThreadManagerHelper;
import CtsComponents.ThreadManagerOperations;
import SessionManager.ManagerHelper;
import SessionManager.ManagerOperations;
import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.Profile;
import com.sybase.CORBA.QOP;
import com.sybase.CORBA.ShellSort;
import com.sybase.CORBA.expr.ErrorValue;
import com.sybase.CORBA.expr.Expression;
import com.sybase.CORBA.expr.Parser;
import com.sybase.CORBA.hex.BinaryToString;
import com.sybase.CORBA.jdbc11.SQL;
import com.sybase.CORBA.utf.StringToBinary;
import com.sybase.CosNaming.JaguarCosNaming;
import com.sybase.jaguar.jcm.JCM;
import com.sybase.jaguar.jcm.JCMCache;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.Management;
import com.sybase.jaguar.system.ManagementHelper;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.PERSIST_STORE;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.UNKNOWN;

public class MessageServiceImpl
{
    /**
     * Set by getServerProperties from the server's HTTP force-close setting; when true, writer()
     * closes an HTTP-tunnelled client after each reply instead of scheduling its next poll.
     */
    private boolean _httpForceClose = false;
    /** GIOP message types and reply statuses.
     */
    static final int GIOP_REQUEST = 0;
    static final int GIOP_REPLY = 1;
    static final int GIOP_LOCATE_REQUEST = 3;
    static final int GIOP_LOCATE_REPLY = 4;
    /**
     * Reply status values: putReply writes GIOP_NO_EXCEPTION and putSystemException writes
     * GIOP_SYSTEM_EXCEPTION after the request id; GIOP_NO_EXCEPTION is also written as the first
     * of three zero words whose 12 bytes the GIOP header later overwrites.
     */
    static final int GIOP_NO_EXCEPTION = 0;
    static final int GIOP_SYSTEM_EXCEPTION = 2;
    /** Request types between client and server.
     */
    static final int ACKNOWLEDGE = 10;
    /**
     * These match the values getRequest returns and reader() switches on: acknowledge 0xa, close
     * 0xb, list 0xc and receive 0xd, plus 15 when fewer than 12 bytes were waiting and the next
     * poll has already been scheduled.
     */
    static final int CLOSE = 11;
    static final int LIST=12;
    static final int RECEIVE = 13;
    static final int RECOVER = 14;
    static final int DEFERRED_READ = 15;
    /**
     * Reasons passed to Timeout.addTimeout and handed back to timeout(why) by timer(); an entry
     * holds one reason at a time, so arming a receive timeout on a queue replaces its pending
     * session timeout.
     */
    static final int MESSAGE_TIMEOUT = 1;
    static final int RECEIVE_TIMEOUT = 2;
    static final int SESSION_TIMEOUT = 4;
    /**
     * Bits of MessageQueue.flags: 1 marks a closed queue, 2 forbids client receives (set for names
     * starting with < or [ and for receive=false), 4 is set by store=false, and 8 holds off the
     * session timeout while a client waits in a writer queue.
     */
    static final int CLOSED = 1;
    static final int NO_RECEIVE = 2;
    static final int NO_STORE = 4;
    static final int NO_TIMEOUT = 8;
    /**
     * Replication operation codes occupy bits 16 to 23 of a message's options; replicate(server,
     * update) masks them with 0xff0000 and its decimal case labels equal these values, so 65536 is
     * REPLICATE_ADD_LISTENER and 524288 is REPLICATE_SEND.
     */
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
    /**
     * replicate() substitutes these for null message fields so MessageEnv and serialisation never
     * meet a null; NO_RESULT is the empty reply body sent for acknowledge, recover and close
     * requests.
     */
    static final Property[] NO_PROPERTIES = new Property[0];
    static final byte[] NO_SERVER = new byte[6];
    static final byte[] NO_RESULT = new byte[0];
    /**
     * NEWLINE_PAREN starts each logged detail on a new indented line; ACK_QUEUE and ACK_BYTES
     * match the "<timer>" queue and "#bytes#" property that insert() and messageTimeout use for
     * acknowledgement timers.
     */
    static final String NEWLINE_PAREN = "\n                             (";
    static final String ACK_QUEUE="<timer>";
    static final String ACK_BYTES="#bytes#";
    /** Internal flag: ignore a duplicate MessageKey.
     */
    static final int IGNORE_DUPLICATE_KEY_value = 0x20;
    /** Internal flag: replicate to mirrors.
     */
    static final int REPLICATE_TO_MIRRORS_value = 0x40;
    /**
     * Set only at the end of a successful start(); checkService throws INITIALIZE while it is
     * false, and run() returns at once.
     */
    private boolean _running = false;
    /**
     * Credentials read from the server at startup; they open sessions on peer and name servers,
     * and the operations meant only for the service compare getUser() with _systemUser.
     */
    private String _systemUser;
    private String _systemPass;
    private ObjectContext _context;
    /**
     * Component name from setObjectContext; the same String object also serves as the lock for
     * _props and the server arrays, so every synchronized(_component) block relies on the value
     * assigned there.
     */
    private String _component = "?";
    private Properties _props;
    /**
     * Root directory for the repository property files, read from a system property with ".." as
     * default.
     */
    private String _jaguar;
    private String _server = "?";
    /**
     * Null when the server belongs to no cluster; every replication path tests it before queueing
     * updates for peers.
     */
    private String _cluster;
    private String[] _mirrors = new String[0];
    /**
     * The raw lists last read from the cluster settings; getClusterProperties rebuilds
     * _peerServers, _nameServers and _mirrors only when this text changes, which lets run() detect
     * changes by comparing array references.
     */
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
    /**
     * Addresses mapped to TRUE while their ping or sync thread sees COMM_FAILURE; the map sizes
     * decide the cluster status text published on the <system> topic.
     */
    private Hashtable _peerServersDown = new Hashtable();
    private Hashtable _nameServersDown = new Hashtable();
    /**
     * sync threads wait on this for up to ten minutes after a failure; running() notifies it when
     * a peer announces that it has started.
     */
    private Object _peerServerStatusChange = new Object();
    private boolean _debug;
    private boolean _debugNetwork;
    private boolean _debugSession;
    /**
     * Longest socket read and write in milliseconds; a new maximum is logged only under network
     * debugging.
     */
    private long _maximumRead, _maximumWrite;
    private ORB _orb;
    private Management _jm;
    private Repository _jr;
    private ThreadManager _tm;
    private MessageServiceSystem _cms;
    private MessageMoverHome _moverHome;
    private MessagePublisherHome _publisherHome;
    private MessageSenderHome _senderHome;
    /**
     * Strings are bound and read as UTF-8 bytes unless getSQL finds "varchar" in any configured
     * statement, which switches to setString and getString.
     */
    private boolean _utf8 = true;
    /**
     * True when the mq.create statement lacks "(16)"; getMessageKey then makes 20-byte keys.
     */
    private boolean _key20 = false;
    private String _cacheName = "?";
    private JCMCache _connCache;
    /**
     * From cms.force; getConn passes 3 instead of 2 to the connection cache.
     */
    private boolean _force = false;
    /**
     * SQL texts loaded by getStartupParameters from properties of the same dotted names
     * (kl.insert, mq.select and so on); the kl.* ones may be null because getSQL treats them as
     * optional.
     */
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
    private String _mpQueueConnectionFactories;
    private String _mpTopicConnectionFactories;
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
    /**
     * _roleCache maps (type+9)+name to the roles read from the database, and _permCache maps that
     * key plus a tab and the user to TRUE once access was granted; flushRoles empties both after
     * any role change.
     */
    private Hashtable _roleCache = new Hashtable();
    private Hashtable _permCache = new Hashtable();
    private String _table;
    /**
     * Service-wide counters, each guarded by its own lock object; getStatistics reports them for
     * any type other than 1, 2 or 4.
     */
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
    /**
     * Active queues by name; getMQ adds entries and sessionTimeout removes one only while the name
     * still maps to the closing object.
     */
    private Hashtable _queues = new Hashtable();
    /**
     * Seconds; getStartupParameters keeps the receive and session timeouts at 5 or more, while a
     * socket timeout of 0 disables it.
     */
    private int _receiveTimeout;
    private int _sessionTimeout;
    private int _socketTimeout;
    /**
     * Names present here are permanent: they load from and store to the database. tempQueue() is
     * true for any name missing from the map.
     */
    private Hashtable _permanentQueues = new Hashtable();
    /**
     * Compiled selectors by expression text, shared across queues; CachedSelector.timeout drops
     * entries that gathered fewer than ten hits in an hour.
     */
    private Hashtable _selectorCache = new Hashtable();
    /**
     * The shared side is taken by publish() and getSelectors(); the update side by every change to
     * selectors and topic indexes, including load() and sessionTimeout().
     */
    Lock _publishLock = new Lock();
    /**
     * Topics by name; selectors naming no single topic are indexed under "<#any#>".
     */
    private Hashtable _topics = new Hashtable();
    /**
     * Queues holding at least one selector without a topic; null when there are none, which lets
     * publish() skip its second pass.
     */
    private Hashtable _anyTopicQueues;
    /**
     * _threadPools maps pool names to ThreadPool; _addThreads names pools whose threads run()
     * should top up on its next pass.
     */
    private Hashtable _threadPools = new Hashtable();
    private Hashtable _addThreads = new Hashtable();
    /**
     * Roles from no-topic.roles; a caller needs one of them to add a selector that names no topic.
     */
    private String[] _noTopicRoles;
    private String _noTopicRolesList;
    /** Connection listening.
     */
    private int _listenBacklog;
    /**
     * Set by listen() once the server socket is bound; start() spins until it is true.
     */
    private boolean _listenRunning = false;
    private String _host;
    private int _port;
    /**
     * Filled by the static initializer with calendar field names and weekday and month constants
     * that MessageEnv.get resolves for selectors.
     */
    private static Hashtable _calField;
    private static Hashtable _calValue;
    static int QUEUED = 1;

    //
    // Timeout support
    //

    private Hashtable _timeout = new Hashtable();

    /**
     * Head of the list of TimeoutChain objects, one per timeout duration, newest first; _timeout
     * maps each duration in seconds to its chain, and chains are never removed.
     */
    private TimeoutChain _firstTimeoutChain;
    /**
     * Source of MessageClient ids; _lockID is created in the static initializer before any client
     * exists.
     */
    private static int _lastID;
    private static Object _lockID;
	private int _threadIndex;


    //
    // We need to use a shared lock, so that concurrent read operations
    // can proceed, but no write operation may proceed concurrently with
    // any other read or write operation.
    //

    class Lock
    {
        /**
         * _readers counts holders of the shared lock; _writers is 0 or 1.
         */
        private int _readers;
        private int _writers;

        /**
         * Waits only while an update holder exists; readers never block each other, and a waiting
         * updater does not hold back new readers.
         */
        synchronized void acquireSharedLock()
        {
            for (;;)
            {
                try
                {
                    if (_writers == 0)
                    {
                        ++_readers;
                        break;
                    }

                    // wait() releases this monitor; every release calls notifyAll, so the loop
                    // re-checks its condition.
                    wait();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Waits until there are no readers and no writer, so an update runs alone.
         */
        synchronized void acquireUpdateLock()
        {
            for (;;)
            {
                try
                {
                    if (_readers == 0 && _writers == 0)
                    {
                        ++_writers;
                        break;
                    }

                    wait();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Wakes every waiter so a blocked updater re-checks the reader count.
         */
        synchronized void releaseSharedLock()
        {
            for (;;)
            {
                try
                {
                    --_readers;

                    notifyAll();
                    break;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Resets to zero rather than decrementing; acquireUpdateLock lets at most one writer in.
         */
        synchronized void releaseUpdateLock()
        {
            for (;;)
            {
                try
                {
                    _writers = 0;
                    notifyAll();
                    break;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An entry that can be armed in at most one TimeoutChain at a time; then is the second it was
     * armed and why its reason, both cleared to 0 by unlink, and timer() calls timeout(why) when
     * it expires.
     */
    class Timeout
    {
        /**
         * Subclasses override this; the base version ignores the expiry.
         */
        void timeout(int why)
        {
        }

        /**
         * Chain holding this entry, or null when not armed.
         */
        TimeoutChain tc;

        /**
         * Neighbours toward the older (LRU) and newer (MRU) ends of the chain.
         */
        Timeout nextLRU;
        Timeout nextMRU;

        int then;
        int why;

        /**
         * Arms this entry for seconds with reason why, finding or creating the chain for that
         * duration; re-arming an armed entry, even with the same duration, moves it to the newest
         * end and restarts its count, so calling addTimeout(4, 70) on each request keeps pushing
         * the expiry back.
         */
        void addTimeout(int why, int seconds)
        {
            TimeoutChain tc;

            synchronized (_timeout)
            {
                tc = (TimeoutChain) _timeout.get(new Integer(seconds));

                if (tc == null)
                {
                    tc = new TimeoutChain();

                    tc.timeout = seconds;

                    // New chains go in front of the list that timer() walks.
                    if (_firstTimeoutChain != null)
                        tc.next = _firstTimeoutChain;

                    _firstTimeoutChain = tc;

                    _timeout.put(new Integer(seconds), tc);
                }
            }

            // The chain update runs outside the _timeout lock; the chain synchronizes on itself.
            tc.add(this, why);
        }
    }

    /**
     * Entries armed with one duration, kept in arming order; since all wait the same time, the
     * least recently armed always expires first, so timer() only inspects lru.
     */
    class TimeoutChain
    {
        Timeout lru;
        Timeout mru;

        int timeout;

        TimeoutChain next;

        /**
         * Detaches qm from any chain, this one included, then appends it at the MRU end stamped
         * with the current second and its reason.
         */
        void add(Timeout qm, int why)
        {
            if (qm.tc != null)
            {
                qm.tc.unlink(qm);
            }

            synchronized (this)
            {
                qm.tc = this;

                qm.nextMRU = null;
                qm.nextLRU = mru;

                // An empty chain gets qm as its only entry, so it is also lru.
                if (qm.nextLRU == null)
                    lru = qm;
                else
                    mru.nextMRU = qm;

                mru = qm;

                qm.then = time();
                qm.why = why;
            }
        }

        /**
         * Removes qm and returns its reason, or 0 when qm is not in this chain (already fired,
         * cancelled or moved), which tells timer() not to call timeout.
         */
        synchronized int unlink(Timeout qm)
        {
            if (qm.tc != this) return 0;

            if (qm == lru)
                lru = qm.nextMRU;

            if (qm == mru)
                mru = qm.nextLRU;

            if (qm.nextLRU != null)
                qm.nextLRU.nextMRU = qm.nextMRU;

            if (qm.nextMRU != null)
                qm.nextMRU.nextLRU = qm.nextLRU;

            qm.nextLRU = null;
            qm.nextMRU = null;
            qm.tc = null;

            qm.then = 0;

            int why = qm.why;

            qm.why = 0;

            return why;
        }
    }

    /**
     * Property map used as the variable environment for selector evaluation and logging: keys are
     * lower-cased property names and values are Java objects converted from the property union. It
     * is a static class, so the service is passed in explicitly.
     */
    static class MessageEnv extends Hashtable
    {
        private MessageServiceImpl outer;

        private Message _msg;

        private byte _reply[];

        MessageEnv(MessageServiceImpl outer, Message msg)
        {
            // Initial capacity is the property count, at least 1, with a load factor of 0.5.
            super(msg.props.length == 0 ? 1 : msg.props.length, (float) 0.5);

            this.outer = outer;

            this.outer = outer;

            _msg = msg;

            _reply = null;

            for (int i = 0; i < msg.props.length; ++i)
            {
                Property prop = msg.props[i];

                String key = prop.name.toLowerCase();

                // An unnamed property gets a positional key, so a third property with an empty
                // name is "#3".
                if (key.length() == 0)
                    key = "#" + (i + 1);

                PropertyValue value = prop.value;

                // Union kinds: 1 Boolean, 2 Character, 3 Byte, 4 and 5 Short, 6 and 7 Integer, 8
                // Float, 9 Double, 10 String, 11 byte[], 12 and 13 BigDecimal, 14 to 16 date, time
                // and timestamp; any other kind is left out of the map.
                switch (value.discriminator())
                {
                    case 1:
                        super.put(key, value.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
                        break;

                    case 2:
                        super.put(key, new Character(value.charValue()));
                        break;

                    case 3:
                        super.put(key, new Byte(value.octetValue()));
                        break;

                    case 4:
                        super.put(key, new Short(value.shortValue()));
                        break;

                    case 5:
                        super.put(key, new Short(value.ushortValue()));
                        break;

                    case 6:
                        super.put(key, new Integer(value.longValue()));
                        break;

                    case 7:
                        super.put(key, new Integer(value.ulongValue()));
                        break;

                    case 8:
                        super.put(key, new Float(value.floatValue()));
                        break;

                    case 9:
                        super.put(key, new Double(value.doubleValue()));
                        break;

                    case 10:
                        super.put(key, value.stringValue());
                        break;

                    case 11:
                        super.put(key, value.binaryValue());
                        break;

                    case 12:
                        super.put(key, SQL.getBigDecimal(value.decimalValue()));
                        break;

                    case 13:
                        super.put(key, SQL.getBigDecimal(value.moneyValue()));
                        break;

                    case 14:
                        super.put(key, SQL.getDate(value.dateValue()));
                        break;

                    case 15:
                        super.put(key, SQL.getTime(value.timeValue()));
                        break;

                    case 16:
                        super.put(key, SQL.getTimestamp(value.timestampValue()));
                        break;
                }
            }
        }

        public Object get(Object name)
        {
            Object obj;

            obj = super.get(name);

            if (obj == null)
            {
                // From here on name is lower case, so the calendar maps, whose keys are lower
                // case, can match.
                name = name.toString().toLowerCase();
                obj = super.get(name);
            }

            if (obj == null)
            {
                Integer constant = (Integer) _calField.get(name);

                if (constant != null)
                {
                    Object t = super.get("@t");

                    // "@t" holds milliseconds; time() stores it as a double, hence the Number
                    // test.
                    if (t != null && t instanceof Number)
                    {
                        Calendar cal = Calendar.getInstance();

                        cal.setTime(new Date(((Number) t).longValue()));

                        obj = new Integer(cal.get(constant.intValue()));
                    }
                }
            }

            if (obj == null)
            {
                obj = _calValue.get(name);
            }

            // priority and timeout default to 0 so QueuedMessage can always parse them.
            if (obj == null)
            {
                // name is lower case here
                if (name.equals("text"))
                    obj = _msg.text;
                else if (name.equals("replyto"))
                    obj = _msg.replyTo;
                else if (name.equals("priority"))
                    obj = new Integer(0);
                else if (name.equals("timeout"))
                    obj = new Integer(0);
            }

            return obj;
        }

        /**
         * Serialises this message as a one-element message sequence into _reply, so a writer can
         * send it with putReply(byte[]) without encoding it again; a QueuedMessage built
         * afterwards from this env carries the bytes.
         */
        void setReply()
        {
            Message array[] = new Message[] { _msg };

            com.sybase.CORBA.iiop.Connection c = com.sybase.CORBA.iiop.Connection.request(128, false, 0, true);

            MessageSeqHelper.write(c.getOutputStream(), array);

            byte buf[] = c.getOutputBuffer();
            int len = c.getOutputLength();

            _reply = new byte[len];

            System.arraycopy(buf, 0, _reply, 0, len);
        }

        byte[] getReply()
        {
            return _reply;
        }
    }

    /**
     * A queued message: a singly linked node owned by one MessageQueue, with priority, expiry and
     * lock state; as a Timeout it can be armed to expire the message.
     */
    class QueuedMessage extends Timeout implements Cloneable
    {
        MessageQueue owner;

        Message message;

        /**
         * 0 ready, 1 held by a receive that needs acknowledgement (still counted available, not
         * ready), 2 held by lock() for a transaction.
         */
        int lock;

        /**
         * Higher values are placed nearer the head by MessageQueue.add.
         */
        int priority;
        /**
         * Expiry in seconds; 0 means none.
         */
        int timeout;

        QueuedMessage next;

        /**
         * Prebuilt reply bytes when setReply was called on the env; writer() sends them only when
         * exactly one message is delivered.
         */
        byte reply[];

        QueuedMessage(Message message, MessageEnv env)
        {
            this.message = message;

            if (env == null)
                env = new MessageEnv(MessageServiceImpl.this, message);

            try
            {
                // A missing priority resolves to 0 through MessageEnv; a value whose text is not
                // an integer, such as "high" or a double printed as "5.0", also gives 0.
                priority = Integer.parseInt(env.get("priority").toString());
            }
            catch (NumberFormatException e)
            {
                priority = 0;
            }

            try
            {
                timeout = Integer.parseInt(env.get("timeout").toString());

                // Negative timeouts, and messages with any bit of the mask 0xB0014 in their
                // options, get no expiry.
                if (timeout < 0 || (message.options & 0xB0014) != 0)
                    timeout = 0;
            }
            catch (NumberFormatException e)
            {
                timeout = 0;
            }

            reply = env.getReply();
        }

        /**
         * Shallow clone: the copy shares message, reply and next.
         */
        QueuedMessage copy()
        {
            try
            {
                return (QueuedMessage) clone();
            }
            catch (Exception e)
            {
                throw new BAD_OPERATION(e.toString());
            }
        }

        /**
         * Arms an expiry only for a timeout of 1 or more, rounding up to a power of two: 1 stays
         * 1, 5 becomes 8, 60 becomes 64. Rounding limits how many distinct durations, and so
         * chains, exist.
         */
        void addMessageTimeout()
        {
            if (timeout < 1)
                return;

            // round the timeout up to a power of two seconds
            int seconds = 1;

            while (seconds < timeout)
            {
                seconds *= 2;
            }

            addTimeout(1, seconds);
        }

        /**
         * Drops the message from its queue if it is still there, counting one discard on that
         * queue, then always runs messageTimeout for the service count and the stored copy.
         */
        public void timeout(int why)
        {
            synchronized (owner)
            {
                if (owner.remove(message.key) != null)
                {
                    if (_debug)
                        debugLog("timeout", show(message));

                    owner.add(0, 1);
                }
            }

            messageTimeout();
        }

        /**
         * Counts a discard; for a persistent message also deletes its stored row through _cms. A
         * "<timer>" entry instead carries the original message in "#bytes#" and the original queue
         * in text, and both go to delete2, which may resend the message as not acknowledged.
         */
        public void messageTimeout()
        {
            try
            {
                synchronized (_countDiscardedMessagesLock)
                {
                    ++_countDiscardedMessages;
                }

                if ((message.options & 1) == 0)
                    return;

                if (owner.name.equals("<timer>"))
                {
                    byte bytes[] = null;

                    for (int i = 0; i < message.props.length; ++i)
                    {
                        if (message.props[i].name.equals("#bytes#") &&
                                  message.props[i].value.discriminator() == 11)
                            bytes = message.props[i].value.binaryValue();
                    }

                    if (bytes != null)
                    {
                        Message timer_message = getMessage(bytes);

                        ((MessageServiceSystemOperations)_cms).delete2(message.text, timer_message);
                    }
                }
                else
                {
                    ((MessageServiceSystemOperations)_cms).delete(owner.name, message.key);
                }
            }
            catch (Exception e)
            {
                // A rollback is passed over quietly; other failures are printed and logged.
                if (!(e instanceof TRANSACTION_ROLLEDBACK))
                {
                    e.printStackTrace();

                    errorLog("messageTimeout", e.toString());
                }
            }
        }
    }

    /**
     * A listener registration parsed from "url" or "url[pool]": url is a component name or IOR
     * string, and redirect names the pool queue that receives its messages.
     */
    class Listener
    {
        String url;
        MessageListener object;

        String redirect;

        int txType;

        /**
         * For "Pkg/Comp[orders]" url is "Pkg/Comp" and redirect "[orders]", brackets kept; with no
         * bracket, or one that does not close at the very end, redirect is "<system>". Every
         * listener therefore has a non-null redirect.
         */
        Listener(String listenerKey)
        {
            int pos = listenerKey.indexOf('[');

            if (pos == -1)
                url = listenerKey;
            else
                url = listenerKey.substring(0, pos);

            if (pos == -1 || !listenerKey.endsWith("]"))
                redirect = "<system>";
            else
                redirect = listenerKey.substring(pos);
        }

        /**
         * Reads tx_type for url/onMessage from the repository, falling back to the component's own
         * setting; "requires" gives 8, the bit worker() tests to deliver inside a transaction. IOR
         * urls are not looked up and get 0, and a failed lookup is printed and also gives 0.
         */
        void setTxType()
        {
            String value = null;

            try
            {
                if (!url.startsWith("IOR:"))
                {
                    com.sybase.jaguar.system.Property props[] = _jr.lookup("Method", url + "/onMessage");

                    for (int i = 0; i < props.length; ++i)
                    {
                        if (props[i].name.equals("com.sybase.jaguar.method.tx_type"))
                        {
                            value = props[i].value;
                            break;
                        }
                    }

                    if (value == null)
                    {
                        props = _jr.lookup("Component", url);

                        for (int i = 0; i < props.length; ++i)
                        {
                            if (props[i].name.equals("com.sybase.jaguar.component.tx_type"))
                            {
                                value = props[i].value;
                                break;
                            }
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }

            if (value != null && value.trim().equals("requires"))
                txType = 8;
            else
                txType = 0;

            if (_debug)
                writeLog("DEBUG: " + url + "/onMessage: tx_type = " + value);
        }
    }

    /**
     * A selector as attached to one queue: parent is set by MessageQueue.addSelector, topic is the
     * single topic the expression names or null, and other is true when the expression has
     * conditions beyond the topic; publish() evaluates expr only then.
     */
    class Selector
    {
        MessageQueue parent;

        String text;
        Expression expr;

        String topic;

        boolean other;
    }

    class CachedSelector extends Timeout
    {
        String text;
        Expression expr;

        String topic;

        boolean other;

        int hits;

        public void timeout(int why)
        {
            if (hits < 10)
            {
                synchronized (_selectorCache)
                {
                    if (_selectorCache.get(text) == this)
                        _selectorCache.remove(text);
                }
            }
            else
            {
                hits = 0;

                addTimeout(1, 3600);
            }
        }

        Selector getSelector()
        {
            Selector s = new Selector();

            s.text = text;
            s.expr = expr;

            s.topic = topic;

            s.other = other;

            return s;
        }
    }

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

			rs.close();
			p.close();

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
				byte[] data = fixLength(getBytes(rs,3), length);
				Message m = getMessage(data);
				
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
			while(maximum > 0 && _available >= maximum) {
				if((_first.message.options & 1)!=0) {
					((MessageServiceSystemOperations)_cms).delete(name,_first.message.key);
				}
				_discarded++;
				synchronized(_countDiscardedMessagesLock) {
					_countDiscardedMessages += 1;
				}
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
			if(m.timeout > 0 && (timeout == 0 || timeout > m.timeout))
				m.addMessageTimeout();
			if(_debugSession)
				lastMessage = time();
		}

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
					if(v.size() == maxMessages)
						break;
				}
				m = m.next;
			}
			Message[] data = new Message[v.size()];
			v.copyInto(data);
			return data;
		}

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
					if(m.lock == 0)
						_ready -= 1;
					_available -= 1;
					synchronized(_countAvailableMessagesLock) {
						_countAvailableMessages -= 1;
					}
					if(m.tc!=null)
						m.tc.unlink(m);
					return m;
				}
				lm = m;
				m = m.next;
			}
			return null;
		}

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
    
	void removeSelector( Selector victim ) {
	    if( victim.topic == null ) {
		boolean found = false;
		Vector v = victim.parent.selectors;
		// The queue's list is null once its last selector is gone.
		for( int i = 0, count = v == null ? 0 : v.size(); i < count; i++ ) {
		    Selector s = (Selector)v.elementAt(i);
		    if( s != victim && s.topic == null ) {
			found = true;
		    }
		}
		if( !found ) {
		    _anyTopicQueues.remove( victim.parent.name );
		    if( _anyTopicQueues.size() == 0 ) {
			_anyTopicQueues = null;
		    }
		}
	    }
	    Vector v = (Vector)selectors.get( victim.parent.name );
	    if( v != null ) {
		for( int i = 0, count = v.size(); i < count; i++ ) {
		    if( v.elementAt(i) == victim ) {
			v.removeElementAt(i);
			break;
		    }
		}
		if( v.size() == 0 ) {
		    selectors.remove( victim.parent.name );
		}
	    }
	}
    
	private long _messages, _calls;
	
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
		synchronized( _lockID ) {
		    _thisID = ++_lastID;
		}
		_socket = s;
		_in = _socket.getInputStream();
		_out = _socket.getOutputStream();
	    } catch ( Exception e ) {
		e.printStackTrace();
		throw new INTERNAL(e.toString());
	    }
	    pool = getSystemThreadPool();
	    wait = 2;
	}
	void timeout( int now ) {
	    // a MessageClient inserts itself back into the reader queue
	    pool.readerQueue.add(this);
	}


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
		    if (srvclen < 0 || srvclen > _length) {
			close();
			return -1;
		    }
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
		}
		close();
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
				if (now < then) {
					errorLog("clock", "Warning! Somebody reset the clock!");
					then = now - 3600;
				}

				for (int t = then + 1; t <= now; t += 1) {
					long mt = t * 1000L; // MILLISECONDS

					Date date = new Date(mt);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					int h = calendar.get(Calendar.HOUR_OF_DAY); // get hour of day
					int m = calendar.get(Calendar.MINUTE); // get minute
					int s = calendar.get(Calendar.SECOND); // get second

					// publish to <second:ss> topic
					time("<second:" + time2(s) + ">", mt);
					if (s == 0) {
						// publish to <minute:mm> topic
						time("<minute:" + time2(m) + ">", mt);
						// publish to <hh:mm> topic
						time("<" + time2(h) + ":" + time2(m) + ">", mt);
					}
				}

				then = now;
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
						if (mq == null || mq.then + tc.timeout > now) {
							tc = tc.next;
							break;
						}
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
		message.props[1].value.stringValue(t.toString().substring(0, 19));
		message.replyTo = "";
		message.text = "";
		publish(name, message, 0);
	}

	private String time2(int i) {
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
					throw new BAD_PARAM(topic);
				}
				cs.topic = cs.expr.oneTopic();
				cs.other = cs.expr.anyOther();

				// expire with timeout
				cs.addTimeout(1, 3600);
			}
			cs.hits += 1;
		}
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
				if ((name.startsWith("<")) || (name.startsWith("["))) {
					mq.timeout = 0;
					mq.flags |= 2;
				} else {
					mq.timeout = _sessionTimeout;
				}
				_queues.put(name, mq);
			}
		}
		if (firstTime)
			synchronized (mq) {
				mq.load();
			}
		synchronized (mq) {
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
		if (!getUser().equals(_systemUser))
			throw new NO_PERMISSION();
		MessageQueue mq = getMQ(queueName);
		synchronized (mq) {
			if (mq.timeout == 0)
				throw new NO_PERMISSION("cannot close permanent queue");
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

			if (qm != null && qm.lock < 2
					&& (qm.message.options & 1) != 0) {
				// message in persistent storage so delete from db
				if (_debug)
					debugLog("acknowledge", name + show(key));
				if (!((MessageServiceSystemOperations) _cms).delete(name, key))
					return;
			} else {
				synchronized (mq) {
					mq.remove(key);
				}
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
					pool.readers = 3;
					pool.writers = 2;
					pool.workers = 1;
				} else {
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
   void cancel() {
      if (_debug) debugLog("cancel","(running)");
      try {
         MessageQueue mq=getMQ("<cancel>");
         for (;;) {
            if (_debug) debugLog("cancel","(waiting)");
            QueuedMessage queued=mq.first();
            if (_debug) debugLog("cancel","(working)");
            Message message=queued.message;
            String queue =message.props[0].value.stringValue();
            MessageKey key=new MessageKey(message.props[1].value.binaryValue());
            if (_debug) debugLog("cancel",queue+show(key));
            MessageQueue mqF=getActiveMQ(queue);
            if (mqF!=null) {
               synchronized (mqF) {
                  mqF.remove(key);
               }
            }
         }
      } catch (Throwable x) {
         x.printStackTrace();
      } finally {
         errorLog("cancel","thread exited");
      }
   }
   void listen() {
      if (_debug) debugLog("listen","(running)");
      try {
         InetAddress addr=InetAddress.getByName(_host);
         ServerSocket ss=new ServerSocket(_port,_listenBacklog,addr);
         for (;;) {
            _listenRunning=true;
            if (_debug) debugLog("listen","accept");
            Socket socket=ss.accept();
            if (_socketTimeout>0) {
               socket.setSoTimeout(_socketTimeout*1000);
            }
            MessageClient client=new MessageClient(socket);
            if (_debugNetwork) debugLog("listen","accept["+client._thisID+"]");
            getSystemThreadPool().readerQueue.add(client);
         }
      } catch (Throwable x) {
         x.printStackTrace();
      } finally {
         errorLog("listen","thread exited");
      }
   }
   void reader(String x) {
      ThreadPool threadPool=getThreadPool(x,true);
      if (_debug) debugLog("reader",x+" (running)");
      try {
         for (;;) {
            if (_debug) debugLog("reader",x+" (waiting)");
            MessageClient client=threadPool.readerQueue.first();
            client.pool=threadPool;
            if (_debug) debugLog("reader",x+" (working)");
            switch (client.getRequest()) {
            case 3:
               client.putLocateReply();
               threadPool.readerQueue.add(client);
               break;
            case 10: {
               acknowledge(client.queue, client.key);
               client.putReply(NO_RESULT);
               threadPool.readerQueue.add(client);
               break;
            }
            case 12:
               try {
                  client.putReply(list(client.queue,client.selector,client.after,client.maximum));
               } catch (BAD_PARAM badParam) {
                  client.putSystemException("BAD_PARAM");
               } catch (UNKNOWN unknown) {
                  client.putSystemException("UNKNOWN");
               }
               client.selector=null;
               client.after=null;
               threadPool.readerQueue.add(client);
               break;
            case 13:
               synchronized (_receiveCallsLock) {_receiveCalls++;}
               MessageQueue mqT = getMQ(client.queue);
               synchronized(mqT) {
                  if ((client.timeout>0) && (mqT.ready()<=0)) {
                     if (_debug) debugLog("receive", client.queue+" (waiting)");
                     mqT.client=client;
                     mqT.addTimeout(2,client.timeout);
                  } else {
                     threadPool.writerQueue.add(client,mqT);
                  }
               }
            break;
            case 14:
               if (_debug) debugLog("recover", client.queue);
               MessageQueue mqR = getMQ(client.queue);
               synchronized(mqR) {
                  mqR.recover();
               }
               client.putReply(NO_RESULT);
               threadPool.readerQueue.add(client);
               break;
            case 11:
               try {
                  close(client.queue);
                  client.putReply(NO_RESULT);
               } catch (NO_PERMISSION noPermission) {
                  client.putSystemException("NO_PERMISSION");
               }
               threadPool.readerQueue.add(client);
               break;
            case 15:
               // Nothing.
              break;
            default:
               client.close();
            }
         }
      } catch (Throwable killOnlyReaderThread) {
         killOnlyReaderThread.printStackTrace();
      } finally {
         errorLog("reader",x+" - thread exited");
      }
   }
   void writer(String x) {
      ThreadPool threadPool=getThreadPool(x,true);
      if (_debug) debugLog("writer",x+" (running)");
      try {
         for (;;) {
            if (_debug) debugLog("writer",x+" (waiting)");
            MessageClient client=threadPool.writerQueue.first();
            client.pool=threadPool;
            if (_debug) debugLog("writer",x+" (working)");
            MessageQueue mqT = client.mq;
            Vector v;
            synchronized (mqT) {
            v=mqT.receive(client.maximum,client.options);
            }
            if ((mqT.flags&1)!=0) {
               client.objectNotExist(mqT.name);
               threadPool.readerQueue.add(client);
               continue;
            }
            {
               boolean replyOnly=false;
               int     size=v.size();
               if (size==1) {
                  QueuedMessage queued=(QueuedMessage) v.elementAt(0);
                  if (queued.reply!=null) {
                     client.putReply(queued.reply);
                     replyOnly=true;
                  }
               }
               if (!replyOnly) {
                  Message[] list=new Message[size];
                  for (int i=0; i<size; i++) {
                     list[i]=((QueuedMessage) (v.elementAt(i))).message;
                  }
                  client.putReply(list);
               }
               if (client.ok()) {
                  synchronized (_countDeliveredMessagesLock) {
                     _countDeliveredMessages+=size;
                  }
                  if (_debug) debugLog("receive",client.queue+" ("+size+" message"+(size==1 ? "" : "s")+")");
                  try {
                     for (int i=0; i<size; i++) {
                        Message message=((QueuedMessage) (v.elementAt(i))).message;
                        if (((message.options & 1)!=0) &&
                            ((message.options & 4 )==0) &&
                            ((client   .options & 8)==0)) {
                           ((MessageServiceSystemOperations) _cms).delete(client.queue,message.key);
                        }
                        if (_debug) debugLog("receive",show("delivered",message));
                     }
                  } catch (Exception logicalError) {
                     logicalError.printStackTrace();
                     errorLog("writer",x+" - "+logicalError.toString());
                  }
                  if (_httpForceClose && client._http) {
                     client.close();
                  } else {
                     client.addTimeout(15,client.wait);
                  }
               } else {
                  if ((client.options&4)==0) {
                     synchronized (mqT) {
                        mqT.restore(v);
                     }
                  }
               }
            }
         }
      } catch (Throwable killWriter) {
         killWriter.printStackTrace();
      } finally {
         errorLog("writer",x+" - thread exited");
      }
   }
   private void worker(String x) {
      if (_debug) debugLog("worker",x+" (running)");
      String fullName;
      String shortName;
      if (x.equals("<system>")) {
         fullName ="<system>";
         shortName="";
      } else {
         fullName =new StringBuffer("[").append(x).append("]").toString();
         shortName=fullName;
      }
      try {
         MessageQueue mqT=getMQ(fullName);
         for (;;) {
            if (_debug) debugLog("worker",x+" (waiting)");
            QueuedMessage queued=mqT.first();
            if (_debug) debugLog("worker",x+" (working)");
            Message message=queued.message;
            String queue   =fullName;
            // The last string-valued "queue" property names the destination queue.
            for (int i=queued.message.props.length-1; i>=0; i--) {
               if (message.props[i].name.equals("queue") && (message.props[i].value.discriminator()==10)) {
                  queue=message.props[i].value.stringValue();
                  break;
               }
            }
            MessageQueue mqD;
            if (queue.equals(fullName)) {
               mqD=mqT;
            } else {
               mqD=getMQ(queue);
            }
            boolean deliveredToAnyoneElse=false;
            Vector v=mqD.listeners;
            int size=0;
            if (v != null)
               synchronized (v) {
                  size=v.size();
               }
            for (int i=0; i<size; i++) {
               Listener listener;
               synchronized (v) {
                  if (i+1>v.size()) break;
                  listener=(Listener) v.elementAt(i);
               }
               if (listener.object==null) {
                  synchronized(listener) {
                     if (listener.object==null) {
                        try {
                           org.omg.CORBA.Object object=_orb.string_to_object(listener.url);
                           listener.object=MessageListenerHelper.narrow(object);
                           if (listener.object==null) {
                              String type=((com.sybase.CORBA.ObjectRef) object)._type;
                              writeLog("ERROR: "+listener.url+"/onMessage"+shortName+": "+
                                       "expected MessageListener, "+
                                       "found "+type+show(message));
                              continue;
                           }
                           listener.setTxType();
                        } catch (Throwable e) {
                           if (_debug) e.printStackTrace();
                           writeLog("ERROR: "+listener.url+"/onMessage"+shortName+": "+
                                    e.toString()+show(message));
                           continue;
                        }
                     }
                  }
               }
               boolean delivered=false;
               if ((listener.txType & 8)!=0) {
                  int retry=1;
                  for (;;) {
                     try {
                        ((MessageServiceSystemOperations) _cms).notify(listener.object,fullName,message);
                        delivered=true;
                        break;
                     } catch (TRANSACTION_ROLLEDBACK rollback) {
                        writeLog("RETRY: "+listener.url+"/onMessage"+shortName+": "+show(message));
                     }
                     if (retry>=3) {
                        synchronized (queued) {
                           queued.wait(retry*1000);
                        }
                     }
                     retry++;
                  }
               } else {
                  try {
                     listener.object.onMessage(message);
                     delivered=true;
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
                  if ((message.options & 1)!=0) {
                     try {
                        ((MessageServiceSystemOperations) _cms).delete(fullName,message.key);
                     } catch (Throwable e) {
                        e.printStackTrace();
                     }
                  }
               }
               if (_debug) {
                  if (delivered) {
                     writeLog("DEBUG: "+listener.url+"/onMessage"+shortName+": "+show("delivered",message));
                  } else {
                     writeLog("DEBUG: "+listener.url+"/onMessage"+shortName+": "+show("discarded",message));
                  }
               }
               deliveredToAnyoneElse|=delivered;
            }
            if (deliveredToAnyoneElse) {
               synchronized(mqD) {
                  mqD.add(1,0);
               }
               synchronized(_countDeliveredMessagesLock) {_countDeliveredMessages++;}
            } else {
               synchronized(mqD) {
                  mqD.add(0,1);
               }
               synchronized(_countDiscardedMessagesLock) {_countDiscardedMessages++;}
            }
         }
      } catch (Throwable killWorker) {
         killWorker.printStackTrace();
      } finally {
         errorLog("worker",fullName+" - thread exited");
      }
   }
   public void notify(MessageListener proxy, String original, Message message) {
      try {
         proxy.onMessage(message);
      } catch (Throwable doNotMaskRollbacks) {
         doNotMaskRollbacks.printStackTrace();
         throw new TRANSACTION_ROLLEDBACK();
      }
      if ((message.options & 1)!=0) {
         try {
            if (_context.getRollbackOnly()) {
               ((MessageServiceSystemOperations) _cms).delete(original,message.key);
            } else {
               delete(original,message.key);
            }
         } catch (Throwable serviceError) {
            serviceError.printStackTrace();
            throw new TRANSACTION_ROLLEDBACK();
         }
      }
   }
   void ping(String s) {
      if (_debug) debugLog("ping",s);
      boolean oops=false;
      try {
         ManagerOperations manager=ManagerHelper.narrow(_orb.string_to_object(s));
         for (;;) {
            try {
               for (;;) {
                  ((MessageServiceSystem)
                   MessageServiceSystemHelper.narrow(manager.createSession(_systemUser,_systemPass).create("local:CtsComponents/MessageService"))).call("wait","600000");
                  if (oops) {
                     oops=false;
                     if (_debug) debugLog("ping",s+" - available");
                     boolean recovered=false;
                     synchronized (_nameServersDown) {
                        synchronized (_peerServersDown) {
                           _nameServersDown.remove(s);
                           if(_nameServersDown.size()==0 && _peerServersDown.size()==0) recovered=true;
                        }
                     }
                     {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Server",new PropertyValue());
                        message.props[0].value.stringValue(s);
                        message.props[1]=new Property("Status",new PropertyValue());
                        message.props[1].value.stringValue("OK");
                        message.replyTo="";
                        message.text   ="";
                        publish("<system>",message,0);
                     }
                     if(recovered) {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Cluster",new PropertyValue());
                        message.props[0].value.stringValue(_cluster);
                        message.props[1]=new Property("Status",new PropertyValue());
                        message.props[1].value.stringValue("OK");
                        message.replyTo="";
                        message.text   ="";
                        publish("<system>",message,0);
                     }
                  }
               }
            } catch (SystemException x) {
               if (x instanceof COMM_FAILURE) {
                  if (!oops) {
                     oops=true;
                     if (_debug) debugLog("ping",s+" - unavailable");
                     boolean predFail    =false;
                     boolean downAndLocal=false;
                     boolean stressed=false;
                     String status=null;
                     synchronized (_nameServersDown) {
                        _nameServersDown.put(s,Boolean.TRUE);
                        if (_nameServersDown.size()==1) {
                           status="One name server is unavailable.";
                        }
                        if (_nameServersDown.size()>1) {
                           status="Several name servers are unavailable.";
                           stressed=true;
                        }
                        if (_nameServersDown.size()==getNameServers().length) {
                           downAndLocal=true;
                           status="All name servers are unavailable.";
                        }
                        if (_nameServersDown.size()==getNameServers().length-1) {
                           predFail=true;
                           status="Only one name server is available.";
                        }
                     }
                     {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Server",new PropertyValue());
                        message.props[0].value.stringValue(s);
                        message.props[1]=new Property("Status",new PropertyValue());
                        message.props[1].value.stringValue("Unknown");
                        message.replyTo="";
                        message.text   ="Name server is unavailable.";
                        publish("<system>",message,0);
                     }
                     {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Cluster",new PropertyValue());
                        message.props[0].value.stringValue(_cluster);
                        message.props[1]=new Property("Status",new PropertyValue());
                        if (stressed) {
                           message.props[1].value.stringValue("Stressed");
                        } else if (predFail) {
                           message.props[1].value.stringValue("Pred Fail");
                        } else if (downAndLocal) {
                           message.props[1].value.stringValue("Error");
                        } else {
                           message.props[1].value.stringValue("Degraded");
                        }
                        message.replyTo="";
                        message.text   =status==null ? "" : status;
                        publish("<system>",message,0);
                     }
                  }
               } else {
                  x.printStackTrace();
                  errorLog("ping",s+" - "+x.toString());
                  if (x instanceof NO_PERMISSION) {
                     errorLog("ping","Possible jaguar.key mismatch between "+_local+" and "+s);
                  }
               }
               synchronized (s) {
                  s.wait(60000L);
               }
            }
         }
      } catch (Throwable killThread) {
         killThread.printStackTrace();
      } finally {
         errorLog("ping",s+" - thread exited");
      }
   }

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
					while (true) {
						Message[] updates = queue.receive(100, -1);
						for (int i = 0; i < updates.length; i++) {
							replicate(server, updates[i]);
						}
					}
				} catch (SystemException e) {
					if (e instanceof COMM_FAILURE) {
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
							takeOver(server);
						}
					} else if (e instanceof OBJECT_NOT_EXIST) {
						if (!unknown) {
							debugLog("sync", server + " - " + _component + " unavailable");
							unknown = true;
						}
					} else {
						e.printStackTrace();
						errorLog("sync", server + " - " + e.toString());
					}
					synchronized (_peerServerStatusChange) {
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

		int n = names.size();
		for (int i = 0; i < n; i++) {
			getMQ((String) names.elementAt(i));
		}
	}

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
			if ((message.options & 2) == 0) {
				String queueName = message.props[0].value.stringValue();
				MessageQueue queue;
				synchronized (_queues) {
					queue = (MessageQueue) _queues.get(queueName);
				}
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

	private void checkService() {
		if (!_running)
			throw new INITIALIZE(_component);
	}

	private Connection getConn() throws Exception {
		return _connCache.getConnection(_force ? 3 : 2);
	}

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

	private void setString(PreparedStatement stmt, int index, String value) throws SQLException {
		if (_utf8)
			stmt.setBytes(index, StringToBinary.convert(value));
		else
			stmt.setString(index, value);
	}

	private String getString(ResultSet rset, int index) throws SQLException {
		if (_utf8)
			return com.sybase.CORBA.utf.BinaryToString.convert(rset.getBytes(index));
		else
			return rset.getString(index);
	}

	private void setBytes(PreparedStatement stmt, int index, byte[] value) throws SQLException {
		if (value.length > 255) {
			stmt.setNull(index, Types.BINARY);
			stmt.setBytes(index + 1, value);
		} else {
			stmt.setBytes(index, value);
			stmt.setNull(index + 1, Types.BINARY);
		}
	}

	private byte[] getBytes(ResultSet rset, int index) throws SQLException {
		byte[] result = rset.getBytes(index + 1);
		if (result == null)
			result = rset.getBytes(index);
		return result;
	}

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
		if (name.startsWith("<") || name.startsWith("[") ||
			(q.flags & 2) != 0) {
			throw new NO_PERMISSION(name + " - client access denied");
		}
		if (q.listeners != null && q.listeners.size() != 0) {
			throw new NO_PERMISSION(name + " - has active listeners");
		}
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
	byte[] key = new byte[12 + nameBytes.length];
	key[0] = (byte)'Q';
	synchronized(q) {
		q.accessKey = new byte[16];
		byte[] uuid16 = KeyGeneratorImpl.key16();
		System.arraycopy(uuid16, 6, q.accessKey, 0, 10);
		System.arraycopy(uuid16, 6, key, 1, 10);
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
		if (q.qop != null && q.qop.equals("proxy"))
			op = 0;
		else
			op = QOP.intValue(q.qop);
		Vector vector = new Vector();
		Enumeration keys = com.sybase.CORBA.ORB.getListeners().elements();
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
			// A port above 32767 is kept as a negative short: -1 is 65535 and -2 is 65534.
			if (port < 0) {
				port = port & 0xFFFF;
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
		linked._autoFailover = false;
		vector.copyInto(linked._profiles);
		mq2 = MessageQueueHelper.narrow(linked);
	}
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
	} else if (type == 5 || type == 6) {
		checkCreate(type, name);
		// none when there is no such factory (jagtool reads no properties as no entity)
		String s = getFactory(type, name);
		if (s == null)
			s = ".";
		Vector v = new Vector();
		StringTokenizer t = new StringTokenizer(s.equals(".") ? "" : s, ",");
		while (t.hasMoreTokens()) {
			String item = t.nextToken();
			int k = item.indexOf('=');
			Property op = new Property(item.substring(0, k), new PropertyValue());
			op.value.stringValue(item.substring(k + 1));
			v.addElement(op);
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
				if (props.length == 0) {
					q.flags &= ~2;
					q.flags &= ~4;
					q.maximum = 0;
					q.timeout = 0;
					q.qop = null;
				}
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
		if (!system) {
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
				if (!((MessageServiceSystemOperations)_cms).updateProps(
					type, name, s)) {
					((MessageServiceSystemOperations)_cms).insertProps(
						type, name, s);
				}
			}
		}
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
					synchronized(_addThreads) {
						_addThreads.put(name,Boolean.TRUE);
					}
				}
			}
			setComponentProperties();
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			throw new BAD_PARAM(prop == null ? "?" : prop.name);
		}
	} else if (type == 5 || type == 6) {
		// a connection factory's settings (strings, longs and booleans) are stored as their text,
		// "key=value,..."
		checkCreate(type, name);
		if (getFactory(type, name) == null)
			throw new OBJECT_NOT_EXIST(name);
		String s = "";
		Property prop = null;
		try {
			for (int i = 0; i < props.length; i++) {
				prop = props[i];
				int kind = prop.value.discriminator();
				s = add(s, prop.name + "=" + (kind == 1 ? "" + prop.value.booleanValue()
					: kind == 6 ? "" + prop.value.longValue() : prop.value.stringValue()));
			}
		} catch (org.omg.CORBA.BAD_OPERATION e) {
			throw new BAD_PARAM(prop == null ? "?" : prop.name);
		}
		((MessageServiceSystemOperations)_cms).updateProps(type, name, s.equals("") ? "." : s);
		return;
	} else {
		throw new BAD_PARAM("type = " + type);
	}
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
	double[] a = new double[statistics.length];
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

   /**
   Get queue, topic or thread pool names, or the names of configured queues or topics.
   */
   public String[] getNames
      ( int type
      )
   {
      Vector v;
      switch (type)
      {
      case 1 : // queues
         synchronized (_queues)
         {
            v = new Vector(_queues.size());
            Enumeration e = _queues.keys();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               v.addElement(s);
            }
         }
         break;
      case 2 : // topics
         synchronized (_topics)
         {
            v = new Vector(_topics.size());
            Enumeration e = _topics.keys();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               v.addElement(s);
            }
         }
         break;
      case 4 : // thread pools
         synchronized (_component)
         {
            v = new Vector();
            v.addElement("<system>");
            Enumeration e = _props.keys();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               if (s.startsWith("[") && s.endsWith("]"))
               {
                  s = s.substring(1,s.length() - 1);
                  if (!s.equals("<system>"))
                  {
                     v.addElement(s);
                  }
               }
            }
         }
         break;
      case 8 : // configured queues
         v = getConfigured(_mpQueues);
         break;
      case 16 : // configured topics
         v = getConfigured(_mpTopics);
         break;
      case 5 : // queue connection factories
         v = getConfigured(_mpQueueConnectionFactories);
         break;
      case 6 : // topic connection factories
         v = getConfigured(_mpTopicConnectionFactories);
         break;
      default :
         throw new BAD_PARAM("type = " + type);
      }

      String[] names = new String[v.size()];
      v.copyInto(names);

      ShellSort.sort(names);

      return names;
   }

   /**
   The names of the stored queues, topics, or queue or topic connection factories: the SQL
   mp.queues, mp.topics, mp.queueConnectionFactories or mp.topicConnectionFactories.
   */
   private Vector getConfigured
      ( String sql
      )
   {
      Vector v = new Vector();
      Connection conn = null;
      try
      {
         conn = getConn();
         PreparedStatement st = conn.prepareStatement(sql);
         ResultSet rs = st.executeQuery();
         while (rs.next())
            v.addElement(getString(rs, 1));
         rs.close();
         st.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new org.omg.CORBA.PERSIST_STORE(e.toString());
      }
      finally
      {
         release(conn);
      }
      return v;
   }

   /**
   Creates a queue (1) or topic (2) with stored settings, as setProperties stores them ("." for
   the defaults), a thread pool (4) with no threads, or a queue or topic connection factory (5, 6),
   a stored row of settings.
   */
   public void create
      ( int type,
        String name
      )
   {
      checkService();
      checkCreate(type, name);
      if (type == 4)
      {
         synchronized (_component)
         {
            _props.put("[" + name + "]", "");
         }
         setComponentProperties();
         getThreadPool(name, true);
         return;
      }
      if (!((MessageServiceSystemOperations)_cms).updateProps(type, name, "."))
         ((MessageServiceSystemOperations)_cms).insertProps(type, name, ".");
      if (type == 1)
      {
         synchronized (_permanentQueues)
         {
            _permanentQueues.put(name, Boolean.TRUE);
         }
         getMQ(name);
      }
      else if (type == 2)
      {
         getMT(name);
      }
   }

   /**
   Removes what create made: the stored settings; a queue is closed as a temporary one times out,
   a topic and a pool are dropped (a pool's threads stay until the service starts again). A queue
   that has listeners is not removed (BAD_OPERATION).
   */
   public void destroy
      ( int type,
        String name
      )
   {
      checkService();
      checkCreate(type, name);
      if (type == 4)
      {
         synchronized (_component)
         {
            _props.remove("[" + name + "]");
         }
         setComponentProperties();
         synchronized (_threadPools)
         {
            _threadPools.remove(name);
         }
         return;
      }
      MessageQueue mq = type == 1 ? getActiveMQ(name) : null;
      if (mq != null && mq.listeners != null && mq.listeners.size() != 0)
         throw new BAD_OPERATION(name + " - has active listeners");
      ((MessageServiceSystemOperations)_cms).deleteProps(type, name);
      if (type == 1)
      {
         synchronized (_permanentQueues)
         {
            _permanentQueues.remove(name);
         }
         if (mq != null)
            synchronized (mq)
            {
               mq.flags |= 1;
               mq.addTimeout(4, 0);
            }
      }
      else if (type == 2)
      {
         synchronized (_topics)
         {
            _topics.remove(name);
         }
      }
   }

   /**
   Queues and topics need the manage role, pools and connection factories Admin Role.
   */
   private void checkCreate
      ( int type,
        String name
      )
   {
      if (type == 1 || type == 2)
         checkRoles(type + 0x20, name, getUser());
      else if (type < 4 || type > 6)
         throw new BAD_PARAM("type = " + type);
      else if (!((ObjectContextOperations)_context).isCallerInRole("Admin Role"))
         throw new NO_PERMISSION("create: " + type);
   }

   /**
   The stored settings of a queue connection factory (5) or topic connection factory (6),
   "key=value,..." ("." for none); null when there is none.
   */
   private String getFactory
      ( int type,
        String name
      )
   {
      Connection conn = null;
      try
      {
         conn = getConn();
         PreparedStatement st = conn.prepareStatement(_mpSelect);
         st.setInt(1, type);
         setString(st, 2, name);
         ResultSet rs = st.executeQuery();
         String props = rs.next() ? getString(rs, 1) : null;
         rs.close();
         st.close();
         return props;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new org.omg.CORBA.PERSIST_STORE(e.toString());
      }
      finally
      {
         release(conn);
      }
   }


   //-----------------------
   // Listeners and selectors
   //-----------------------

   public void addListener
      ( String queue
      , String listener
      )
   {
      addListener(queue,listener,false);
   }

   private void addListener
      ( String queue
      , String listenerIOR
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("addListener",queue+" (listener "+listenerIOR+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);

      if (listenerIOR.equals(""))
      {
         return;
      }

      if (tempQueue(queue))
      {
         // No timeout for temporary queues
         Property[] props = new Property[1];
         props[0] = new Property("timeout",new PropertyValue());
         props[0].value.longValue(0);
         _cms.setProperties(1,queue,props);
      }
      MessageQueue mq = getMQ(queue);

      try
      {
         synchronized (mq)
         {
            Listener l = new Listener(listenerIOR);

            // Check the IOR is valid
            _orb.string_to_object(l.url);

            if (mq.addListener(l))
            {
               if (!replicated && !tempQueue(queue))
               {
                  store(l,mq);
               }
               mq.notifyAll();
            }
         }
      }
      catch (org.omg.CORBA.NO_PERMISSION noperm)
      {
         throw noperm;
      }
      catch (Exception e)
      {
         if (_debug)
         {
            e.printStackTrace();
         }
         throw new BAD_PARAM(listenerIOR);
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 65536;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(listenerIOR);
         replicate(msg,"addListener");
      }
   }

   public String[] getListeners
      ( String queue
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("getListeners",queue);
      }
      String user = getUser();
      checkRoles(9,queue,user);

      MessageQueue mq = getMQ(queue);
      synchronized (mq)
      {
         int sz = mq.listeners == null ? 0 : mq.listeners.size();
         String[] result = new String[sz];
         for (int i = 0; i < sz; i++)
         {
            Listener listener = (Listener)mq.listeners.elementAt(i);
            result[i] = listener.url;
            if (!listener.redirect.equals("<system>"))
            {
               result[i] += listener.redirect;
            }
         }
         return result;
      }
   }

   public void removeListener
      ( String queue
      , String listener
      )
   {
      removeListener(queue,listener,false);
   }

   private void removeListener
      ( String queue
      , String listenerIOR
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("removeListener",queue+" (listener "+listenerIOR+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);
      MessageQueue mq = getActiveMQ(queue);
      if (mq != null)
      {
         synchronized (mq)
         {
            int sz = mq.listeners == null ? 0 : mq.listeners.size();
            for (int i = 0; i < sz; i++)
            {
               Listener l = (Listener)mq.listeners.elementAt(i);
               if (l.url.equals(listenerIOR))
               {
                  mq.listeners.removeElementAt(i);
                  sz--;
                  if (sz == 0)
                  {
                     mq.listeners = null;
                  }
                  if (!tempQueue(queue))
                  {
                     remove(l,mq);
                  }
               }
            }
            mq.notifyAll();
         }
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 131072;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(listenerIOR);
         replicate(msg,"removeListener");
      }
   }

   public void addSelector
      ( String queue
      , String selector
      )
   {
      addSelector(queue,selector,false);
   }

   private void addSelector
      ( String queue
      , String selector
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("addSelector",queue+" (selector "+selector+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,replicated);

      Selector selectorO = getCS(selector);
      if (selectorO.topic != null)
      {
         checkRoles(10,selectorO.topic,user);
      }
      else if (_noTopicRoles.length >= 0)
      {
         boolean allow = false;
         for (int i = 0; i < _noTopicRoles.length; i++)
         {
            String role = _noTopicRoles[i];
            if (_context.isCallerInRole(role))
            {
               allow = true;
               break;
            }
         }
         if (!allow)
         {
            throw new org.omg.CORBA.NO_PERMISSION("no-topic selector requires " + _noTopicRolesList);
         }
      }

      MessageQueue mq;
      if (tempQueue(queue))
      {
         mq = getActiveMQ(queue);
      }
      else
      {
         mq = getMQ(queue);
      }
      if (mq != null)
      {
         _publishLock.acquireUpdateLock();
         try
         {
            if (mq.addSelector(selectorO))
            {
               if (!tempQueue(queue))
               {
                  store(selectorO,mq);
               }
            }
            synchronized (mq)
            {
               mq.notifyAll();
            }
         }
         finally
         {
            _publishLock.releaseUpdateLock();
         }
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 196608;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(selector);
         replicate(msg,"addSelector");
      }
   }

   public String[] getSelectors
      ( String queue
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("getSelectors",queue);
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,false);

      MessageQueue mq = getMQ(queue);

      _publishLock.acquireSharedLock();
      try
      {
         int sz = mq.selectors == null ? 0 : mq.selectors.size();
         String[] result = new String[sz];
         for (int i = 0; i < sz; i++)
         {
            Selector selector = (Selector)mq.selectors.elementAt(i);
            result[i] = selector.text;
         }
         return result;
      }
      finally
      {
         _publishLock.releaseSharedLock();
      }
   }

   public void removeSelector
      ( String queue
      , String selector
      )
   {
      removeSelector(queue,selector,false);
   }

   private void removeSelector
      ( String queue
      , String selector
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("removeSelector",queue+" (selector "+selector+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,replicated);
      MessageQueue mq = tempQueue(queue) ? getActiveMQ(queue) : getMQ(queue);
      if (mq != null)
      {
         _publishLock.acquireUpdateLock();
         try
         {
            Selector selectorO = null;
            int sz = mq.selectors == null ? 0 : mq.selectors.size();
            for (int i = 0; i < sz; i++)
            {
               Selector l = (Selector)mq.selectors.elementAt(i);
               if (l.text.equals(selector))
               {
                  selectorO = l;
                  break;
               }
            }
            if (mq.removeSelector(selectorO))
            {
               if (!tempQueue(queue))
               {
                  remove(selectorO,mq);
               }
            }
            synchronized (mq)
            {
               mq.notifyAll();
            }
         }
         finally
         {
            _publishLock.releaseUpdateLock();
         }
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 262144;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(selector);
         replicate(msg,"removeSelector");
      }
   }

   /**
   Replace the queue's selectors with the given ones, removing and adding
   only the differences.
   */
   void setSelectors
      ( String queue
      , String[] subscriberSelectors
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("setSelectors",queue);
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,false);

      String[] selectors = getSelectors(queue);
      Hashtable got = new Hashtable();
      Hashtable wanted = new Hashtable();
      for (int i = 0; i < selectors.length; i++)
      {
         got.put(selectors[i],Boolean.TRUE);
      }
      for (int i = 0; i < subscriberSelectors.length; i++)
      {
         wanted.put(subscriberSelectors[i],Boolean.TRUE);
      }
      for (int i = 0; i < selectors.length; i++)
      {
         String selector = selectors[i];
         boolean selectOK = wanted.get(selector) != null;
         if (!selectOK)
         {
            removeSelector(queue,selector);
         }
      }
      for (int i = 0; i < subscriberSelectors.length; i++)
      {
         String selector = subscriberSelectors[i];
         if (got.get(selector) == null)
         {
            addSelector(queue,selector);
         }
      }
   }

   //----------------------------------------------
   // Role propagation and caching, and role checks
   //----------------------------------------------

   /**
   Throw BAD_PARAM if invalid role type.
   Type bits: 1 queue, 2 topic, 4 thread pool; 8 consume, 0x10 produce, 0x20 manage.
   */
   private void checkType
      ( int type
      )
   {
      if ((type & 3) != 0
       && (type & 0x38) != 0
       || type == 4)
      {
         return;
      }
      throw new BAD_PARAM("role type = " + type);
   }

   /**
   Convert role array to a printable string.
   */
   private String show
      ( String[] roles
      )
   {
      String ss = "";
      int sz = roles.length;
      if (sz == 0)
      {
         ss = "";
      }
      else if (sz == 1)
      {
         ss = roles[0];
      }
      else
      {
         ss = "one or more of the roles {";
         for (int i = 0; i < sz; i++)
         {
            ss += (i > 0 ? ", " : "") + roles[i];
         }
         ss += "}";
      }
      return ss;
   }

   /**
   Convert role info to a printable string.
   */
   private String show
      ( int type
      , String name
      , String roles
      )
   {
      String action = "";
      if ((type & 1) != 0)
      {
         action = "queue " + name;
      }
      if ((type & 2) != 0)
      {
         action = "topic " + name;
      }
      if ((type & 4) != 0)
      {
         action = "access thread pool [" + name + "]";
      }
      if ((type & 8) != 0)
      {
         action = "consume messages for " + action;
      }
      if ((type & 0x10) != 0)
      {
         action = "produce messages for " + action;
      }
      if ((type & 0x20) != 0)
      {
         action = "manage security for " + action;
      }
      if (roles != null && !roles.equals(""))
      {
         if (roles.indexOf('{') != -1)
         {
            action = roles + " is required to " + action;
         }
         else
         {
            action = "role " + roles + " is required to " + action;
         }
      }
      else
      {
         action = "no roles are required " + action;
      }
      return action;
   }

   /**
   Add a role required for a queue, topic or thread pool.
   */
   public void addRole
      ( int type
      , String name
      , String role
      )
   {
      addRole(type,name,role,false);
   }

   private void addRole
      ( int type
      , String name
      , String role
      , boolean replicated
      )
   {
      checkService();

      if (_debug)
      {
         debugLog("addRole",show(type,name,role));
      }
      checkType(type);

      checkRoles((type & 3) + 32,name,getUser());
      String[] roles = getRoles(type,name);
      int sz = roles.length;
      for (int i = 0; i < sz; i++)
      {
         String r = roles[i];
         if (r.equals(role))
         {
            return;
         }
      }

      if (replicated)
      {
         flushRoles();
      }
      else
      {
         Connection conn = null;

         try
         {
            conn = getConn();
            PreparedStatement st = conn.prepareStatement(_mrInsert);
            st.setInt(1,type);
            setString(st,2,name);
            setString(st,3,role);
            st.executeUpdate();
            st.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(e.toString());
         }
         finally
         {
            release(conn);
         }

         flushRoles();

         if (!replicated && _cluster != null)
         {
            Message msg = new Message();
            msg.options = 327680;
            msg.props = new Property[3];
            msg.props[0] = new Property("",new PropertyValue());
            msg.props[0].value.longValue(type);
            msg.props[1] = new Property("",new PropertyValue());
            msg.props[1].value.stringValue(name);
            msg.props[2] = new Property("",new PropertyValue());
            msg.props[2].value.stringValue(role);
            replicate(msg,"addRole");
         }
      }
   }

   /**
   Throw NO_PERMISSION if user does not have required role.
   */
   private void checkRoles
      ( int type
      , String name
      , String user
      )
   {
      //
      // System users bypass role checks
      //
      if (isSystemUser(user))
      {
         return;
      }

      //
      // Users may consume from their own queues
      //
      if ((type & 1) != 0
       && (type & 8) != 0
       && (name.equals(user)
        || name.startsWith(user+":")))
      {
         return;
      }

      //
      // Admin Role bypasses role checks
      //
      if (_context.isCallerInRole("Admin Role"))
      {
         return;
      }

      //
      // System queue and topic names are restricted
      //
      if (type == 1)
      {
         if (name.startsWith("<")
          || name.startsWith("["))
         {
            throw new org.omg.CORBA.NO_PERMISSION(name + " is a system queue");
         }
      }
      if (type == 2)
      {
         if (name.startsWith("<"))
         {
            throw new org.omg.CORBA.NO_PERMISSION(name + " is a system topic");
         }
      }

      //
      // Get roles from cache or from the database.
      // If no roles are configured for a name, fall back to wildcard names:
      // topic a.b.c, then a.b.*, then a.*, then *;
      // queue user:x, then *:x; queue x, then *.
      //
      String encode = ""+(type+9)+name+'\t'+user;
      for (;;)
      {
         synchronized (_permCache)
         {
            if (_permCache.get(encode) != null)
            {
               return;
            }
         }
         String key = "" + (type+9) + name;
         String[] roles;
         synchronized (_roleCache)
         {
            roles = (String[])_roleCache.get(key);
         }
         if (roles == null)
         {
            // Get specific role
            roles = getRoles(type,name,true);
            synchronized (_roleCache)
            {
               _roleCache.put(key,roles);
            }
         }

         //
         // Check and cache permission
         //
         boolean allow = false;
         int sz = roles.length;
         // A level with no roles grants nothing by itself: nothing is cached and the walk
         // moves up one layer.
         if (sz > 0)
         {
            for (int i = 0; i < sz; i++)
            {
               String role = roles[i];
               if (_context.isCallerInRole(role))
               {
                  allow = true;
                  break;
               }
            }
            if (!allow)
            {
               throw new org.omg.CORBA.NO_PERMISSION(show(type,name,show(roles)));
            }
            synchronized (_permCache)
            {
               _permCache.put(encode,Boolean.TRUE);
            }
         }

         if (sz > 0 || name.equals("*"))
         {
            return;
         }
         if (name.equals("?"))
         {
            return;
         }

         //
         // Role is inherited so check next layer up
         //
         if ((type & 1) != 0)
         {
            int colon = name.indexOf(':');
            if (colon != -1)
            {
               name = "*" + name.substring(colon);
            }
            else
            {
               name = "*";
            }
         }
         else
         {
            if (name.endsWith(".*"))
            {
               name = name.substring(0,name.length()-2);
            }
            int dot = name.lastIndexOf('.');
            if (dot == -1)
            {
               name = "*";
            }
            else
            {
               name = name.substring(0,dot+1)+"*";
            }
         }
         encode = ""+(type+9)+name+'\t'+user;
      }
   }

   /**
   Delete cached roles and access decisions after a role is added or removed.
   */
   private void flushRoles
      (
      )
   {
      synchronized (_permCache)
      {
         _permCache.clear();
      }
      synchronized (_roleCache)
      {
         _roleCache.clear();
      }
   }

   /**
   Get message service roles for queue or topic, or thread pool access.
   */
   public String[] getRoles
      ( int type
      , String name
      )
   {
      return getRoles(type,name,false);
   }

   private String[] getRoles
      ( int type
      , String name
      , boolean isQueueTopic
      )
   {
      checkService();

      checkType(type);

      if (!isQueueTopic)
      {
         checkRoles((type & 7) + 32,name,getUser());
      }

      Connection conn = null;
      try
      {
         conn = getConn();
         PreparedStatement st = conn.prepareStatement(_mrSelect);
         st.setInt(1,type);
         setString(st,2,name);
         ResultSet rs = st.executeQuery();
         Vector v = new Vector();
         while (rs.next())
         {
            String role = getString(rs,1);
            v.addElement(role);
         }
         rs.close();
         st.close();
         String[] roles = new String[v.size()];
         v.copyInto(roles);
         if (_debug)
         {
            debugLog("getRoles","\n                             ("+
               show(type,name,show(roles))+")");
         }
         return roles;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new org.omg.CORBA.PERSIST_STORE(e.toString());
      }
      finally
      {
         release(conn);
      }
   }

   /**
   Remove role.
   */
   public void removeRole
      ( int type
      , String name
      , String role
      )
   {
      removeRole(type,name,role,false);
   }

  private void removeRole(int roles, String name, String user, boolean flushOnly) {
    checkService();
    if (_debug)
      debugLog("removeRole", show(roles, name, user));
    checkType(roles);
    checkRoles((roles & 3) + 32, name, getUser());
    if (flushOnly) {
      flushRoles();
      return;
    }

    Connection c = null;
    try {
      c = getConn();
      PreparedStatement p = c.prepareStatement(_mrDelete);
      p.setInt(1, roles);
      setString(p, 2, name);
      setString(p, 3, user);
      p.executeUpdate();
      p.close();
    } catch (Exception e) {
      e.printStackTrace();
      throw new PERSIST_STORE(e.toString());
    } finally {
      release(c);
    }
    flushRoles();
    if (!flushOnly && _cluster != null) {
      Message msg = new Message();
      msg.options = 393216;
      msg.props = new Property[3];
      msg.props[0] = new Property("", new PropertyValue());
      msg.props[0].value.longValue(roles);
      msg.props[1] = new Property("", new PropertyValue());
      msg.props[1].value.stringValue(name);
      msg.props[2] = new Property("", new PropertyValue());
      msg.props[2].value.stringValue(user);
      replicate(msg, "removeRole");
    }
  }

  /**
   * Generate a unique object name string for type.  This consists of the user
   * name, a type tag and the hex string of a 128 bit key.
   * @param type 1 for a MessageQueue, 2 for a MessageTopic.
   * @return Unique name.
   **/
  public String getUniqueName(int type) {
    String newUser = getUser();
    byte[] key16 = KeyGeneratorImpl.key16();
    String s;
    switch (type) {
    case 1:
      s = newUser + ":MQ~";
      break;
    case 2:
      s = newUser + ":MT~";
      break;
    default:
      throw new BAD_PARAM("type = " + type);
    }
    return s + BinaryToString.convert(key16, 0, key16.length);
  }

  /**
   * Generate a message key: 16 bytes from KeyGeneratorImpl, or 20 bytes
   * prefixed with "CTS:" if 20 byte keys are enabled.
   * @see KeyGeneratorImpl
   **/
  public MessageKey getMessageKey() {
    byte[] key16 = KeyGeneratorImpl.key16();
    byte[] key;
    if (_key20) {
      key = new byte[20];
      key[0] = 'C';
      key[1] = 'T';
      key[2] = 'S';
      key[3] = ':';
      System.arraycopy(key16, 0, key, 4, 16);
    } else {
      key = key16;
    }
    return new MessageKey(key);
  }

  /**
   * @param name MessageQueue name.
   * @param selector Selector expression.
   * @param startKey Start with this message; empty for start of queue.
   * @param count Maximum number of messages to show.
   * @return Array of messages.
   * @exception BAD_PARAM if selector is not valid.
   **/
  public Message[] list(String name, String selector, MessageKey startKey, int count) {
    checkService();
    if (_debug)
      debugLog("list", name + " (selector " + selector + ")");
    checkRoles(9, name, getUser());
    MessageQueue m = getMQ(name);
    synchronized (m) {
      try {
        Expression expr = Parser.parse(_debug, selector, 2);
        Message[] list = m.list(expr, startKey, count);
        if (_debug) {
          debugLog("list", name + " (" + list.length + " message" + (list.length == 1 ? "" : "s") + ")");
          for (int i = 0; i < list.length; i += 1)
            debugLog("list", show("return", list[i]));
        }
        return list;
      } catch (ErrorValue e) {
        errorLog("list", e.getMessage() + ": " + selector);
        throw new BAD_PARAM(selector);
      } catch (Throwable t) {
        errorLog("list", t.toString() + ": " + selector);
        throw new UNKNOWN(t.toString());
      }
    }
  }

  /**
   * @param from Source queue.
   * @param key Key of the message to move.
   * @param to Destination queue.
   **/
  public boolean move(String from, MessageKey key, String to) {
    checkService();
    if (_debug)
      debugLog("move", from + " -> " + to + show(key));

    // Both queues must allow move.
    String user = getUser();
    checkRoles(9, from, user);
    checkRoles(9, to, user);
    QueuedMessage q;
    MessageQueue m = getMQ(from);
    synchronized (m) {
      q = m.lock(key);
    }
    if (q == null)
      return false;
    Message msg = q.message;
    if ((msg.options & 1) != 0) {
      if (!delete(from, key, false)) {
        synchronized (m) {
          m.unlock(key);
        }
	return false;
      }
    }
    while (true) {
      MessageMoverOperations mover = _moverHome.create();
      try {
        mover.move(from, msg, to);
        break;
      } catch (OBJECT_NOT_EXIST e) {
      }
    }
    return true;
  }

  private void notify(MessageQueue m) {
    MessageClient client = m.client;
    if (client != null)
      // Notification of a waiting client is handed to the pool's writer queue.
      m.pool.writerQueue.add(client, m);
    else
      m.notifyAll();
  }

  /**
   * Replicate a message to each peer server.
   * @param msg Must not be null.
   * @param cmd As logged to log file.
   **/
  private void replicate(Message msg, String cmd) {
    replicate(msg, cmd, 0);
  }

  /**
   * Replicate a message to each peer server.
   * @param msg Must not be null.
   * @param cmd As logged to log file.
   **/
  private void replicate(Message msg, String cmd, int options) {
    if (msg.key == null)
      msg.key = NO_MESSAGE_KEY;
    if (msg.props == null)
      msg.props = NO_PROPERTIES;
    if (msg.replyTo == null)
      msg.replyTo = "";
    if (msg.text == null)
      msg.text = "";
    MessageEnv env = new MessageEnv(this, msg);
    String[] servers = getPeerServers();
    for (int i = 0; i < servers.length; i += 1) {
      String hostPort = servers[i];
      MessageQueue m = getActiveMQ(hostPort);
      if (m != null) {
        if (_debug)
          debugLog("replicate", cmd + " -> " + hostPort + show(msg));
        synchronized (m) {
	  QueuedMessage qmsg;
	  if ((options & 0xf0000) != 0) {
	    // Wrap the serialized message in a single binary property.
	    Message xmsg = new Message(getMessageKey(), new Property[1], options, "", "");
	    xmsg.props[0] = new Property("", new PropertyValue());
	    xmsg.props[0].value.binaryValue(getBytes(msg));
	    qmsg = new QueuedMessage(xmsg, env);
	  } else
	    qmsg = new QueuedMessage(msg, env);
          m.add(qmsg, false);
          notify(m);
        }
      }
    }
  }

  /**
   * Add a message to a MessageQueue.
   * @param to Not null.
   **/
  public void add(String to, Message msg) {
    // Must have same user as MessageService.
    if (!getUser().equals(_systemUser))
      throw new NO_PERMISSION();
    add(to, msg, false);
  }

  // fromReplicate is true for replicated messages.
  private void add(String to, Message msg, boolean fromReplicate) {
    MessageEnv env = new MessageEnv(this, msg);
    QueuedMessage q = new QueuedMessage(msg, env);
    MessageQueue m = getMQ(to);
    synchronized (m) {
      m.add(q, true);
      if (_debug)
        debugLog("notify", to + show(msg));
      notify(m);
    }
    if (!fromReplicate && _cluster != null) {
      if ((msg.options & 2) != 0) {
	replicate(msg, "send", 524288);
        return;
      }
    }
  }

  /**
   * @param to MessageQueue name.
   * @param msg Message.key empty for generated key.
   **/
  public void send(String to, Message msg, int options) {
    send(to, msg, options, false);
  }

  /**
   * @param fromReplicate True for a replicated message.
   **/
  private void send(String to, Message msg, int options, boolean fromReplicate) {
    checkService();

    if (msg.key.value.length == 0) {
      if ((options & 0x20) != 0)
        throw new BAD_PARAM("message key must be set before calling 'send' with IGNORE_DUPLICATE_KEY option");
      msg.key = getMessageKey();
    }
    // Add the options implied by other options.
    if ((options & 4) != 0) {
      options |= 1;
    }
    if ((options & 0x20) != 0) {
      options |= 1;
      if (_klInsert == null)
        throw new INITIALIZE("kl.insert not specified in MessageService.props - required for IGNORE_DUPLICATE_KEY");
    }
    if ((options & 1) != 0) {
      options |= 2;
    }

    if (_debug)
      debugLog("send", to + show(options) + show(msg));
    checkRoles(17, to, getUser());
    msg.options = options & 0x77;
    Vector v = new Vector(msg.props.length + 1);
    for (int i = 0; i < msg.props.length; i += 1) {
      String name = msg.props[i].name;
      if (name.equals("queue")) {
	if ((options & 0x10) != 0 && !fromReplicate) {
	  msg.props[i].name = "#queue#"; // renamed.
	  v.addElement(msg.props[i]);
        }
      } else
        v.addElement(msg.props[i]);
    }
    Property p = new Property("queue", new PropertyValue());
    p.value.stringValue(to);
    v.addElement(p);
    msg.props = new Property[v.size()];
    v.copyInto(msg.props);

    if ((options & 0x40) != 0) {
      if (_cluster != null) {
        for (int i = 0; i < _mirrors.length; i += 1) {
          String hostPort = _mirrors[i];
          MessageQueue m = getActiveMQ(hostPort);
          if (m != null) {
            if (_debug)
              debugLog("mirror", "send -> " + hostPort + show(msg));
            synchronized (m) {
              Message mmsg = new Message(getMessageKey(), new Property[1], 524288, "", "");
              mmsg.props[0] = new Property("", new PropertyValue());
              mmsg.props[0].value.binaryValue(getBytes(msg));
              m.add(new QueuedMessage(mmsg, new MessageEnv(this, msg)), false);
              notify(m);
            }
          }
        }
      }
      return;
    }

    MessageQueue m;
    if ((options & 1) != 0 && !fromReplicate)
      m = getMQ(to);
    else
      m = getActiveMQ(to);
    if (m == null) {
      if (!fromReplicate)
	replicate(msg, "send", 524288);
      return;
    }
    String redirect;

    // Follow a redirect to its target queue.
    synchronized (m) {
      redirect = m.getRedirect();
    }
    if (redirect != null) {
      m = getMQ(redirect);
    }
    if ((options & 8) != 0) {
      while (true) {
        MessageSenderOperations sender = _senderHome.create();
        try {
          sender.send(m.name, msg);
          break;
        } catch (OBJECT_NOT_EXIST e) {
        }
      }
    } else {
      int status = 0;
      if ((options & 1) != 0 && !fromReplicate)
        status = _cms.insert(m.name, msg) ? 0 : 1;
      if (status == 0)
        add(m.name, msg, fromReplicate);
    }
    synchronized (_sendCallsLock) {
      _sendCalls += 1;
    }
  }

  // Add msg to queue m (or its redirect target) and notify.
  private void add(Message msg, MessageEnv env, MessageQueue m, String mName) {
    QueuedMessage q;
    if (m.listeners != null && m.listeners.size() != 0) {
      // Queue with listeners.  Puts a "queue" property on the message.

      // Copy properties, message not modifiable, but add "queue" property.
      Message _msg = new Message(msg.key, null, msg.options, msg.replyTo, msg.text);
      int len = msg.props.length;
      _msg.props = new Property[len + 1];
      System.arraycopy(msg.props, 0, _msg.props, 0, len);
      _msg.props[len] = new Property("queue", new PropertyValue());
      _msg.props[len].value.stringValue(mName);

      // Keep "topic" as the last property.
      if (len > 0) {
	Property p = _msg.props[len - 1];
	if (p.name.equals("topic")) {
	  _msg.props[len - 1] = _msg.props[len];
	  _msg.props[len] = p;
	}
      }

      q = new QueuedMessage(_msg, env);

    } else
      q = new QueuedMessage(msg, env);
    String redirect = null;
    synchronized (m) {
      redirect = m.getRedirect();
    }
    if (redirect == null) {
      synchronized (m) {
	m.add(q, false);
	if (_debug)
	  debugLog("notify", mName + show(msg));
	notify(m);
      }
    } else {
      m = getMQ(redirect);
      synchronized (m) {
	m.add(q, false);
	if (_debug)
	  debugLog("notify", mName + (redirect.equals("<system>") ? "" : redirect) + show(msg));
	notify(m);
      }
    }
  }

  /**
   * @param topic MessageTopic name.
   * @param msg Message; an empty key gets a generated one.
   **/
  public void publish(String topic, Message msg, int options) {
    publish(topic, msg, options, false);
  }

  /**
   * @param topic MessageTopic name.
   * @param msg Message; an empty key gets a generated one.
   **/
  private void publish(String topic, Message msg, int options, boolean fromReplicate) {
    checkService();

    if (msg.key.value.length == 0)
      msg.key = getMessageKey();
    if ((options & 8) != 0) {
      while (true) {
	MessagePublisherOperations publisher = _publisherHome.create();
	try {
	  publisher.publish(topic, msg, options);
	  break;
	} catch (OBJECT_NOT_EXIST e) {
	}
      }
      return;
    }

    Vector v = new Vector(msg.props.length + 1);
    for (int i = 0; i < msg.props.length; i += 1) {
      String name = msg.props[i].name;
      if (!name.equals("queue") && !name.equals("topic"))
        v.addElement(msg.props[i]);
    }
    Property p = new Property("topic", new PropertyValue());
    p.value.stringValue(topic);
    v.addElement(p);
    msg.props = new Property[v.size()];
    v.copyInto(msg.props);
    if ((options & 2) != 0 && !fromReplicate && _cluster != null) {
      replicate(msg, "publish", 458752);
    }
    msg.options = options & 0x17;
    MessageEnv env = new MessageEnv(this, msg);
    if (_debug)
      debugLog("publish", topic + show(options) + show(msg));
    checkRoles(18, topic, getUser());

    // Shared lock held while delivering to the subscriber queues.
    int count = 0;
    _publishLock.acquireSharedLock();
    try {
      MessageTopic mTopic = getMT(topic);
      Enumeration e = mTopic.selectors.elements();
      while (e.hasMoreElements()) {
        Vector v1 = (Vector) e.nextElement();
        boolean ok = false;
        MessageQueue m = null;
        for (int j = 0, sz = v1.size(); j < sz && !ok; j += 1) {
          Selector sel = (Selector) v1.elementAt(j);
          m = sel.parent;
          if (j == 0 && _anyTopicQueues != null && _anyTopicQueues.get(m.name) != null)
            break;
          if (sel.other) {
            try {
              ok = sel.expr.evaluate(_debug, env).booleanValue();
            } catch (ErrorValue ex) {
              errorLog("publish", "topic " + topic + ", queue " + m.name + show(msg) + ex.getMessage() + " (selector " + sel.text + ")");
            }
          } else
            ok = true;
        }
        if (ok) {
	  if ((options & 1) != 0)
	    _cms.insert(m.name, msg);
	  synchronized (m) {
	    add(msg, env, m, m.name);
	    count += 1;
	  }
        }
      }
      mTopic.add(count);

      if (_anyTopicQueues != null) {
	e = _anyTopicQueues.elements();
	while (e.hasMoreElements()) {
	  MessageQueue m = (MessageQueue) e.nextElement();
	  synchronized (m) {
	    int i = 0, sz = m.selectors == null ? 0 : m.selectors.size();
	    for (; i < sz; i += 1) {
	      Selector sel = (Selector) m.selectors.elementAt(i);
	      boolean ok = false;
	      try {
		ok = sel.expr.evaluate(_debug, env).booleanValue();
	      } catch (ErrorValue ex) {
		errorLog("publish", "topic " + topic + ", queue " + m.name + show(msg) + ex.getMessage() + " (selector " + sel.text + ")");
	      }
	      if (ok) {
		if ((options & 1) != 0)
		  _cms.insert(m.name, msg);
		add(msg, env, m, m.name);
		count += 1;
		break;
	      }
	    }
	  }
	}
      }
    } finally {
      _publishLock.releaseSharedLock();
    }

    synchronized (_countPublishedMessagesLock) {
      _countPublishedMessages += count;
    }
    synchronized (_publishCallsLock) {
      _publishCalls += 1;
    }
  }

  // Return b padded with 0s, or truncated to size length.
  private byte[] fixLength(byte[] b, int length) {
    if (b.length == length)
      return b;
    byte[] newb = new byte[length];
    System.arraycopy(b, 0, newb, 0, Math.min(length, b.length));
    return newb;
  }

  /**
   * Insert Message in MessageQueue in database.
   * @param to MessageQueue to insert in.
   * @return false if the message was an ignored duplicate.
   * @exception NO_PERMISSION if caller's user is not same as owner of MessageService.
   **/
  public boolean insert(String to, Message msg) {
    return insert(to, msg, true);
  }

  /**
   * Same as insert.
   **/
  public boolean insert2(String to, Message msg) {
     return insert(to, msg, true);
  } 


  private boolean insert(String to, Message msg, boolean doCheck) {
    if (doCheck && !getUser().equals(_systemUser))
      throw new NO_PERMISSION();
    byte[] msgBytes = getBytes(msg);
    Connection c = null;
    boolean ignored = false;
    try {
      c = getConn();
      if ((msg.options & 0x20) != 0) {
        PreparedStatement p = c.prepareStatement(_klInsert);
        setString(p, 1, to);
	p.setBytes(2, msg.key.value);
        try {
          p.executeUpdate();
          p.close();
        } catch (Exception e) {
          String s = e.toString().toLowerCase();
          if (s.indexOf(_klIgnore) == -1)
            throw e;
          ignored = true;
        }
      }
      if (!ignored) {
        PreparedStatement p = c.prepareStatement(_mqInsert);
        setString(p, 1, _localHostPort);

        setString(p, 2, to);
        p.setBytes(3, msg.key.value);
        p.setInt(4, msgBytes.length);
        if (msgBytes.length > 255) {
          p.setNull(5, Types.BINARY);
          p.setBytes(6, msgBytes);
        } else {
          p.setBytes(5, msgBytes);
          p.setNull(6, Types.BINARY);
        }
        p.executeUpdate();
        p.close();
        if (_debug)
          debugLog("insert", to + show(msg));
      }
    } catch (Exception e) {
      _context.setRollbackOnly();
      e.printStackTrace();
      throw new PERSIST_STORE(e.toString());
    } finally {
      release(c);
    }
    if (ignored) {
      writeLog("Message Service - ignored duplicate message");
      return false;
    }
    if ((msg.options & 4) != 0) {
      if (msg.replyTo.length() > 0) {
        MessageEnv env = new MessageEnv(this, msg);
	int ivalue;
        try {
          ivalue = Integer.parseInt(env.get("timeout").toString());
	} catch (NumberFormatException e) {
	  ivalue = 0;
        }
	if (ivalue < 1)
	  ivalue = 60; // Default timeout.
	Message timeout = new Message();
	timeout.key = msg.key;
	timeout.text = to;
	timeout.props = new Property[2];
	timeout.props[0] = new Property("#bytes#", new PropertyValue());
	timeout.props[0].value.binaryValue(getBytes(msg));
	timeout.props[1] = new Property("timeout", new PropertyValue());
	timeout.props[1].value.longValue(ivalue);
	timeout.replyTo = "";
        send("<timer>", timeout, 11);
      }
    }
    return true;
  }

  /**
   * Delete a message from a queue in the database.
   **/
  public boolean delete(String from, MessageKey exact) {
    return delete(from, exact, true);
  }

  private boolean delete(String from, MessageKey exact, boolean doCheck) {
    if (doCheck && !getUser().equals(_systemUser))
      throw new NO_PERMISSION();
    Connection c = null;
    try {
      c = getConn();
      PreparedStatement p = c.prepareStatement(_mqDelete);
      setString(p, 1, from);
      p.setBytes(2, exact.value);
      int n = p.executeUpdate();
      p.close();
      if (_debug)
        debugLog("delete", from + (n == 1 ? "" : " - not found") + show(exact));
      if (n == 1)
	cancel(from, exact);
      return n == 1;
    } catch (Exception e) {
      e.printStackTrace();
      throw new PERSIST_STORE(e.toString());
    } finally {
      release(c);
    }
  }

	public void delete2(String qname, Message msg) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();
		if (_debug)
			debugLog("delete2", qname + show(msg));

		MessageQueue mq = getMQ(qname);
		synchronized (mq) {
			mq.remove(msg.key);
		}

		if (delete("<timer>", msg.key)) {
			if (delete(qname, msg.key)) {
				String replyTo = msg.replyTo;
				msg.replyTo = "";
				send(replyTo, msg, 31);
			}
		}
	}

	public void insertProps(int node, String name, String value) {
		if (!getUser().equals(_systemUser))
			throw new org.omg.CORBA.NO_PERMISSION();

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

			setString(ps, 1, value);
			ps.setInt(2, node);
			setString(ps, 3, name);

			int updated = ps.executeUpdate();
			ps.close();

			if (_debug)
				debugLog("updateProps", name);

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
			if (!lv.redirect.equals("<system>"))
				url += lv.redirect;
			byte[] lid = StringToBinary.convert(url);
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
			String url = lv.url;
			if (!lv.redirect.equals("<system>"))
				url += lv.redirect;
			byte[] key = findListener(conn, StringToBinary.convert(url), mq.name);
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
			System.arraycopy(buf, 0, bb, 0, len);
			return bb;
		} finally {
			com.sybase.CORBA.iiop.Connection.recycle(conn);
		}
	}

	private Message getMessage(byte[] bb) {
		int len = bb.length;
		com.sybase.CORBA.iiop.Connection conn = com.sybase.CORBA.iiop.Connection.request(len, false, 0, true);
		try {
			System.arraycopy(bb, 0, conn.getInputBuffer(), 0, len);
			return MessageHelper.read(conn.getInputStream());
		} finally {
			com.sybase.CORBA.iiop.Connection.recycle(conn);
		}
	}

	private String getProperty(Message msg, String name) {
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
				synchronized (this) {
					try {
						wait(60000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				continue;
			}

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

			while (!_listenRunning) {
				try {
					java.lang.Thread.sleep(10L);
				} catch (Exception ex) {
					throw new org.omg.CORBA.INITIALIZE(ex.toString());
				}
			}

			_running = true;
			return;
		}
	}

	private MessageThread getMessageThread() {
		return MessageThreadHelper.narrow(_orb.string_to_object("CtsComponents/MessageThread"));
	}

	public void run() {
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
					_addThreads.clear();
				}

				String[] mps = getPeerServers();
				String[] nss = getNameServers();

				// we just started, tell other servers
				if (first) {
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

		_debugNetwork = _debug || _props.getProperty("cms.debug.network", "false").equals("true");

		_debugSession = _debug || _props.getProperty("cms.debug.session", "false").equals("true");

		getClusterProperties();
	}

	@SuppressWarnings("unchecked")
	private void getStartupParameters() throws Exception
	{
		// get startup parameters
		_systemUser						= Jaguar.getUserName();
		_systemPass						= Jaguar.getPassword();
		getComponentProperties();
		getDynamicParameters();

		// no-topic roles
		_noTopicRolesList =
			_props.getProperty("no-topic.roles", "No Topic Role");
		Vector roles = new Vector();
		StringTokenizer st = new StringTokenizer(_noTopicRolesList, ",");
		while (st.hasMoreTokens())
		{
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
			_mpQueueConnectionFactories = getSQL("mp.queueConnectionFactories");
			_mpTopicConnectionFactories = getSQL("mp.topicConnectionFactories");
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
		String port = _props.getProperty("iiop.port", "$iiop+5");
		int offset = 0;
		if (port.startsWith("$"))
		{
			String suffix = port.substring(1);
			int offsetIndex = suffix.indexOf('+');
			if (offsetIndex != -1)
			{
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
		if ((create == null) ||
			(exists == null) ||
			(create.equals("false")) ||
			(exists.equals("true")))
		{
			return;
		}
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
						_httpForceClose = true;
					}
				}
			}
			synchronized(_component)
			{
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
