package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The IDL id in narrow() must equal id(), or narrow() rejects objects that type() describes.
 */
public abstract class ObjectCacheSystemHelper {
    //
    // Internal TypeCode value
    //
    public static TypeCode _type;

    //
    // Read ObjectCacheSystem from a marshalled stream
    //
    public static ObjectCacheSystem read(InputStream istream) {
        return ObjectCacheSystemHelper.narrow(istream.read_Object());
    }

    //
    // Write ObjectCacheSystem to a marshalled stream
    //
    public static void write(OutputStream ostream, ObjectCacheSystem value) {
        ostream.write_Object(value);
    }

    //
    // Narrow CORBA::Object to ObjectCacheSystem
    //
    public static ObjectCacheSystem narrow(org.omg.CORBA.Object obj) {
        // A null reference or one of another type yields null rather than an exception.
        if (obj != null && obj._is_a("IDL:CtsComponentsInternal/ObjectCacheSystem:1.0")) {
            // Only ObjectRef references can be cast; others throw ClassCastException.
            return new _st_ObjectCacheSystem((ObjectRef)obj);
        } else {
            return null;
        }

    }

    //
    // Return the ObjectCacheSystem TypeCode
    //
    public static TypeCode type() {
        if (_type == null) {
            // Created once and cached in _type for later calls.
            _type = ORB.init().create_interface_tc(id(), "ObjectCacheSystem");;
        }
        return _type;
    }

    //
    // Insert ObjectCacheSystem into an any
    //
    public static void insert(Any a, ObjectCacheSystem value) {
        OutputStream ostream = a.create_output_stream();
        ObjectCacheSystemHelper.write(ostream, value);
        // Marshalled, then read back under type(), so extract()'s equality test accepts the any.
        a.read_value(ostream.create_input_stream(), ObjectCacheSystemHelper.type());
    }


    //
    // Extract ObjectCacheSystem from an any
    //
    public static ObjectCacheSystem extract(Any a) {
        if(a.type().equal(ObjectCacheSystemHelper.type()))
            return ObjectCacheSystemHelper.read(a.create_input_stream());
        else
            throw new BAD_OPERATION();
    }

    //
    // Return the ObjectCacheSystem IDL ID
    //
    public static String id() {
        return "IDL:CtsComponentsInternal/ObjectCacheSystem:1.0";
    }

} // class ObjectCacheSystemHelper
