/*
 * Stub for CtsComponents::MessageQueue; it passes the repository id and reference to
 * com.sybase.ejb.EJBObject.
 */
package com.sybase.ejb.cts;

import com.sybase.ejb.EJBObject;

public class MessageQueue_Stub extends EJBObject implements MessageQueue
{

	public MessageQueue_Stub( com.sybase.CORBA.ObjectRef o )
	{
		super("IDL:CtsComponents/MessageQueue:1.0",o);
	}
}
