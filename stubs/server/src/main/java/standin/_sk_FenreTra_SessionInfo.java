package standin;

/**
 * Skeleton of the stand-in's FenreTra::SessionInfo (see SessionInfo), in the shape of the
 * generated ones.
 */
public abstract class _sk_FenreTra_SessionInfo {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("getAuthenticationStatus", Integer.valueOf(0));
        _methods.put("getName", Integer.valueOf(1));
        _methods.put("getPassword", Integer.valueOf(2));
        _methods.put("getSSLSessionInfo", Integer.valueOf(3));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new standin.SessionInfo();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        standin.SessionInfo _servant = (standin.SessionInfo)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                _output.write_long(_servant.getAuthenticationStatus());
                break;
            }
            case 1: {
                _output.write_string(_servant.getName());
                break;
            }
            case 2: {
                _output.write_string(_servant.getPassword());
                break;
            }
            case 3: {
                FenreTra.SSLSessionInfoHelper.write(_output, _servant.getSSLSessionInfo());
                break;
            }
            }
        } catch (FenreTra.SSLNotEnabledError _e) {
            if (com.sybase.CORBA.UserException.ok(_output)) {
                _output.write_string(FenreTra.SSLNotEnabledErrorHelper.id());
                FenreTra.SSLNotEnabledErrorHelper.write(_output, _e);
            }
            return com.sybase.CORBA.UserException.toString(FenreTra.SSLNotEnabledErrorHelper.id(), _e);
        } catch (java.lang.Throwable _e) {
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            return _e.getClass().getName();
        }
        return null;
    }
}
