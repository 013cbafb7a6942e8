/*
 * Routes an incoming call, named by its operation string, to the matching method of a
 * JdbcStorageImpl servant. A static name table chooses the switch case, arguments are read from
 * the input stream, and any result is written to the output stream. A null return means success.
 * Any Throwable is printed to Jaguar.log and reported by class name. An unrecognised operation
 * returns the BAD_OPERATION name without touching the streams.
 */
package com.sybase.CORBA.cts;

import CtsComponents.ObjectDataHelper;
import CtsComponents.StorageKeyHelper;

import com.sybase.jaguar.server.Jaguar;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class _sk_CtsComponents_JdbcStorageReqNew {

	/**
	 * Six names map to cases 0 to 5; the table is written only during class initialisation.
	 */
	private static Hashtable _methods = new Hashtable(12);

	static {
		_methods.put("init", new Integer(0));
		_methods.put("create", new Integer(1));
		_methods.put("find", new Integer(2));
		_methods.put("load", new Integer(3));
		_methods.put("store", new Integer(4));
		_methods.put("remove", new Integer(5));
	}

	public static Object create() throws Exception {
		return new JdbcStorageImpl();
	}

	public static String invoke(Object servant, String operation, InputStream in, OutputStream out) {
		// A servant of the wrong type throws ClassCastException here, outside the catch blocks.
		JdbcStorageImpl impl = (JdbcStorageImpl)servant;
		Integer index = (Integer)_methods.get(operation);
		if (index == null) {
			return "org.omg.CORBA.BAD_OPERATION";
		}

		switch (index.intValue()) {
		case 0:
			try {
				String arg0 = in.read_string();
				impl.init(arg0);
			}
			catch (Throwable e) {
				e.printStackTrace(Jaguar.log);
				return e.getClass().getName();
			}


			break;

		case 1:
			try {
				CtsComponents.StorageKey k = StorageKeyHelper.read(in);
				CtsComponents.ObjectData od = ObjectDataHelper.read(in);
				impl.create(k, od);
			}
			catch (Throwable e) {
				e.printStackTrace(Jaguar.log);
				return e.getClass().getName();
			}


			break;

		case 2:
			try {
				CtsComponents.StorageKey k = StorageKeyHelper.read(in);
				boolean _result = impl.find(k);
				// find writes one boolean and load writes an ObjectData; init, create, store and
				// remove write nothing to out.
				out.write_boolean(_result);
			}
			catch (Throwable e) {
				e.printStackTrace(Jaguar.log);
				return e.getClass().getName();
			}


			break;

		case 3:
			try {
				CtsComponents.StorageKey k = StorageKeyHelper.read(in);
				CtsComponents.ObjectData _result = impl.load(k);
				ObjectDataHelper.write(out, _result);
			}
			catch (Throwable e) {
				e.printStackTrace(Jaguar.log);
				return e.getClass().getName();
			}


			break;

		case 4:
			try {
				CtsComponents.StorageKey k = StorageKeyHelper.read(in);
				// The stream carries the key first and the data second, matching create.
				CtsComponents.ObjectData od = ObjectDataHelper.read(in);
				impl.store(k, od);
			}
			catch (Throwable e) {
				e.printStackTrace(Jaguar.log);
				return e.getClass().getName();
			}


			break;

		case 5:
			try {
				CtsComponents.StorageKey k = StorageKeyHelper.read(in) ;
				impl.remove(k);
			}
			catch (Throwable e) {
				e.printStackTrace(Jaguar.log);
				return e.getClass().getName();
			}


			break;
		default:
			break;
		}

		// Reached after any successful case, or via the default case, which the table never
		// selects.
		return null;
	}
}
