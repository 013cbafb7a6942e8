/*
 * Client stub that delivers a Message to a remote MessageListener through an onMessage request
 * with no reply value. Each attempt builds a new request and marshals the message again, so a
 * TRANSIENT retry, allowed until the tenth attempt, resends the whole message.
 */
package com.sybase.ejb.cts;

import com.sybase.CORBA._Request;
import com.sybase.ejb.EJBObject;

public class MessageListener_Stub extends EJBObject implements MessageListener
{

	public MessageListener_Stub( com.sybase.CORBA.ObjectRef o )
	{
		super("IDL:CtsComponents/MessageListener:1.0",o);
	}

	public void onMessage( com.sybase.ejb.cts.Message message)
		throws java.rmi.RemoteException
	{
		_Request _rc = null;
		final int max_retry = 10;
		for( int _ind = 1; ; ++ _ind)
		{
		_rc = null;
		try
		{
			_rc=__request("onMessage");
			// The argument must be on the request's output stream before invoke sends the request.
			MessageHelper.write( _rc.getOutputStream(), message);
			_rc.invoke();
			return ;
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
