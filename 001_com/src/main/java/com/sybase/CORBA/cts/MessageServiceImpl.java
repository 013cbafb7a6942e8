package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageListener;
import CtsComponents.MessageSeqHelper;
import CtsComponents.Property;
import CtsComponents.PropertyValue;
import com.sybase.CORBA.expr.Expression;
import com.sybase.CORBA.jdbc11.SQL;
import com.sybase.jaguar.system.Repository;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;

public class MessageServiceImpl
{
    private boolean _debug;

    private Repository _jr;

    private MessageServiceSystem _cms;

    private long _countDiscardedMessages;
    private Object _countDiscardedMessagesLock = new Object();

    private Hashtable _selectorCache = new Hashtable();

    private static Hashtable _calField = null;
    private static Hashtable _calValue = null;

    //
    // Timeout support
    //

    private Hashtable _timeout = new Hashtable();

    private TimeoutChain _firstTimeoutChain;

    //
    // We need to use a shared lock, so that concurrent read operations
    // can proceed, but no write operation may proceed concurrently with
    // any other read or write operation.
    //

    class Lock
    {
        private int _readers;
        private int _writers;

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

                    // An interrupted wait is printed and the loop retries, so the lock is still
                    // acquired before returning.
                    wait();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        synchronized void acquireUpdateLock()
        {
            for (;;)
            {
                try
                {
                    // An update waits until there are no readers and no writer, so at most one
                    // writer holds the lock.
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

        synchronized void releaseUpdateLock()
        {
            for (;;)
            {
                try
                {
                    _writers = 0;
                    // notifyAll wakes both waiting readers and waiting writers.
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

    class Timeout
    {
        void timeout(int why)
        {
        }

        TimeoutChain tc;

        Timeout nextLRU;
        Timeout nextMRU;

        int then;
        int why;

        void addTimeout(int why, int seconds)
        {
            TimeoutChain tc;

            synchronized (_timeout)
            {
                // There is one chain per timeout length in seconds. A new chain is pushed onto the
                // head of the _firstTimeoutChain list. The entry is added after _timeout is
                // released.
                tc = (TimeoutChain) _timeout.get(new Integer(seconds));

                if (tc == null)
                {
                    tc = new TimeoutChain();

                    tc.timeout = seconds;

                    if (_firstTimeoutChain != null)
                        tc.next = _firstTimeoutChain;

                    _firstTimeoutChain = tc;

                    _timeout.put(new Integer(seconds), tc);
                }
            }

            tc.add(this, why);
        }
    }

    class TimeoutChain
    {
        Timeout lru;
        Timeout mru;

        int timeout;

        TimeoutChain next;

        void add(Timeout qm, int why)
        {
            // The entry is first unlinked from whatever chain holds it, under that chain's own
            // lock. A re-added entry therefore never sits on two chains, and it moves to the MRU
            // end, which is the newest.
            if (qm.tc != null)
            {
                qm.tc.unlink(qm);
            }

            synchronized (this)
            {
                qm.tc = this;

                qm.nextMRU = null;
                qm.nextLRU = mru;

                if (qm.nextLRU == null)
                    lru = qm;
                else
                    mru.nextMRU = qm;

                mru = qm;

                qm.then = time();
                qm.why = why;
            }
        }

        synchronized int unlink(Timeout qm)
        {
            // Returns 0 if the entry is not on this chain. Otherwise it returns the stored why
            // code and clears all linkage.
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

    static class MessageEnv extends Hashtable
    {
        private MessageServiceImpl outer;

        private Message _msg;

        private byte _reply[];

        MessageEnv(MessageServiceImpl outer, Message msg)
        {
            // Hashtable with a load factor of 0.5, sized to the property count, with a minimum of
            // 1.
            super(msg.props.length == 0 ? 1 : msg.props.length, (float) 0.5);

            this.outer = outer;

            this.outer = outer;

            _msg = msg;

            _reply = null;

            for (int i = 0; i < msg.props.length; ++i)
            {
                Property prop = msg.props[i];

                // Keys are lower-cased, so a later property whose name differs only in case
                // replaces an earlier one.
                String key = prop.name.toLowerCase();

                if (key.length() == 0)
                    key = "#" + (i + 1);

                PropertyValue value = prop.value;

                // Discriminators 4/5 both map to Short and 6/7 both map to Integer. Any
                // discriminator outside 1..16 is not stored.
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
                        super.put(key, new Short(value.shortValue()));
                        break;

                    case 6:
                        super.put(key, new Integer(value.longValue()));
                        break;

                    case 7:
                        super.put(key, new Integer(value.longValue()));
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

            // Lookup order: exact key, then the lower-cased key, then calendar fields computed
            // from "@t", then _calValue, then the built-in names. A message property always
            // shadows the later sources. _calField and _calValue must be filled before any lookup
            // gets past the properties.
            if (obj == null)
            {
                name = name.toString().toLowerCase();
                obj = super.get(name);
            }

            if (obj == null)
            {
                Integer constant = (Integer) _calField.get(name);

                if (constant != null)
                {
                    Object t = super.get("@t");

                    // "@t" is read as milliseconds since the epoch and interpreted in the default
                    // time zone.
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

        void setReply()
        {
            Message array[] = new Message[] { _msg };

            com.sybase.CORBA.iiop.Connection c = com.sybase.CORBA.iiop.Connection.request(128, false, 0, true);

            MessageSeqHelper.write(c.getOutputStream(), array);

            // The output buffer can be longer than the written data, so only the first len bytes
            // are kept.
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

    class QueuedMessage extends Timeout implements Cloneable
    {
        MessageQueue owner;

        Message message;

        int lock;

        int priority;
        int timeout;

        QueuedMessage next;

        byte reply[];

        QueuedMessage(Message message, MessageEnv env)
        {
            this.message = message;

            if (env == null)
                env = new MessageEnv(MessageServiceImpl.this, message);

            try
            {
                // Because get falls back to 0 for "priority" and "timeout", a message without
                // these properties still parses. A non-numeric value also becomes 0.
                priority = Integer.parseInt(env.get("priority").toString());
            }
            catch (NumberFormatException e)
            {
                priority = 0;
            }

            try
            {
                timeout = Integer.parseInt(env.get("timeout").toString());

                // A negative timeout, or any option bit in the mask 0xB0014, leaves the message
                // with no expiry (timeout 0).
                if (timeout < 0 || (message.options & 0xB0014) != 0)
                    timeout = 0;
            }
            catch (NumberFormatException e)
            {
                timeout = 0;
            }

            reply = env.getReply();
        }

        QueuedMessage copy()
        {
            try
            {
                // Object.clone is shallow: the copy shares message and reply, and keeps the same
                // chain links as the original.
                return (QueuedMessage) clone();
            }
            catch (Exception e)
            {
                throw new BAD_OPERATION(e.toString());
            }
        }

        void addMessageTimeout()
        {
            if (timeout < 1)
                return;

            // round the timeout up to a power of two seconds
            int seconds = 1;

            // Rounds the timeout up to a power of two, so 5 becomes 8 and 9 becomes 16, and 1
            // stays 1. Each distinct length gets its own chain, so rounding keeps the number of
            // chains small.
            while (seconds < timeout)
            {
                seconds *= 2;
            }

            addTimeout(1, seconds);
        }

        public void timeout(int why)
        {
            synchronized (owner)
            {
                // Only a message still in the queue is logged and counted into owner.add;
                // messageTimeout below runs either way, outside the owner lock.
                if (owner.remove(message.key) != null)
                {
                    if (_debug)
                        debugLog("timeout", show(message));

                    owner.add(0, 1);
                }
            }

            messageTimeout();
        }

        public void messageTimeout()
        {
            try
            {
                synchronized (_countDiscardedMessagesLock)
                {
                    // Every expiry is counted, including those that are not deleted below.
                    ++_countDiscardedMessages;
                }

                // Only messages with option bit 1 set are deleted through the system service.
                if ((message.options & 1) == 0)
                    return;

                if (owner.name.equals("<timer>"))
                {
                    byte bytes[] = null;

                    // A timer entry carries its target message serialized in a binary "#bytes#"
                    // property (discriminator 11). If there are several, the last one wins.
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
                // A rolled-back transaction is dropped silently; all other failures are printed
                // and logged.
                if (!(e instanceof TRANSACTION_ROLLEDBACK))
                {
                    e.printStackTrace();

                    errorLog("messageTimeout", e.toString());
                }
            }
        }
    }

    class Listener
    {
        String url;
        MessageListener object;

        String redirect;

        int txType;

        Listener(String listenerKey)
        {
            // A key has the form url[redirect], and the redirect keeps its brackets. For example,
            // "C/X[q1]" gives url "C/X" and redirect "[q1]". "C/X[q1" gives url "C/X" and redirect
            // "<system>".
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

        void setTxType()
        {
            String value = null;

            try
            {
                // IOR listeners skip the repository and always get txType 0.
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

                    // A method-level tx_type takes precedence; the component-level value is used
                    // only when the method has none.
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

            // Only "requires" (after trimming) maps to 8. A missing value, any other value or a
            // failed lookup maps to 0.
            if (value != null && value.trim().equals("requires"))
                txType = 8;
            else
                txType = 0;

            if (_debug)
                writeLog("DEBUG: " + url + "/onMessage: tx_type = " + value);
        }
    }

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
            // An entry with fewer than 10 hits in its period is evicted, but only if the cache
            // still maps its text to this instance, so a newer entry is never removed. A busier
            // entry has its hits reset and is rescheduled for another 3600 seconds.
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
            // Each call returns a fresh Selector that shares the compiled expression; parent is
            // left unset.
            Selector s = new Selector();

            s.text = text;
            s.expr = expr;

            s.topic = topic;

            s.other = other;

            return s;
        }
    }
}
