/*
 * Converts LookupError to and from its CDR string member and Any values, and builds an exception
 * type code whose single member is the string reason. extract compares type codes before reading,
 * and insert re-reads its own output under type(), so both are tied to the code built here.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the LookupError exception. read and write cover the members only: the repository id
 * is read or written by the caller.
 */
public abstract class LookupErrorHelper {
    public static TypeCode _type;

    public static LookupError read (org.omg.CORBA.portable.InputStream input) {
        // The string constructor is used, so the rebuilt exception's message has the reason
        // appended after two spaces.
        LookupError result = new LookupError (input.read_string ());
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, LookupError value) {
        output.write_string (value.reason);
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            // The type code is built once and cached in _type; concurrent first calls may each
            // build one.
            local = ORB.init ();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember ("reason", local.get_primitive_tc (TCKind.tk_string), null)
            };
            _type = local.create_exception_tc (LookupErrorHelper.id (), "LookupError", members);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, LookupError value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        LookupErrorHelper.write (out, value);
        any.read_value (out.create_input_stream (), LookupErrorHelper.type ());
    }

    public static LookupError extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(LookupErrorHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return LookupErrorHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/LookupError:1.0";
    }
};
