/*
 * Marshals the Property struct as two CDR strings, name first and value second, and builds a
 * struct type code with the same two members in the same order. read, write and type() must keep
 * that order, since CDR carries no member names.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * Marshalling for the Property struct: name, then value.
 */
public abstract class PropertyHelper {
    public static TypeCode _type;

    public static Property read (org.omg.CORBA.portable.InputStream input) {
        // read fills a fresh Property through the no-argument constructor, field by field in wire
        // order.
        Property result = new Property ();
        result.name = input.read_string ();
        result.value = input.read_string ();
        return result;
    }

    public static void write (org.omg.CORBA.portable.OutputStream output, Property value) {
        output.write_string (value.name);
        output.write_string (value.value);
    }

    public static TypeCode type () {
        if (_type == null) {
            ORB local;
            local = ORB.init ();
            // Both members share one string type code.
            TypeCode string = local.get_primitive_tc (TCKind.tk_string);
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[] {
                new org.omg.CORBA.StructMember ("name", string, null),
                new org.omg.CORBA.StructMember ("value", string, null)
            };
            // The struct code carries the repository id from id(), and the equality check in
            // extract depends on it.
            _type = local.create_struct_tc (PropertyHelper.id (), "Property", members);
        }
        return _type;
    }

    public static void insert (org.omg.CORBA.Any any, Property value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
        PropertyHelper.write (out, value);
        any.read_value (out.create_input_stream (), PropertyHelper.type ());
    }

    public static Property extract (org.omg.CORBA.Any any) {
        if (!any.type().equal(PropertyHelper.type())) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return PropertyHelper.read (any.create_input_stream ());
    }

    public static String id () {
        return "IDL:Jaguar/Property:1.0";
    }
};
