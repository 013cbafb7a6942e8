/*
 * Converts ServertoJava object references to and from CORBA streams and Any values. read and
 * extract both pass the incoming reference through narrow, which wraps a matching one in a
 * _st_ServertoJava stub. The interface type code is created once and cached in _type.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

public abstract class ServertoJavaHelper {
    public static TypeCode _type;

    public static com.sybase.jaguar.system.ServertoJava read (org.omg.CORBA.portable.InputStream input) {
         return ServertoJavaHelper.narrow (input.read_Object ());
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, com.sybase.jaguar.system.ServertoJava value) {
        output.write_Object ((org.omg.CORBA.Object) value);
    }

    public static com.sybase.jaguar.system.ServertoJava narrow (org.omg.CORBA.Object value) {
        // Checked before _is_a, so a null reference returns null without any method being called
        // on it.
        if (value == null) {
            return null;
        }
        if (value._is_a (ServertoJavaHelper.id ())) {
            return new com.sybase.jaguar.system._st_ServertoJava ((com.sybase.CORBA.ObjectRef)value);
        }
        // A reference that does not report this repository id also yields null rather than an
        // exception.
        return null;
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            _type = local.create_interface_tc (ServertoJavaHelper.id(), "ServertoJava");
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, com.sybase.jaguar.system.ServertoJava value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        ServertoJavaHelper.write (out, value);
        any.read_value (out.create_input_stream (), ServertoJavaHelper.type());
    }

    public static com.sybase.jaguar.system.ServertoJava extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(ServertoJavaHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return ServertoJavaHelper.read (any.create_input_stream());
    }

    public static String id () {
        return "IDL:Jaguar/ServertoJava:1.0";
    }
};
