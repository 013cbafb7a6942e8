/*
 * Dispatches a remote call on a JdbcStorageImpl servant by operation name: the name is looked up
 * in a static table to pick a switch case, arguments are read from the input stream, the servant
 * method runs, and any result is written to the output stream. invoke returns null on success. On
 * failure it logs the stack trace to Jaguar.log and returns the thrown class name. For an unknown
 * operation it returns the BAD_OPERATION name.
 */
package com.sybase.CORBA.cts;

import CtsComponents.ObjectDataHelper;
import CtsComponents.StorageKeyHelper;

import com.sybase.jaguar.server.Jaguar;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class _sk_CtsComponents_JdbcStorage {

	/**
	 * Maps each of the six operation names to its switch case; filled once in the static block and
	 * only read afterwards.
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
		// The cast sits outside every try block, so a servant of another type escapes as
		// ClassCastException instead of being returned as a name.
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
				// The key is read before the object data; reading in another order would misparse
				// the stream.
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
				CtsComponents.StorageKey k = StorageKeyHelper.read(in);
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

		// Null is the success signal; the default case also reaches here, though the table yields
		// only indexes 0 to 5.
		return null;
	}
}
