/*
 * Serves remote calls to a deployment servant by operation name. A static table maps each name to
 * a case of the switch in invoke, and create supplies the DeploymentImpl that invoke casts its
 * object to. For each call, invoke reads the arguments from the input stream in a fixed order and
 * passes them to the servant. It then writes the return value, followed by any out parameters, to
 * the output stream. It returns null on success and otherwise a string naming the failure, after a
 * JaguarException has first been written to the output.
 */
package com.sybase.jaguar.deployment;

public abstract class _sk_Jaguar_Deployment {
    /**
     * Shared by every call and filled once when the class loads. Each number must equal a case
     * label in invoke, and a name missing here is answered with BAD_OPERATION.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("getTemporaryFile", Integer.valueOf(0));
        _methods.put("putTemporaryFile", Integer.valueOf(1));
        _methods.put("deleteTemporaryFile", Integer.valueOf(2));
        _methods.put("deployEntity", Integer.valueOf(3));
        _methods.put("exportEntity", Integer.valueOf(4));
        _methods.put("configureWithXML", Integer.valueOf(5));
        _methods.put("createXMLConfigFile", Integer.valueOf(6));
        _methods.put("generateStubs", Integer.valueOf(7));
        _methods.put("generateSkeletons", Integer.valueOf(8));
        _methods.put("generateStubsAndSkeletons", Integer.valueOf(9));
        _methods.put("generateTlbReg", Integer.valueOf(10));
    }
    /**
     * Makes the servant that invoke expects: invoke casts any object it is given to
     * DeploymentImpl.
     */
    public static java.lang.Object create() throws java.lang.Exception {
        return new com.sybase.jaguar.deployment.DeploymentImpl();
    }
    public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,
        org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {
        // The cast sits before the try, so an object of another class throws ClassCastException
        // out of invoke rather than yielding a failure string.
        com.sybase.jaguar.deployment.DeploymentImpl _servant = (com.sybase.jaguar.deployment.DeploymentImpl)_object;
        Integer _m = (Integer)_methods.get(_method);
        // Names are matched exactly and case-sensitively; for an unknown name nothing is read from
        // the input or written to the output.
        if (_m == null) return "org.omg.CORBA.BAD_OPERATION";
        try {
            switch (_m.intValue()) {
            case 0: {
                java.lang.String name;
                // The reads must follow the order in which the caller wrote the arguments: a
                // string, then two IDL longs, which are 32-bit Java ints.
                name = _input.read_string();
                int offset;
                offset = _input.read_long();
                int length;
                length = _input.read_long();
                byte[] _v = _servant.getTemporaryFile(name, offset, length);
                // The byte array is written through BinaryHelper, and BinaryHelper.read is used
                // for input in case 1, so both directions share one encoding.
                BCD.BinaryHelper.write(_output, _v);
                break;
            }
            case 1: {
                java.lang.String name;
                name = _input.read_string();
                java.lang.String extension;
                extension = _input.read_string();
                int offset;
                offset = _input.read_long();
                byte[] data;
                data = BCD.BinaryHelper.read(_input);
                boolean more;
                // The boolean is read last because it is the last argument of the call; reading it
                // earlier would misalign every later field.
                more = _input.read_boolean();
                java.lang.String _v = _servant.putTemporaryFile(name, extension, offset, data, more);
                _output.write_string(_v);
                break;
            }
            case 2: {
                java.lang.String name;
                name = _input.read_string();
                boolean _v = _servant.deleteTemporaryFile(name);
                _output.write_boolean(_v);
                break;
            }
            case 3: {
                java.lang.String fileName;
                fileName = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                // The holder receives the servant's out parameter. Its value is written only after
                // the boolean result, matching the order of return value first, then out
                // parameters.
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.deployEntity(fileName, options, log);
                _output.write_boolean(_v);
                _output.write_string(log.value);
                break;
            }
            case 4: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                // The two out holders are written in declaration order, exportFile before log,
                // after the boolean result.
                org.omg.CORBA.StringHolder exportFile = new org.omg.CORBA.StringHolder();
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.exportEntity(kind, name, options, exportFile, log);
                _output.write_boolean(_v);
                _output.write_string(exportFile.value);
                _output.write_string(log.value);
                break;
            }
            case 5: {
                java.lang.String fileName;
                fileName = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.configureWithXML(fileName, options, log);
                _output.write_boolean(_v);
                _output.write_string(log.value);
                break;
            }
            case 6: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                // Same pattern as case 4: boolean result, then tempFile.value, then log.value.
                org.omg.CORBA.StringHolder tempFile = new org.omg.CORBA.StringHolder();
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.createXMLConfigFile(kind, name, options, tempFile, log);
                _output.write_boolean(_v);
                _output.write_string(tempFile.value);
                _output.write_string(log.value);
                break;
            }
            case 7: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.generateStubs(kind, name, options, log);
                _output.write_boolean(_v);
                _output.write_string(log.value);
                break;
            }
            case 8: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.generateSkeletons(kind, name, options, log);
                _output.write_boolean(_v);
                _output.write_string(log.value);
                break;
            }
            case 9: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.generateStubsAndSkeletons(kind, name, options, log);
                _output.write_boolean(_v);
                _output.write_string(log.value);
                break;
            }
            case 10: {
                java.lang.String kind;
                kind = _input.read_string();
                java.lang.String name;
                name = _input.read_string();
                com.sybase.jaguar.system.Property[] options;
                options = com.sybase.jaguar.system.PropertiesHelper.read(_input);
                // Three list out parameters are written by ListHelper in the order tlb, reg, midl,
                // and the log string follows them.
                com.sybase.jaguar.system.ListHolder tlbFiles = new com.sybase.jaguar.system.ListHolder();
                com.sybase.jaguar.system.ListHolder regFiles = new com.sybase.jaguar.system.ListHolder();
                com.sybase.jaguar.system.ListHolder midlFiles = new com.sybase.jaguar.system.ListHolder();
                org.omg.CORBA.StringHolder log = new org.omg.CORBA.StringHolder();
                boolean _v = _servant.generateTlbReg(kind, name, options, tlbFiles, regFiles, midlFiles, log);
                _output.write_boolean(_v);
                com.sybase.jaguar.system.ListHelper.write(_output, tlbFiles.value);
                com.sybase.jaguar.system.ListHelper.write(_output, regFiles.value);
                com.sybase.jaguar.system.ListHelper.write(_output, midlFiles.value);
                _output.write_string(log.value);
                break;
            }
            }
        } catch (java.lang.Throwable _e) {
            // A JaguarException is the one failure sent back as data: its repository id string,
            // then its fields through JaguarExceptionHelper. These are written only when
            // UserException.ok accepts the output stream.
            if (_e instanceof com.sybase.jaguar.system.JaguarException) {
                if (com.sybase.CORBA.UserException.ok(_output)) {
                    _output.write_string("IDL:Jaguar/JaguarException:1.0");
                    com.sybase.jaguar.system.JaguarExceptionHelper.write(_output, ((com.sybase.jaguar.system.JaguarException)_e));
                }
                return com.sybase.CORBA.UserException.toString("IDL:Jaguar/JaguarException:1.0", _e);
            }
            // Any other throwable, from the servant or from a stream read, has its stack trace
            // logged to Jaguar.log. Its class name is returned, e.g.
            // "java.lang.NullPointerException".
            _e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);
            return _e.getClass().getName();
        }
        // Null tells the caller that the call succeeded and the reply has been written in full.
        return null;
    }
}
