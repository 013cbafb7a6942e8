/*
 * Client-side home proxy that extends an ObjectRef and delegates its metadata requests to a
 * J40Home view narrowed from the same reference. Serialization stores the stringified reference
 * and rebuilds both the reference and that view on read. Removal by handle or by primary key
 * resolves an EJBObject and calls its internal remove operations.
 */
package com.sybase.ejb;

import com.sybase.CORBA.ORB;
import com.sybase.CORBA.ObjectRef;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * EJB Home implementation backed by a CORBA object reference.
 */
	public class EJBHome extends com.sybase.CORBA.ObjectRef implements javax.ejb.EJBHome, java.io.Serializable
{
	/**
	 * Built on the first getEJBMetaData call and reused after that; being transient, it is rebuilt
	 * after deserialization.
	 */
	private transient EJBMetaData _meta;
	private String _homeString;
	private transient J40Home _home;

	private void writeObject (java.io.ObjectOutputStream out) throws java.io.IOException
{
	// The reference is stringified before the default write so that _homeString is what gets
	// serialized.
	_homeString = _orb.object_to_string(this);
	out.defaultWriteObject ();
}

	private void readObject (java.io.ObjectInputStream in) throws java.io.IOException, java. lang.ClassNotFoundException
{
	in.defaultReadObject ();
	// Now patch yourself up
	try
	{
		String[] cmdLineArgs = new String[0];
		Properties props = new Properties();
		props.put ("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
		// A fresh ORB converts the stored string back into a reference, and _init rebinds this
		// object to it. Failures surface as RemoteException, which is an IOException.
		ORB orb = (ORB) org.omg.CORBA.ORB.init (cmdLineArgs, props);
		ObjectRef r = (ObjectRef)
			orb.string_to_object(_homeString);
		_init (r._type, r);
		_home = J40HomeHelper.narrow(r);
	}
	catch(Throwable t)
	{
		throw new java.rmi.RemoteException(t.toString());
	}
}

	public EJBHome (ObjectRef ref)
{
	super (ref._type, ref);
	_home = J40HomeHelper.narrow(ref);
	_meta = null;
}

	public EJBHome (java.lang.String type, ObjectRef ref)
{
	super (type, ref);
	_home = J40HomeHelper.narrow(ref);
	_meta = null;
}

	public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
{
	if (_meta == null)
	try
	{
		// narrow returns null when the reference is not a J40Home, so narrowing is tried again
		// here.
		if (_home == null)
			_home = J40HomeHelper.narrow(this);
		J40MetaData meta = _home.getJ40MetaData();
		_meta = new EJBMetaData(this, meta);
	}
	catch(Throwable t)
	{
		throw new java.rmi.RemoteException("getEJBMetaData: "+t.toString());
	}
	return _meta;
}

	public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException
{
	// The handle carries the stringified reference and the runtime class name.
	return (javax.ejb.HomeHandle)
		new HomeHandle(_orb.object_to_string(this), getClass().getName());
}

	public void remove(javax.ejb.Handle handle)
	throws javax.ejb.RemoveException,java.rmi.RemoteException
{
	EJBObject eobj = (EJBObject)handle.getEJBObject();
	eobj._removeHdl();
}

	public void remove(Object primaryKey)
	throws java.rmi.RemoteException, javax.ejb.RemoveException
{
	// Session beans have no key, so removing by key is rejected before any lookup.
	if (getEJBMetaData().isSession())
	{
		throw new java.rmi.RemoteException(
			"remove: SessionBean has no primary key");
	}
	System.out.println("in remove by PK");
	try
	{
		EJBObject eobj;
		// getDeclaredMethods lists only the methods of the runtime class itself, so
		// findByPrimaryKey must be declared there. Only the first match is invoked, and if there
		// is none, nothing is removed.
		Method methArr[] = getClass().getDeclaredMethods();
		Object argsArr[] = {primaryKey};
		for (int i=0; i < methArr.length; i++)
		{
			if (methArr[i].getName().equals("findByPrimaryKey"))
			{
				eobj = (EJBObject)methArr[i].invoke(this, argsArr);
				System.out.println("calling remove by PK");
				eobj._removePK();
				break;
			}
		}
	}
	catch(java.lang.reflect.InvocationTargetException ite)
	{
		throw new java.rmi.RemoteException(ite.toString());
	}
	catch(IllegalAccessException iae)
	{
		throw new java.rmi.RemoteException(iae.toString());
	}
}
}
