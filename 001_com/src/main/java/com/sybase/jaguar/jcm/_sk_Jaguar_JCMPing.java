/*
 * Dispatches remote calls of the ping component to a JCMPingImpl servant. create makes the
 * servant, and invoke looks up the operation name, reads the arguments from the input stream,
 * calls the servant and writes the results to the output stream. invoke returns null on success,
 * else the name of the exception to report.
 */
package com.sybase.jaguar.jcm;

public abstract class _sk_Jaguar_JCMPing {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        // Each operation name maps to a case number in invoke's switch; a name not put here is
        // answered with BAD_OPERATION.
        _methods.put("ping", Integer.valueOf(0));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.jaguar.jcm.JCMPingImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        com.sybase.jaguar.jcm.JCMPingImpl _servant = (com.sybase.jaguar.jcm.JCMPingImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String user;
                // Arguments are read in the order user, password, server, which must match the
                // order the caller wrote them.
                user = _input.read_string();
                java.lang.String password;
                password = _input.read_string();
                java.lang.String server;
                server = _input.read_string();
                org.omg.CORBA.IntHolder returnCode = new org.omg.CORBA.IntHolder();
                org.omg.CORBA.StringHolder message = new org.omg.CORBA.StringHolder();
                _servant.ping(user, password, server, returnCode, message);
                // returnCode goes out as an IDL long (a 32-bit Java int), then the message, in the
                // order the caller reads the out parameters.
                _output.write_long(returnCode.value);
                _output.write_string(message.value);
                break;
            }
            }
        } catch (java.lang.Throwable _e) {
            // Any failure, including one while reading arguments, is logged and reported by class
            // name, so invoke itself never throws.
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            return _e.getClass().getName();
        }
        return null;
    }
}
