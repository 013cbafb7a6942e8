/*
 * Stub for CtsComponents::ThreadManager; it hands the repository id and reference to
 * com.sybase.ejb.EJBObject.
 */
package com.sybase.ejb.cts;

import com.sybase.ejb.EJBObject;

public class ThreadManager_Stub extends EJBObject implements ThreadManager
{

	public ThreadManager_Stub( com.sybase.CORBA.ObjectRef o )
	{
		super("IDL:CtsComponents/ThreadManager:1.0",o);
	}
}
