package standin;

public abstract class _sk_Events_Listener {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("onMessage", Integer.valueOf(0));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new standin.Listener();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        standin.Listener _servant = (standin.Listener)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                CtsComponents.Message msg;
                msg = CtsComponents.MessageHelper.read(_input);
                _servant.onMessage(msg);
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
