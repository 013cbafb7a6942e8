/*
 * Server-side dispatch for the Repository operations. invoke looks up the operation name in a
 * static table to get a case number. It reads that operation's arguments from _input in a fixed
 * order and calls the matching RepositoryImpl method. It then writes the return value, followed by
 * any out parameters, to _output. The returned string tells the caller how the call ended: null
 * for success, a repository-id based string for the three Jaguar user exceptions, otherwise an
 * exception class name. create() supplies the servant object that invoke later casts back.
 */
package com.sybase.CORBA.idl;

public abstract class _sk_Jaguar_Repository {
    /**
     * Maps each operation name to its case number in invoke's switch; the static block fills it
     * once when the class loads, so both sides must be kept in step when an operation is added.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("define", Integer.valueOf(0));
        _methods.put("exists", Integer.valueOf(1));
        _methods.put("lookup", Integer.valueOf(2));
        _methods.put("remove", Integer.valueOf(3));
        _methods.put("items", Integer.valueOf(4));
        _methods.put("files", Integer.valueOf(5));
        _methods.put("get", Integer.valueOf(6));
        _methods.put("put", Integer.valueOf(7));
        _methods.put("copy", Integer.valueOf(8));
        _methods.put("sync", Integer.valueOf(9));
        _methods.put("install", Integer.valueOf(10));
        _methods.put("uninstall", Integer.valueOf(11));
        _methods.put("listVersions", Integer.valueOf(12));
        _methods.put("saveMajorVersion", Integer.valueOf(13));
        _methods.put("saveMinorVersion", Integer.valueOf(14));
        _methods.put("restoreVersion", Integer.valueOf(15));
    }
    /**
     * The object returned here is what invoke expects as _object, since invoke casts it to
     * RepositoryImpl.
     */
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.CORBA.idl.RepositoryImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        // The cast is outside the try, so an object of another class throws ClassCastException to
        // the caller instead of returning a string.
        com.sybase.CORBA.idl.RepositoryImpl _servant = (com.sybase.CORBA.idl.RepositoryImpl)_object;
        // An unknown name yields null here and returns BAD_OPERATION before anything is read from
        // _input or written to _output.
        Integer _m = (Integer)_methods.get(_method);
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            // define: kind, name and props are read in the order the client marshalled them; any
            // other order would misread the stream. Nothing is written back.
            case 0: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] props;
                props = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                _servant.define(kind, name, props);
                break;
            }
            // exists: the boolean result is the only reply data.
            case 1: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                boolean _v = _servant.exists(kind, name);
                _output.write_boolean(_v);
                break;
            }
            // lookup: the Property array is written with PropertiesHelper, the same helper define
            // reads with.
            case 2: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] _v = _servant.lookup(kind, name);
                com.sybase.jaguar.system.PropertiesHelper.write(_output, _v);
                break;
            }
            case 3: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                _servant.remove(kind, name);
                break;
            }
            // items: a sequence of string lists goes out as the outer count as ulong, then each
            // row through ListHelper; for example, two rows write 2 and then two lists.
            case 4: {
                java.lang.String type;
                type = _input.read_string();
                java.lang.String prefix;
                prefix = _input.read_string();
                java.lang.String[][] _v = _servant.items(type, prefix);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { com.sybase.jaguar.system.ListHelper.write(_output, _v[_i1]); } };
                break;
            }
            // files: warnings is an out parameter. The holder starts empty here and the servant
            // sets warnings.value. The return value is written first and the out value after it,
            // which is the order the client reads them back in.
            case 5: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String[] args;
                args = com.sybase.jaguar.system.ListHelper.read(_input);
                com.sybase.jaguar.system.ListHolder warnings = new com.sybase.jaguar.system.ListHolder();
                java.lang.String[] _v = _servant.files(kind, name, args, warnings);
                com.sybase.jaguar.system.ListHelper.write(_output, _v);
                com.sybase.jaguar.system.ListHelper.write(_output, warnings.value);
                break;
            }
            // get: offset and bytes arrive as IDL long; the returned bytes are written as a ulong
            // count followed by one octet per byte.
            case 6: {
                java.lang.String name;
                name = _input.read_string();
                int offset;
                offset = _input.read_long();
                int bytes;
                bytes = _input.read_long();
                byte[] _v = _servant.get(name, offset, bytes);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { _output.write_octet(_v[_i1]); } };
                break;
            }
            // put: data is read as a ulong count and then that many octets, so more is read after
            // the whole array.
            case 7: {
                java.lang.String name;
                name = _input.read_string();
                int offset;
                offset = _input.read_long();
                byte[] data;
                { int _l1 = _input.read_ulong(); data = new byte[_l1]; for (int _i1 = 0; _i1 < _l1; _i1++) { data[_i1] = _input.read_octet(); } };
                boolean more;
                more = _input.read_boolean();
                _servant.put(name, offset, data, more);
                break;
            }
            case 8: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String fromName;
                fromName = _input.read_string();
                java.lang.String toName;
                toName = _input.read_string();
                _servant.copy(kind, fromName, toName);
                break;
            }
            // sync: only the out parameter msgs is written, since the operation itself returns
            // nothing.
            case 9: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String[] options;
                options = com.sybase.jaguar.system.ListHelper.read(_input);
                com.sybase.jaguar.system.ListHolder msgs = new com.sybase.jaguar.system.ListHolder();
                _servant.sync(kind, name, options, msgs);
                com.sybase.jaguar.system.ListHelper.write(_output, msgs.value);
                break;
            }
            // install: four strings in source-then-target order, boolean result.
            case 10: {
                java.lang.String sourceKind;
                sourceKind = _input.read_string();
                java.lang.String sourceName;
                sourceName = _input.read_string();
                java.lang.String targetKind;
                targetKind = _input.read_string();
                java.lang.String targetName;
                targetName = _input.read_string();
                boolean _v = _servant.install(sourceKind, sourceName, targetKind, targetName);
                _output.write_boolean(_v);
                break;
            }
            // uninstall: removeAll follows the four names on the wire, so it is read last.
            case 11: {
                java.lang.String sourceKind;
                sourceKind = _input.read_string();
                java.lang.String sourceName;
                sourceName = _input.read_string();
                java.lang.String targetKind;
                targetKind = _input.read_string();
                java.lang.String targetName;
                targetName = _input.read_string();
                boolean removeAll;
                removeAll = _input.read_boolean();
                boolean _v = _servant.uninstall(sourceKind, sourceName, targetKind, targetName, removeAll);
                _output.write_boolean(_v);
                break;
            }
            // listVersions: written in the same sequence-of-lists shape as items.
            case 12: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String[][] _v = _servant.listVersions(kind, name);
                { _output.write_ulong(_v.length); for (int _i1 = 0; _i1 < _v.length; _i1++) { com.sybase.jaguar.system.ListHelper.write(_output, _v[_i1]); } };
                break;
            }
            // saveMajorVersion and saveMinorVersion share a signature and reply with the servant's
            // string.
            case 13: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String comment;
                comment = _input.read_string();
                java.lang.String _v = _servant.saveMajorVersion(kind, name, comment);
                _output.write_string(_v);
                break;
            }
            case 14: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                java.lang.String comment;
                comment = _input.read_string();
                java.lang.String _v = _servant.saveMinorVersion(kind, name, comment);
                _output.write_string(_v);
                break;
            }
            // restoreVersion: major and minor are IDL long values read after the two names.
            case 15: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                int major;
                major = _input.read_long();
                int minor;
                minor = _input.read_long();
                boolean _v = _servant.restoreVersion(kind, name, major, minor);
                _output.write_boolean(_v);
                break;
            }
            }
        } catch (java.lang.Throwable _e) {
            // Exceptions are tested in this order and the first match decides. For a user
            // exception its id and members are written only when UserException.ok(_output) allows
            // it. The string from UserException.toString is returned in either case.
            if (_e instanceof com.sybase.jaguar.system.UpdateError) {
                if (com.sybase.CORBA.UserException.ok(_output)) {
                    _output.write_string("IDL:Jaguar/UpdateError:1.0");
                    com.sybase.jaguar.system.UpdateErrorHelper.write(_output, ((com.sybase.jaguar.system.UpdateError)_e));
                }
                return com.sybase.CORBA.UserException.toString("IDL:Jaguar/UpdateError:1.0", _e);
            }
            if (_e instanceof com.sybase.jaguar.system.LookupError) {
                if (com.sybase.CORBA.UserException.ok(_output)) {
                    _output.write_string("IDL:Jaguar/LookupError:1.0");
                    com.sybase.jaguar.system.LookupErrorHelper.write(_output, ((com.sybase.jaguar.system.LookupError)_e));
                }
                return com.sybase.CORBA.UserException.toString("IDL:Jaguar/LookupError:1.0", _e);
            }
            if (_e instanceof com.sybase.jaguar.system.JaguarException) {
                if (com.sybase.CORBA.UserException.ok(_output)) {
                    _output.write_string("IDL:Jaguar/JaguarException:1.0");
                    com.sybase.jaguar.system.JaguarExceptionHelper.write(_output, ((com.sybase.jaguar.system.JaguarException)_e));
                }
                return com.sybase.CORBA.UserException.toString("IDL:Jaguar/JaguarException:1.0", _e);
            }
            // Any other Throwable, including one thrown while reading arguments, is logged to
            // Jaguar.log and reported by class name, for example "org.omg.CORBA.MARSHAL".
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            return _e.getClass().getName();
        }
        // null signals normal completion, with any results already in _output.
        return null;
    }
}
