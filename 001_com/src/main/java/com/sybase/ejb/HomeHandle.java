package com.sybase.ejb;

/**
 * Serializable handle of an EJB home: the stringified reference plus the class name of the home
 * stub that made it (EJBHome.getHomeHandle).
 */
public class HomeHandle implements javax.ejb.HomeHandle, java.io.Serializable
{
	private String _ior;
	private String _className;

	public HomeHandle(String ior, String className)
	{
		_ior = ior;
		_className = className;
	}

	public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException
	{
		return (javax.ejb.EJBHome) Handle.stub(_ior, _className);
	}
}
