/*
 * Client stub for a remote KeyGeneratorHome: create sends a request named create and wraps the
 * returned object reference in a KeyGenerator_Stub without an _is_a check. A TRANSIENT failure is
 * retried until the tenth attempt, which rethrows it; a user exception becomes a RemoteException,
 * and other system exceptions go through the RemoteException helper.
 */
package com.sybase.ejb.cts;

import com.sybase.CORBA._Request;
import com.sybase.ejb.EJBObject;

public class KeyGeneratorHome_Stub extends EJBObject implements KeyGeneratorHome
{

	public KeyGeneratorHome_Stub( com.sybase.CORBA.ObjectRef o )
	{
		super("IDL:CtsComponents/KeyGeneratorHome:1.0",o);
	}

	public com.sybase.ejb.cts.KeyGenerator create()
		throws java.rmi.RemoteException
	{
		_Request _rc = null;
		final int max_retry = 10;
		for( int _ind = 1; ; ++ _ind)
		{
		_rc = null;
		try
		{
			_rc=__request("create");
			_rc.invoke();
			{
				org.omg.CORBA.portable.InputStream _mistream = _rc.getInputStream();
				return new KeyGenerator_Stub((com.sybase.CORBA.ObjectRef) _mistream.read_Object());
			}
		} 
		catch(org.omg.CORBA.TRANSIENT _exTRANSIENT) 
		{
			if (_ind == max_retry)
			{
				throw _exTRANSIENT;
			} else {
				continue; // try this request again
			}
		} 
		catch(com.sybase.CORBA.UserException _userEx) 
		{
				throw new java.rmi.RemoteException(_userEx.type);
		} 
		catch(org.omg.CORBA.SystemException _sysEx) 
		{
					throw com.sybase.ejb.RemoteException._throw(_sysEx);
		} 
		finally 
		{
			if (_rc != null) _rc.close();
		}
		}
	}
}
