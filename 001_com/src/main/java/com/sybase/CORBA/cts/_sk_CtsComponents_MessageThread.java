/*
 * Server-side dispatch for the MessageThread component, which has two operations. init stores a
 * method name and parameter in a MessageThreadImpl servant made by create. run looks up the
 * service component named in its argument and invokes call on it with those stored values.
 */
package com.sybase.CORBA.cts;

public abstract class _sk_CtsComponents_MessageThread {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("run", Integer.valueOf(0));
        _methods.put("init", Integer.valueOf(1));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.CORBA.cts.MessageThreadImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        com.sybase.CORBA.cts.MessageThreadImpl _servant = (com.sybase.CORBA.cts.MessageThreadImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String component;
                component = _input.read_string();
                // run uses the values that init saved on the same servant object, so init must be
                // dispatched to that instance first; otherwise both values are still null.
                _servant.run(component);
                break;
            }
            case 1: {
                java.lang.String method;
                method = _input.read_string();
                java.lang.String param;
                param = _input.read_string();
                _servant.init(method, param);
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
