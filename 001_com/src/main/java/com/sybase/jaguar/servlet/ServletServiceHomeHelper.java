/*
 * Same pattern for ServletServiceHome: read and write pass object references through CORBA
 * streams, and narrow wraps an accepted reference in a _st_ServletServiceHome stub. insert and
 * extract round-trip a reference through an Any tagged with the TypeCode that type() creates once
 * from id() and caches in _type.
 */
package com.sybase.jaguar.servlet;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class ServletServiceHomeHelper { 

	public static TypeCode _type = null;

	// read
	public static ServletServiceHome read(InputStream input) { 
		return ServletServiceHomeHelper.narrow(input.read_Object()); 
	}

	// write
	public static void write(OutputStream output, 
		ServletServiceHome value) { 
		output.write_Object(value); 
	}

	// narrow
	public static ServletServiceHome narrow(org.omg.CORBA.Object o) { 
		ServletServiceHome s = null;
		// A nil reference, or a reference of another interface, gives null rather than an exception.
		if (o != null && o._is_a(id())) { 
			s = new _st_ServletServiceHome(
				(com.sybase.CORBA.ObjectRef) o); 
		} 
		return s;
	}

	// type
	public static TypeCode type() { 
		// The first call uses the ORB.init() singleton; later calls return the cached code.
		if (_type == null) { 
			ORB orb = ORB.init(); 
			_type = orb.create_interface_tc(id(), "ServletServiceHome"); 
		} 
		return _type;
	}

	// insert
	public static void insert(Any any, ServletServiceHome s) { 
		OutputStream output = any.create_output_stream(); 
		write(output, s); 
		any.read_value(output.create_input_stream(), 
			ServletServiceHomeHelper.type()); 
	}

	// extract
	public static ServletServiceHome extract(Any any) { 
		// Throws BAD_OPERATION when the Any's TypeCode differs from this interface's.
		if (!any.type().equal(ServletServiceHomeHelper.type()))
			throw new BAD_OPERATION(); 
		return ServletServiceHomeHelper.read(any.create_input_stream()); 
	}

	public static String id() { 
		return "IDL:JaguarServlet/ServletServiceHome:1.0"; 
	}
}
