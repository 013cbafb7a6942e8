/*
 * Converts JaguarException to and from its CDR members and Any values, and builds an exception
 * type code with one long member named errorCode. insert marshals into a scratch stream and reads
 * it back under type(). extract rejects any Any whose type code differs. Both therefore depend on
 * type() always building the same code.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the JaguarException exception. read and write cover the members only: the repository id
 * is read or written by the caller.
 */
public abstract class JaguarExceptionHelper {
    public static TypeCode _type;

    public static JaguarException read (org.omg.CORBA.portable.InputStream input) {
        // Uses the int constructor, so the rebuilt exception's message also carries the code.
        JaguarException result = new JaguarException (input.read_long ());
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, JaguarException value) {
        output.write_long (value.errorCode);
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            // ORB.init() with no arguments gives the singleton ORB, used here only to make type
            // codes; the cache is unsynchronized.
            local = ORB.init ();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember ("errorCode", local.get_primitive_tc (TCKind.tk_long), null)
            };
            _type = local.create_exception_tc (JaguarExceptionHelper.id (), "JaguarException", members);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, JaguarException value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        JaguarExceptionHelper.write (out, value);
        any.read_value (out.create_input_stream (), JaguarExceptionHelper.type ());
    }

    public static JaguarException extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(JaguarExceptionHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return JaguarExceptionHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/JaguarException:1.0";
    }
};
