/*
 * Server-side dispatch for a message queue component. The static table numbers seven operations,
 * and invoke casts the object to MessageQueueImpl and switches on that number. Each case reads its
 * arguments in declaration order and calls the servant; for list, receive and flush it also writes
 * the returned message sequence to the output stream. The return value is null on success, the
 * BAD_OPERATION name for an unknown operation, or the class name of any Throwable thrown while
 * decoding or running.
 */
package com.sybase.CORBA.cts;

public abstract class _sk_CtsComponents_MessageQueue {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("acknowledge", Integer.valueOf(0));
        _methods.put("close", Integer.valueOf(1));
        _methods.put("list", Integer.valueOf(2));
        _methods.put("receive", Integer.valueOf(3));
        _methods.put("flush", Integer.valueOf(4));
        _methods.put("recover", Integer.valueOf(5));
        _methods.put("create", Integer.valueOf(6));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.CORBA.cts.MessageQueueImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        com.sybase.CORBA.cts.MessageQueueImpl _servant = (com.sybase.CORBA.cts.MessageQueueImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        // The error is returned as a string rather than thrown, so the caller of invoke must check
        // the result. No argument has been read at this point.
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                CtsComponents.MessageKey key;
                key = CtsComponents.MessageKeyHelper.read(_input);
                _servant.acknowledge(key);
                break;
            }
            case 1: {
                // close and recover (case 5) take no arguments and write nothing, so both streams
                // are left untouched.
                _servant.close();
                break;
            }
            case 2: {
                java.lang.String selector;
                selector = _input.read_string();
                CtsComponents.MessageKey after;
                after = CtsComponents.MessageKeyHelper.read(_input);
                int maximum;
                maximum = _input.read_long();
                CtsComponents.Message[] _v = _servant.list(selector, after, maximum);
                CtsComponents.MessageSeqHelper.write(_output, _v);
                break;
            }
            case 3: {
                int maximum;
                maximum = _input.read_long();
                int timeout;
                timeout = _input.read_long();
                // receive and flush decode the same two 32-bit values, maximum then timeout, and
                // differ only in the servant method they call.
                CtsComponents.Message[] _v = _servant.receive(maximum, timeout);
                CtsComponents.MessageSeqHelper.write(_output, _v);
                break;
            }
            case 4: {
                int maximum;
                maximum = _input.read_long();
                int timeout;
                timeout = _input.read_long();
                CtsComponents.Message[] _v = _servant.flush(maximum, timeout);
                CtsComponents.MessageSeqHelper.write(_output, _v);
                break;
            }
            case 5: {
                _servant.recover();
                break;
            }
            case 6: {
                java.lang.String name;
                name = _input.read_string();
                int flags;
                flags = _input.read_long();
                byte[] accessKey;
                // The access key is read with BCD.BinaryHelper after the name and flags, so a
                // client must write the three values in that order.
                accessKey = BCD.BinaryHelper.read(_input);
                _servant.create(name, flags, accessKey);
                break;
            }
            }
        } catch (java.lang.Throwable _e) {
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            return _e.getClass().getName();
        }
        return null;
    }
}
