/*
 * Client proxy for the ThreadManagerHome component. Its one operation, create, sends a request
 * with no arguments and wraps the returned object reference in a ThreadManager_Stub. It retries
 * TRANSIENT failures for up to ten attempts.
 */
package com.sybase.ejb.cts;

import java.rmi.RemoteException;

/**
 * ThreadManagerHome_Stub object
 */
public class ThreadManagerHome_Stub extends com.sybase.ejb.EJBObject implements ThreadManagerHome  {
	/**
	 *
	 * Constructor for ThreadManagerHome_Stub wrapping the given object reference
	 */
	public ThreadManagerHome_Stub(com.sybase.CORBA.ObjectRef p) {
		super("IDL:CtsComponents/ThreadManagerHome:1.0",p);
	}
	/**
	 *
	 * create() method
	 */
	public com.sybase.ejb.cts.ThreadManager create() 
		throws RemoteException {
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				com.sybase.ejb.cts.ThreadManager __return;
				try {
					__r = __request("create");
					// No arguments are written, so the request is invoked right after it is built.
					__r.invoke();
					org.omg.CORBA.portable.InputStream __in =
						__r.getInputStream();
					// The reference is wrapped directly, with none of the _is_a or null checks
					// that ThreadManagerHelper.narrow makes.
					__return = new com.sybase.ejb.cts.ThreadManager_Stub((com.sybase.CORBA.ObjectRef) __in.read_Object());

					return __return;
				} catch (org.omg.CORBA.TRANSIENT te) {
					// The tenth TRANSIENT failure is rethrown; earlier ones loop again.
					if (__invoke_retries == 10) {
						throw te;
					}
				} catch (com.sybase.CORBA.UserException ue) {
					throw new RemoteException(ue.type);
				} catch (org.omg.CORBA.SystemException se) {
					throw com.sybase.ejb.RemoteException._throw(se);
				} finally {
					if (__r != null) {
						__r.close();
					}
				}
				__invoke_retries++;
			}
	}
}
