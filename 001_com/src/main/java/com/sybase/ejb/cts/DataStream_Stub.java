/*
 * Stub for CtsComponents::DataStream; it passes the repository id and reference to
 * com.sybase.ejb.EJBObject.
 */
package com.sybase.ejb.cts;

import com.sybase.ejb.EJBObject;

public class DataStream_Stub extends EJBObject implements DataStream
{

	public DataStream_Stub( com.sybase.CORBA.ObjectRef o )
	{
		super("IDL:CtsComponents/DataStream:1.0",o);
	}
}
