/*
 * Holds a snapshot of the server's bean metadata: the two session flags are copied, and the three
 * interface and key class names are resolved to Class objects. The primary key class is loaded
 * only for non-session beans. If a class cannot be found, that field and any not yet assigned stay
 * null, while the flags, set first, are kept.
 */
package com.sybase.ejb;

/**
 * EJB MetaData implementation built from the server's J40MetaData.
 *
 * The named classes are loaded with getClass().getClassLoader()
 * when available.
 */

public class EJBMetaData implements javax.ejb.EJBMetaData, java.io.Serializable
{
	private EJBHome _home;
	private Class	_homeInterfaceClass;
	private Class	_remoteInterfaceClass;
	private Class	_primaryKeyClass;
	private boolean	_isSession;
	private boolean	_isStatelessSession;

public EJBMetaData (EJBHome home, J40MetaData meta)
{
	try
	{
		_home = home;
		_isSession = meta.isSession;
		_isStatelessSession = meta.isStatelessSession;
		// A null loader means the bootstrap loader, so Class.forName is used instead.
		ClassLoader loader = getClass().getClassLoader();
		if (loader != null)
		{
			_homeInterfaceClass = loader.loadClass(meta.ejbHomeInterfaceClass);
			_remoteInterfaceClass = loader.loadClass(meta.ejbRemoteInterfaceClass);
			if (!_isSession)
				_primaryKeyClass = loader.loadClass(meta.ejbPrimaryKeyClass);
		}
		else
		{
			_homeInterfaceClass = Class.forName(meta.ejbHomeInterfaceClass);
			_remoteInterfaceClass = Class.forName(meta.ejbRemoteInterfaceClass);
			if (!_isSession)
				_primaryKeyClass = Class.forName(meta.ejbPrimaryKeyClass);
		}
	}
	catch(ClassNotFoundException e)
	{
		// Classes that cannot be loaded stay null
	}
}

public javax.ejb.EJBHome getEJBHome ()
{
	return _home;
}

public Class getHomeInterfaceClass ()
{
	return _homeInterfaceClass;
}

public Class getPrimaryKeyClass ()
{
	return _primaryKeyClass;
}

public Class getRemoteInterfaceClass ()
{
	return _remoteInterfaceClass;
}

public boolean isSession ()
{
	return _isSession;
}

public boolean isStatelessSession ()
{
	return _isStatelessSession;
}
}
