/*
 * Server-side dispatch for the message service component. It covers the public queue, topic,
 * listener, selector, role and property operations together with the system operations the helper
 * components call, such as insert, add, delete, lock, unlock, notify and call. The static table
 * numbers 39 operation names from 0 to 38. invoke looks the name up, reads that operation's
 * arguments from the request stream in declaration order, calls the MessageServiceImpl servant and
 * writes any return value to the output stream. It returns null on success, the BAD_OPERATION name
 * for an unknown name, or the class name of whatever was thrown.
 */
package com.sybase.CORBA.cts;

public abstract class _sk_CtsComponents_MessageService {
    /**
     * Each name maps to the case label used in invoke. A new operation needs both a table entry
     * and a matching case, because a name with no case falls through the switch and returns null
     * as though it had succeeded.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("getMessageQueue", Integer.valueOf(0));
        _methods.put("getNames", Integer.valueOf(1));
        _methods.put("getProperties", Integer.valueOf(2));
        _methods.put("setProperties", Integer.valueOf(3));
        _methods.put("getStatistics", Integer.valueOf(4));
        _methods.put("addListener", Integer.valueOf(5));
        _methods.put("getListeners", Integer.valueOf(6));
        _methods.put("removeListener", Integer.valueOf(7));
        _methods.put("addSelector", Integer.valueOf(8));
        _methods.put("getSelectors", Integer.valueOf(9));
        _methods.put("removeSelector", Integer.valueOf(10));
        _methods.put("addRole", Integer.valueOf(11));
        _methods.put("getRoles", Integer.valueOf(12));
        _methods.put("removeRole", Integer.valueOf(13));
        _methods.put("getUniqueName", Integer.valueOf(14));
        _methods.put("getMessageKey", Integer.valueOf(15));
        _methods.put("list", Integer.valueOf(16));
        _methods.put("move", Integer.valueOf(17));
        _methods.put("send", Integer.valueOf(18));
        _methods.put("publish", Integer.valueOf(19));
        _methods.put("create", Integer.valueOf(20));
        _methods.put("destroy", Integer.valueOf(21));
        _methods.put("add", Integer.valueOf(22));
        _methods.put("insert", Integer.valueOf(23));
        _methods.put("insert2", Integer.valueOf(24));
        _methods.put("delete", Integer.valueOf(25));
        _methods.put("delete2", Integer.valueOf(26));
        _methods.put("insertProps", Integer.valueOf(27));
        _methods.put("updateProps", Integer.valueOf(28));
        _methods.put("deleteProps", Integer.valueOf(29));
        _methods.put("check", Integer.valueOf(30));
        _methods.put("close", Integer.valueOf(31));
        _methods.put("receive", Integer.valueOf(32));
        _methods.put("recover", Integer.valueOf(33));
        _methods.put("lock", Integer.valueOf(34));
        _methods.put("unlock", Integer.valueOf(35));
        _methods.put("notify", Integer.valueOf(36));
        _methods.put("running", Integer.valueOf(37));
        _methods.put("call", Integer.valueOf(38));
    }
    /**
     * Builds a new servant on each call. invoke casts the object it receives to this class; the
     * cast sits outside the try block, so an object of another class makes invoke throw
     * ClassCastException instead of returning a name.
     */
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.CORBA.cts.MessageServiceImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        com.sybase.CORBA.cts.MessageServiceImpl _servant = (com.sybase.CORBA.cts.MessageServiceImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        // An unknown name is reported before any argument is read, so both streams stay as they
        // were.
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String name;
                name = _input.read_string();
                java.lang.String qop;
                qop = _input.read_string();
                int flags;
                flags = _input.read_long();
                // The queue reference returned by the servant is written with MessageQueueHelper.
                CtsComponents.MessageQueue _v = _servant.getMessageQueue(name, qop, flags);
                CtsComponents.MessageQueueHelper.write(_output, _v);
                break;
            }
            case 1: {
                int type;
                type = _input.read_long();
                // String sequences are written inline as an unsigned 32-bit length followed by
                // each string; a result of two names goes out as 2, then both names. A null array
                // throws NullPointerException, which the catch reports by class name.
                java.lang.String[] _v = _servant.getNames(type);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { _output.write_string(_v[_i1]); } };
                break;
            }
            case 2: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                // Property sequences use PropertiesHelper in both directions, so setProperties in
                // case 3 reads exactly what this case writes.
                CtsComponents.Property[] _v = _servant.getProperties(type, name);
                CtsComponents.PropertiesHelper.write(_output, _v);
                break;
            }
            case 3: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                CtsComponents.Property[] props;
                props = CtsComponents.PropertiesHelper.read(_input);
                // The whole property sequence is read before the servant is called, and nothing is
                // written back.
                _servant.setProperties(type, name, props);
                break;
            }
            case 4: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                // The id sequence is decoded inline as an unsigned 32-bit count followed by that
                // many 16-bit shorts, so ids {3, 7} arrive as 2, 3, 7. read_ulong yields a Java
                // int, so a count above Integer.MAX_VALUE comes out negative and the allocation
                // throws, which is then reported by class name.
                short[] ids;
                { int _l1 = _input.read_ulong(); ids = new short[_l1]; for (int _i1 = 0; _i1 < _l1; _i1++) { ids[_i1] = _input.read_short(); } };
                // The double array goes back the same way, a length and then each 64-bit value.
                // The length written is that of the result, not of ids.
                double[] _v = _servant.getStatistics(type, name, ids);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { _output.write_double(_v[_i1]); } };
                break;
            }
            case 5: {
                java.lang.String queue;
                queue = _input.read_string();
                java.lang.String listener;
                listener = _input.read_string();
                // Listener cases 5 to 7 and selector cases 8 to 10 all take a queue name first.
                // add and remove also read a second string, and the get forms return a string
                // sequence.
                _servant.addListener(queue, listener);
                break;
            }
            case 6: {
                java.lang.String queue;
                queue = _input.read_string();
                java.lang.String[] _v = _servant.getListeners(queue);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { _output.write_string(_v[_i1]); } };
                break;
            }
            case 7: {
                java.lang.String queue;
                queue = _input.read_string();
                java.lang.String listener;
                listener = _input.read_string();
                _servant.removeListener(queue, listener);
                break;
            }
            case 8: {
                java.lang.String queue;
                queue = _input.read_string();
                java.lang.String selector;
                selector = _input.read_string();
                _servant.addSelector(queue, selector);
                break;
            }
            case 9: {
                java.lang.String queue;
                queue = _input.read_string();
                java.lang.String[] _v = _servant.getSelectors(queue);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { _output.write_string(_v[_i1]); } };
                break;
            }
            case 10: {
                java.lang.String queue;
                queue = _input.read_string();
                java.lang.String selector;
                selector = _input.read_string();
                _servant.removeSelector(queue, selector);
                break;
            }
            case 11: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String role;
                role = _input.read_string();
                // Role cases 11 to 13 are keyed by a numeric type and a name, the same pair used
                // by properties, statistics, create and destroy.
                _servant.addRole(type, name, role);
                break;
            }
            case 12: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String[] _v = _servant.getRoles(type, name);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { _output.write_string(_v[_i1]); } };
                break;
            }
            case 13: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String role;
                role = _input.read_string();
                _servant.removeRole(type, name, role);
                break;
            }
            case 14: {
                int type;
                type = _input.read_long();
                java.lang.String _v = _servant.getUniqueName(type);
                _output.write_string(_v);
                break;
            }
            case 15: {
                // getMessageKey takes no arguments and only writes the key the servant returns.
                CtsComponents.MessageKey _v = _servant.getMessageKey();
                CtsComponents.MessageKeyHelper.write(_output, _v);
                break;
            }
            case 16: {
                java.lang.String name;
                name = _input.read_string();
                java.lang.String selector;
                selector = _input.read_string();
                CtsComponents.MessageKey startKey;
                startKey = CtsComponents.MessageKeyHelper.read(_input);
                int count;
                count = _input.read_long();
                // The service-level list puts the queue name in front of the arguments
                // MessageQueue's list takes, and names the paging values startKey and count.
                CtsComponents.Message[] _v = _servant.list(name, selector, startKey, count);
                CtsComponents.MessageSeqHelper.write(_output, _v);
                break;
            }
            case 17: {
                java.lang.String from;
                from = _input.read_string();
                CtsComponents.MessageKey key;
                key = CtsComponents.MessageKeyHelper.read(_input);
                java.lang.String to;
                to = _input.read_string();
                // move here takes a message key and answers with a boolean. The MessageMover
                // component's move instead takes a whole message and returns nothing.
                boolean _v = _servant.move(from, key, to);
                _output.write_boolean(_v);
                break;
            }
            case 18: {
                java.lang.String queue;
                queue = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                int options;
                options = _input.read_long();
                // send and publish each read a 32-bit options word after the message; the
                // MessageSender component's send carries no options word.
                _servant.send(queue, msg, options);
                break;
            }
            case 19: {
                java.lang.String topic;
                topic = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                int options;
                options = _input.read_long();
                _servant.publish(topic, msg, options);
                break;
            }
            case 20: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                // create and destroy read the same type and name pair and return nothing.
                _servant.create(type, name);
                break;
            }
            case 21: {
                int type;
                type = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                _servant.destroy(type, name);
                break;
            }
            case 22: {
                java.lang.String to;
                to = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                // add returns nothing, while insert and insert2 answer with a boolean.
                // MessageSenderImpl.send calls add after insert only when insert returns true for
                // a message whose options have bit 1 set.
                _servant.add(to, msg);
                break;
            }
            case 23: {
                java.lang.String to;
                to = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                boolean _v = _servant.insert(to, msg);
                _output.write_boolean(_v);
                break;
            }
            case 24: {
                java.lang.String to;
                to = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                boolean _v = _servant.insert2(to, msg);
                _output.write_boolean(_v);
                break;
            }
            case 25: {
                java.lang.String from;
                from = _input.read_string();
                CtsComponents.MessageKey exact;
                exact = CtsComponents.MessageKeyHelper.read(_input);
                // delete matches one message by its key and reports a boolean, whereas delete2
                // takes the whole message and returns nothing.
                boolean _v = _servant.delete(from, exact);
                _output.write_boolean(_v);
                break;
            }
            case 26: {
                java.lang.String qname;
                qname = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                _servant.delete2(qname, msg);
                break;
            }
            case 27: {
                int node;
                node = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String value;
                value = _input.read_string();
                // The three property-row cases address a row by an integer node and a name.
                // insertProps returns nothing, while updateProps and deleteProps each write a
                // boolean.
                _servant.insertProps(node, name, value);
                break;
            }
            case 28: {
                int node;
                node = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String value;
                value = _input.read_string();
                boolean _v = _servant.updateProps(node, name, value);
                _output.write_boolean(_v);
                break;
            }
            case 29: {
                int node;
                node = _input.read_long();
                java.lang.String name;
                name = _input.read_string();
                boolean _v = _servant.deleteProps(node, name);
                _output.write_boolean(_v);
                break;
            }
            case 30: {
                java.lang.String queueName;
                queueName = _input.read_string();
                byte[] accessKey;
                // The queue name comes before the access key, which is decoded with
                // BCD.BinaryHelper as in MessageQueue's create.
                accessKey = BCD.BinaryHelper.read(_input);
                _servant.check(queueName, accessKey);
                break;
            }
            case 31: {
                java.lang.String queueName;
                queueName = _input.read_string();
                _servant.close(queueName);
                break;
            }
            case 32: {
                java.lang.String name;
                name = _input.read_string();
                int count;
                count = _input.read_long();
                int timeout;
                timeout = _input.read_long();
                int flags;
                flags = _input.read_long();
                // Unlike MessageQueue's receive, this form names the queue and reads a flags word
                // after count and timeout.
                CtsComponents.Message[] _v = _servant.receive(name, count, timeout, flags);
                CtsComponents.MessageSeqHelper.write(_output, _v);
                break;
            }
            case 33: {
                java.lang.String name;
                name = _input.read_string();
                _servant.recover(name);
                break;
            }
            case 34: {
                java.lang.String name;
                name = _input.read_string();
                CtsComponents.MessageKey key;
                key = CtsComponents.MessageKeyHelper.read(_input);
                // lock and unlock both identify a message by queue name and key, and unlock also
                // reads an acknowledge boolean last.
                _servant.lock(name, key);
                break;
            }
            case 35: {
                java.lang.String name;
                name = _input.read_string();
                CtsComponents.MessageKey key;
                key = CtsComponents.MessageKeyHelper.read(_input);
                boolean acknowledge;
                acknowledge = _input.read_boolean();
                _servant.unlock(name, key, acknowledge);
                break;
            }
            case 36: {
                CtsComponents.MessageListener proxy;
                // The listener arrives as an object reference read by MessageListenerHelper, ahead
                // of the original name and the message.
                proxy = CtsComponents.MessageListenerHelper.read(_input);
                java.lang.String original;
                original = _input.read_string();
                CtsComponents.Message message;
                message = CtsComponents.MessageHelper.read(_input);
                _servant.notify(proxy, original, message);
                break;
            }
            case 37: {
                java.lang.String server;
                server = _input.read_string();
                // running takes only a server name and writes nothing.
                _servant.running(server);
                break;
            }
            case 38: {
                java.lang.String method;
                method = _input.read_string();
                java.lang.String param;
                param = _input.read_string();
                // MessageThreadImpl.run reaches this case through the system interface, passing
                // the method and param stored by its init.
                _servant.call(method, param);
                break;
            }
            }
        } catch (java.lang.Throwable _e) {
            // Catching Throwable also covers errors raised while reading arguments. The stack
            // trace goes to Jaguar.log, and only the class name reaches the caller.
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            return _e.getClass().getName();
        }
        return null;
    }
}
