/*
 * Client stub for a remote KeyGenerator: key16 sends a request named key16 with no arguments and
 * reads the reply through BCD.BinaryHelper as a byte array. A TRANSIENT failure is retried up to
 * ten attempts, and other failures become RemoteException.
 */
package com.sybase.ejb.cts;

import com.sybase.CORBA._Request;
import com.sybase.ejb.EJBObject;

public class KeyGenerator_Stub extends EJBObject implements KeyGenerator
{

	public KeyGenerator_Stub( com.sybase.CORBA.ObjectRef o )
	{
		super("IDL:CtsComponents/KeyGenerator:1.0",o);
	}

	public byte[] key16()
		throws java.rmi.RemoteException
	{
		_Request _rc = null;
		final int max_retry = 10;
		for( int _ind = 1; ; ++ _ind)
		{
		// Reset so that, if __request throws, finally does not close the previous attempt's
		// request a second time.
		_rc = null;
		try
		{
			_rc=__request("key16");
			_rc.invoke();
			{
				org.omg.CORBA.portable.InputStream _mistream = _rc.getInputStream();
				return (byte[]) BCD.BinaryHelper.read(_mistream);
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
