/*
 * Client-side proxy for the remote Storage component, with six methods. Each method writes its
 * arguments into a CORBA request named after itself and invokes it; find and load also read a
 * reply. All six share one retry loop. A TRANSIENT failure repeats the call with a new request,
 * for up to ten attempts. User and other system exceptions become RemoteException at once.
 */
package com.sybase.ejb.cts;

import java.rmi.RemoteException;

/**
 * Storage_Stub object
 */
public class Storage_Stub extends com.sybase.ejb.EJBObject implements Storage  {
	/**
	 *
	 * Constructor for Storage_Stub wrapping the given object reference
	 */
	public Storage_Stub(com.sybase.CORBA.ObjectRef p) {
		// The repository id and reference p go to the superclass; the stub declares no fields of
		// its own.
		super("IDL:CtsComponents/Storage:1.0",p);
	}
	/**
	 *
	 * init() method
	 */
	public void init(String param0) 
		throws RemoteException {
			// Attempts are counted from 1, so attempts 1 through 9 may retry and the tenth
			// rethrows: at most ten calls reach the server.
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				try {
					// A new request is built on each pass because the previous one was closed in
					// the finally block.
					__r = __request("init");
					org.omg.CORBA.portable.OutputStream __out =
						__r.getOutputStream();
					__out.write_string(param0);
					__r.invoke();
					return;
				} catch (org.omg.CORBA.TRANSIENT te) {
					// TRANSIENT must be caught before SystemException, its superclass, or it would
					// never be retried; below the limit this block ends, finally runs, then the
					// count is incremented.
					if (__invoke_retries == 10) {
						throw te;
					}
				} catch (com.sybase.CORBA.UserException ue) {
					// User exceptions are never retried; only the exception's type field survives,
					// as the RemoteException message.
					throw new RemoteException(ue.type);
				} catch (org.omg.CORBA.SystemException se) {
					// Any other system exception goes to the helper's _throw, and whatever it
					// returns is thrown, ending the loop.
					throw com.sybase.ejb.RemoteException._throw(se);
				} finally {
					if (__r != null) {
						// This also runs on success, after the return value is computed, so each
						// attempt's request is closed once.
						__r.close();
					}
				}
				// Reached only after a TRANSIENT below the limit; for example, a failure on
				// attempt 3 moves the count to 4 and loops.
				__invoke_retries++;
			}
	}
	/**
	 *
	 * create() method
	 */
	public void create(com.sybase.ejb.cts.StorageKey param0, com.sybase.ejb.cts.ObjectData param1) 
		throws RemoteException {
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				try {
					__r = __request("create");
					org.omg.CORBA.portable.OutputStream __out =
						__r.getOutputStream();
					com.sybase.ejb.cts.StorageKeyHelper.write(__out,param0);
					com.sybase.ejb.cts.ObjectDataHelper.write(__out,param1);
					__r.invoke();
					return;
				} catch (org.omg.CORBA.TRANSIENT te) {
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
	/**
	 *
	 * find() method
	 */
	public boolean find(com.sybase.ejb.cts.StorageKey param0) 
		throws RemoteException {
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				boolean __return;
				try {
					__r = __request("find");
					org.omg.CORBA.portable.OutputStream __out =
						__r.getOutputStream();
					com.sybase.ejb.cts.StorageKeyHelper.write(__out,param0);
					__r.invoke();
					org.omg.CORBA.portable.InputStream __in =
						__r.getInputStream();
					// The reply is read inside the try, before the finally block closes the
					// request.
					__return = __in.read_boolean();

					return __return;
				} catch (org.omg.CORBA.TRANSIENT te) {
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
	/**
	 *
	 * load() method
	 */
	public com.sybase.ejb.cts.ObjectData load(com.sybase.ejb.cts.StorageKey param0) 
		throws RemoteException {
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				com.sybase.ejb.cts.ObjectData __return;
				try {
					__r = __request("load");
					org.omg.CORBA.portable.OutputStream __out =
						__r.getOutputStream();
					com.sybase.ejb.cts.StorageKeyHelper.write(__out,param0);
					__r.invoke();
					org.omg.CORBA.portable.InputStream __in =
						__r.getInputStream();
					// The reply is decoded with the helper that create and store use to encode
					// their second argument.
					__return = com.sybase.ejb.cts.ObjectDataHelper.read(__in);

					return __return;
				} catch (org.omg.CORBA.TRANSIENT te) {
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
	/**
	 *
	 * store() method
	 */
	public void store(com.sybase.ejb.cts.StorageKey param0, com.sybase.ejb.cts.ObjectData param1) 
		throws RemoteException {
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				try {
					__r = __request("store");
					org.omg.CORBA.portable.OutputStream __out =
						__r.getOutputStream();
					com.sybase.ejb.cts.StorageKeyHelper.write(__out,param0);
					com.sybase.ejb.cts.ObjectDataHelper.write(__out,param1);
					__r.invoke();
					return;
				} catch (org.omg.CORBA.TRANSIENT te) {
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
	/**
	 *
	 * remove() method
	 */
	public void remove(com.sybase.ejb.cts.StorageKey param0) 
		throws RemoteException {
			int __invoke_retries = 1;

			while (true) {
				com.sybase.CORBA._Request __r = null;
				try {
					// Only the key is sent, and no reply stream is read.
					__r = __request("remove");
					org.omg.CORBA.portable.OutputStream __out =
						__r.getOutputStream();
					com.sybase.ejb.cts.StorageKeyHelper.write(__out,param0);
					__r.invoke();
					return;
				} catch (org.omg.CORBA.TRANSIENT te) {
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
