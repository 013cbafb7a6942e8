/*
 * Maps UpdateError to and from its one CDR string and Any values, and builds an exception type
 * code with one string member, reason. insert writes to a temporary stream and reads the result
 * back under type(). extract refuses an Any of any other type code with BAD_OPERATION.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the UpdateError exception. read and write cover the members only: the repository id
 * is read or written by the caller.
 */
public abstract class UpdateErrorHelper {
    public static TypeCode _type;

    public static UpdateError read (org.omg.CORBA.portable.InputStream input) {
        // Rebuilding through the string constructor appends the reason to the message, after the
        // repository id and two spaces.
        UpdateError result = new UpdateError (input.read_string ());
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, UpdateError value) {
        output.write_string (value.reason);
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            // The no-argument ORB.init() gives the singleton ORB, so building this code does not
            // start an application ORB; the result is cached in _type.
            local = ORB.init ();
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember ("reason", local.get_primitive_tc (TCKind.tk_string), null)
            };
            _type = local.create_exception_tc (UpdateErrorHelper.id (), "UpdateError", members);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, UpdateError value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        UpdateErrorHelper.write (out, value);
        any.read_value (out.create_input_stream (), UpdateErrorHelper.type ());
    }

    public static UpdateError extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(UpdateErrorHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return UpdateErrorHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/UpdateError:1.0";
    }
};
