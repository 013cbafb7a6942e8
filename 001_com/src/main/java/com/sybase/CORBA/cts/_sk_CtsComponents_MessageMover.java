/*
 * Server-side dispatch for the MessageMover component. A static table turns an operation name into
 * a case number, and create builds the MessageMoverImpl servant. invoke decodes the arguments from
 * the request stream, calls the servant and reports the outcome as a string.
 */
package com.sybase.CORBA.cts;

public abstract class _sk_CtsComponents_MessageMover {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("move", Integer.valueOf(0));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.CORBA.cts.MessageMoverImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        com.sybase.CORBA.cts.MessageMoverImpl _servant = (com.sybase.CORBA.cts.MessageMoverImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String from;
                // Arguments are read in the order _st_MessageMover.move writes them: from, the
                // message, then to. Changing the order on one side alone breaks decoding.
                from = _input.read_string();
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                java.lang.String to;
                to = _input.read_string();
                _servant.move(from, msg, to);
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
