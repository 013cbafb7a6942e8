/*
 * Static helpers move ThreadManagerHome references to and from CORBA streams and Any values. Reads
 * go through narrow, which wraps a matching reference in a ThreadManagerHome_Stub. type creates
 * the interface TypeCode once and caches it. insert and extract depend on that TypeCode to label
 * and verify what an Any holds.
 */
package com.sybase.ejb.cts;

/**
 * ThreadManagerHomeHelper object
 */
abstract public class ThreadManagerHomeHelper {
	/**
	 * Set by the first type() call and reused afterwards.
	 */
	public static org.omg.CORBA.TypeCode _type = null;
	/**
	 *
	 * read method
	 */
	public static com.sybase.ejb.cts.ThreadManagerHome read(org.omg.CORBA.portable.InputStream in) {
		return narrow(in.read_Object());
	}
	/**
	 *
	 * write method
	 */
	public static void write(org.omg.CORBA.portable.OutputStream out, com.sybase.ejb.cts.ThreadManagerHome x) {
		out.write_Object((org.omg.CORBA.Object) x);
	}
	/**
	 *
	 * narrow method
	 */
	public static com.sybase.ejb.cts.ThreadManagerHome narrow(org.omg.CORBA.Object o) {
		// A null reference or one of another type yields null.
		if (o != null && o._is_a("IDL:CtsComponents/ThreadManagerHome:1.0")) {
			return new ThreadManagerHome_Stub((com.sybase.CORBA.ObjectRef)o);
		} else {
			return null;
		}
	}
	/**
	 *
	 * type method
	 */
	public static org.omg.CORBA.TypeCode type() {
		if (_type == null) {
			org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
			_type = _orb.create_interface_tc(id(),"ThreadManagerHome");
		}
		return _type;
	}
	/**
	 *
	 * insert method
	 */
	public static void insert(org.omg.CORBA.Any any, com.sybase.ejb.cts.ThreadManagerHome x) {
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out,x);
		// The reference is written to a scratch stream, then read back into the Any together with
		// the TypeCode.
		any.read_value(out.create_input_stream(),type());
	}
	/**
	 *
	 * extract method
	 */
	public static com.sybase.ejb.cts.ThreadManagerHome extract(org.omg.CORBA.Any any) {
		if (any.type().equal(type())) {
			// This is reached only when the Any carries exactly this interface TypeCode.
			return read(any.create_input_stream());
		} else {
			throw new org.omg.CORBA.BAD_OPERATION();
		}
	}
	/**
	 *
	 * id method
	 */
	public static String id() {
		return "IDL:CtsComponents/ThreadManagerHome:1.0";
	}
}
