package standin;

/**
 * Skeleton of the stand-in's JaguarEJB::ObjectContext (see ObjectContext), in the shape of the
 * generated ones; the operations that the host answers here.
 */
public abstract class _sk_Jaguar_ObjectContext {
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("getSessionInfo", Integer.valueOf(0));
        _methods.put("getProperty", Integer.valueOf(1));
        _methods.put("isCallerInRole", Integer.valueOf(2));
        _methods.put("getProperties", Integer.valueOf(3));
        _methods.put("getObjectEJB", Integer.valueOf(4));
        _methods.put("getObject", Integer.valueOf(5));
        _methods.put("getUserTransactionEJB", Integer.valueOf(6));
        _methods.put("setRollbackOnly", Integer.valueOf(7));
        _methods.put("getRollbackOnly", Integer.valueOf(8));
    }
    public static java.lang.Object create() throws java.lang.Exception {
        return new standin.ObjectContext();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        standin.ObjectContext _servant = (standin.ObjectContext)_object;
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                FenreTra.SessionInfoHelper.write(_output, _servant.getSessionInfo());
                break;
            }
            case 1: {
                java.lang.String key;
                key = _input.read_string();
                CtsComponents.PropertyValueHelper.write(_output, _servant.getProperty(key));
                break;
            }
            case 2: {
                java.lang.String roleName;
                roleName = _input.read_string();
                _output.write_boolean(_servant.isCallerInRole(roleName));
                break;
            }
            case 3: {
                CtsComponents.PropertiesHelper.write(_output, _servant.getProperties());
                break;
            }
            case 4: {
                _output.write_Object(_servant.getObjectEJB());
                break;
            }
            case 5: {
                _output.write_Object(_servant.getObject());
                break;
            }
            case 6: {
                _output.write_Object(_servant.getUserTransactionEJB());
                break;
            }
            case 7: {
                _servant.setRollbackOnly();
                break;
            }
            case 8: {
                _output.write_boolean(_servant.getRollbackOnly());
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
