/*
 * Server-side dispatch for the MessagePublisher component, which has a single operation, publish.
 * invoke looks the operation name up in the static table, reads the topic, the message and a
 * 32-bit options word from the request, and passes them to a MessagePublisherImpl servant made by
 * create.
 */
package com.sybase.CORBA.cts;

public abstract class _sk_CtsComponents_MessagePublisher {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("publish", Integer.valueOf(0));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.CORBA.cts.MessagePublisherImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        com.sybase.CORBA.cts.MessagePublisherImpl _servant = (com.sybase.CORBA.cts.MessagePublisherImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String topic;
                topic = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                int options;
                options = _input.read_long();
                _servant.publish(topic, msg, options);
                break;
            }
            }
        } catch (java.lang.Throwable _e) {
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            // Any Throwable from decoding or from the servant is logged to Jaguar.log and reported
            // to the caller by its class name. A null return means the call succeeded.
            return _e.getClass().getName();
        }
        return null;
    }
}
