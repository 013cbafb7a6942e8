/*
 * Static helpers move ThreadManager references to and from CORBA streams and Any values. read and
 * extract both end in narrow, which wraps a reference with the right repository id in a
 * ThreadManager_Stub. type builds the interface TypeCode on first use, and insert and extract use
 * it to tag and check Any contents.
 */
package com.sybase.ejb.cts;

/**
 * ThreadManagerHelper object
 */
abstract public class ThreadManagerHelper {
	/**
	 * Filled lazily by type(); null means the TypeCode has not been built yet.
	 */
	public static org.omg.CORBA.TypeCode _type = null;
	/**
	 *
	 * read method
	 */
	public static com.sybase.ejb.cts.ThreadManager read(org.omg.CORBA.portable.InputStream in) {
		return narrow(in.read_Object());
	}
	/**
	 *
	 * write method
	 */
	public static void write(org.omg.CORBA.portable.OutputStream out, com.sybase.ejb.cts.ThreadManager x) {
		out.write_Object((org.omg.CORBA.Object) x);
	}
	/**
	 *
	 * narrow method
	 */
	public static com.sybase.ejb.cts.ThreadManager narrow(org.omg.CORBA.Object o) {
		// A null reference or one of another type yields null rather than an exception.
		if (o != null && o._is_a("IDL:CtsComponents/ThreadManager:1.0")) {
			return new ThreadManager_Stub((com.sybase.CORBA.ObjectRef)o);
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
			// Only the first call creates an ORB; later calls return the cached TypeCode.
			org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB.init();
			_type = _orb.create_interface_tc(id(),"ThreadManager");
		}
		return _type;
	}
	/**
	 *
	 * insert method
	 */
	public static void insert(org.omg.CORBA.Any any, com.sybase.ejb.cts.ThreadManager x) {
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out,x);
		any.read_value(out.create_input_stream(),type());
	}
	/**
	 *
	 * extract method
	 */
	public static com.sybase.ejb.cts.ThreadManager extract(org.omg.CORBA.Any any) {
		if (any.type().equal(type())) {
			return read(any.create_input_stream());
		} else {
			// A TypeCode mismatch raises BAD_OPERATION rather than returning null as narrow does.
			throw new org.omg.CORBA.BAD_OPERATION();
		}
	}
	/**
	 *
	 * id method
	 */
	public static String id() {
		return "IDL:CtsComponents/ThreadManager:1.0";
	}
}
