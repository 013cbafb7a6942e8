/*
 * Dispatches incoming requests by operation name to an HttpSessionImpl servant. A static table
 * maps thirteen operation names to ordinals. invoke looks up the ordinal, reads the arguments from
 * the CORBA input stream, calls the matching servant method and writes any result to the output
 * stream. It returns null on success. On failure it returns the thrown class name, or, for
 * CreateException and RemoveException, the text from UserException.toString after the user
 * exception has been written to the output stream. create supplies the servant object that invoke
 * later casts back.
 */
package com.sybase.jaguar.server;

import BCD.BinaryHelper;

import CtsComponents.ObjectContextHelper;
import CtsComponents.PropertiesHelper;

import com.sybase.CORBA.ObjectVal;
import com.sybase.CORBA.UserException;
import com.sybase.ejb.EntityContext;
import com.sybase.jaguar.system.HttpSessionState;

import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.RemoveException;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class _sk_Jaguar_HttpSession
{
	/**
	 * Capacity 26 for thirteen entries. Keys are operation names exactly as received, and the
	 * ordinals pick the switch case in invoke, so a new operation needs both an entry here and a
	 * matching case.
	 */
	private static Hashtable _methods = new Hashtable(26);
	static {
		_methods.put("setEntityContext", new Integer(0));
		_methods.put("ejbCreate", new Integer(1));
		_methods.put("ejbPostCreate", new Integer(2));
		_methods.put("ejbActivate", new Integer(3));
		_methods.put("ejbLoad", new Integer(4));
		_methods.put("ejbStore", new Integer(5));
		_methods.put("ejbPassivate", new Integer(6));
		_methods.put("ejbRemove", new Integer(7));
		_methods.put("unsetEntityContext", new Integer(8));
		_methods.put("setState", new Integer(9));
		_methods.put("getState", new Integer(10));
		_methods.put("setSessionState", new Integer(11));
		_methods.put("getSessionState", new Integer(12));
	}

	/**
	 * Returns a new servant on each call; invoke casts the object it is given to this type without
	 * any check.
	 */
	public static Object create() throws Exception
	{
		HttpSessionImpl servant = new HttpSessionImpl();
		return servant;
	}

	public static String invoke(Object object, String method, InputStream in, OutputStream out)
	{
		// This cast sits outside every try block, so a wrong object type surfaces as an uncaught
		// ClassCastException.
		HttpSessionImpl servant = (HttpSessionImpl)object;
		Integer __methOrd = (Integer)_methods.get(method);

		// An unknown operation is reported by returning the CORBA BAD_OPERATION exception name
		// rather than by throwing.
		if (__methOrd == null)
		return "org.omg.CORBA.BAD_OPERATION";

		switch ( __methOrd.intValue() ) {
			case  0/* setEntityContext */ :
			{
				try {
					// The context read from the stream is wrapped in the EJB EntityContext adapter
					// before the servant sees it.
					javax.ejb.EntityContext __arg_ctx = new EntityContext(ObjectContextHelper.read(in));
					servant.setEntityContext(__arg_ctx);
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  1/* ejbCreate */ :
			{
				try {
					// The name arrives as a binary blob that ObjectVal turns back into an object.
					// If another type was sent, the String cast fails and is reported like any
					// other throwable.
					String __arg___ctxName = (String)ObjectVal.readObject(BinaryHelper.read(in));
					BinaryHelper.write(out, ObjectVal.writeObject(servant.ejbCreate(__arg___ctxName)));
				}
				catch (Throwable exc) {
					if (exc instanceof  CreateException) {
						// The user exception is written only when UserException.ok(out) allows it:
						// first the IDL id, then "DUPLICATE_KEY" for a DuplicateKeyException or
						// the exception message otherwise. The returned string is built in either
						// case.
						if (UserException.ok(out)) {
							out.write_string("IDL:CtsComponents/CreateException:1.0");
							if (exc instanceof  DuplicateKeyException) {
								out.write_string("DUPLICATE_KEY");
							}
							else out.write_string(exc.getMessage());
						}
						return UserException.toString("IDL:CtsComponents/CreateException:1.0", exc);
					}
					// Any other throwable is logged to the Jaguar log and its class name returned,
					// e.g. "java.lang.NullPointerException".
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  2/* ejbPostCreate */ :
			{
				try {
					String __arg___ctxName = (String)ObjectVal.readObject(BinaryHelper.read(in));
					servant.ejbPostCreate(__arg___ctxName);
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  3/* ejbActivate */ :
			{
				try {
					servant.ejbActivate();
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  4/* ejbLoad */ :
			{
				try {
					servant.ejbLoad();
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  5/* ejbStore */ :
			{
				try {
					servant.ejbStore();
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  6/* ejbPassivate */ :
			{
				try {
					servant.ejbPassivate();
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  7/* ejbRemove */ :
			{
				try {
					servant.ejbRemove();
				}
				catch (Throwable exc) {
					// Same pattern as ejbCreate: a RemoveException becomes a CtsComponents user
					// exception carrying its message.
					if (exc instanceof  RemoveException) {
						if (UserException.ok(out)) {
							out.write_string("IDL:CtsComponents/RemoveException:1.0");
							out.write_string(exc.getMessage());
						}
						return UserException.toString("IDL:CtsComponents/RemoveException:1.0", exc);
					}
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  8/* unsetEntityContext */ :
			{
				try {
					servant.unsetEntityContext();
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  9/* setState */ :
			{
				try {
					// State travels as a serialized object inside a binary blob, the same encoding
					// getState writes.
					HttpSessionState __arg_state = (HttpSessionState)ObjectVal.readObject(BinaryHelper.read(in));
					servant.setState(__arg_state);
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  10/* getState */ :
			{
				try {
					BinaryHelper.write(out, ObjectVal.writeObject(servant.getState()));
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  11/* setSessionState */ :
			{
				try {
					// Session properties use the Properties helper's own encoding instead of the
					// serialized-object blob used by setState.
					servant.setSessionState(PropertiesHelper.read(in));
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
			case  12/* getSessionState */ :
			{
				try {
					PropertiesHelper.write(out, servant.getSessionState());
				}
				catch (Throwable exc) {
					exc.printStackTrace(Jaguar.log);
					return exc.getClass().getName();
				}
				break;
			}
		}
		// Reached after every case's break; null tells the caller the operation succeeded.
		return null;
	}
}
