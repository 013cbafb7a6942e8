package com.sybase.ejb;

import com.sybase.CORBA.ObjectRef;

import java.util.Properties;

/**
 * Serializable handle of an EJB object: the stringified reference plus the class name of the
 * stub that made it (EJBObject.getHandle).
 */
public class Handle implements javax.ejb.Handle, java.io.Serializable
{
	private String _ior;
	private String _className;

	public Handle(String ior, String className)
	{
		_ior = ior;
		_className = className;
	}

	public javax.ejb.EJBObject getEJBObject() throws java.rmi.RemoteException
	{
		return (javax.ejb.EJBObject) stub(_ior, _className);
	}

	/**
	 * Rebuilds a stub: the reference comes from the project's ORB, and the stub class must have
	 * a public ObjectRef constructor. Any failure is reported as RemoteException.
	 */
	static Object stub(String ior, String className) throws java.rmi.RemoteException
	{
		try
		{
			Properties props = new Properties();
			props.put ("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init (new String[0], props);
			ObjectRef r = (ObjectRef) orb.string_to_object(ior);
			Class stub = Class.forName(className);
			java.lang.reflect.Constructor cons = stub.getConstructor(new Class[] { ObjectRef.class });
			return cons.newInstance(new Object[] { r });
		}
		catch(Throwable t)
		{
			throw new java.rmi.RemoteException(t.toString());
		}
	}
}
