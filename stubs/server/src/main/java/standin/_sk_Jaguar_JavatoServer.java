package standin;

/**
 * Skeleton of the stand-in's Jaguar::JavatoServer (see JavatoServer), in the shape of the
 * generated ones; the operations that the host answers here.
 */
public abstract class _sk_Jaguar_JavatoServer {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("setWebApplicationName", Integer.valueOf(0));
        _methods.put("getWebApplicationName", Integer.valueOf(1));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new standin.JavatoServer();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        standin.JavatoServer _servant = (standin.JavatoServer)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String name;
                name = _input.read_string();
                java.lang.String _v = _servant.setWebApplicationName(name);
                _output.write_string(_v);
                break;
            }
            case 1: {
                java.lang.String _v = _servant.getWebApplicationName();
                _output.write_string(_v);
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
