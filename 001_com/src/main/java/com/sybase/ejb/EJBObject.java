/*
 * Client proxy for a remote bean object that sends each operation as a named request and always
 * closes that request in a finally block. Serialization stores the stringified reference and
 * rebinds to it on read. The home is built lazily by asking the server for it and wrapping it in a
 * home stub loaded by reflection. The remove variants map the same server exceptions onto EJB
 * exceptions.
 */
package com.sybase.ejb;

import com.sybase.CORBA.ORB;
import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.UserException;
import com.sybase.CORBA._Request;

import java.util.Properties;

public class EJBObject extends com.sybase.CORBA.ObjectRef
	implements javax.ejb.EJBObject, java.io.Serializable
{
	/**
	 * Written by writeObject just before serialization and read back by readObject to rebind the
	 * reference.
	 */
	private String _objectString;
	/**
	 * Null after deserialization or after the constructors that take no home; getEJBHome fills it
	 * on demand.
	 */
	public transient EJBHome _home;

	private void writeObject (java.io.ObjectOutputStream out) throws java.io.IOException
{
	_objectString = _orb.object_to_string(this);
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
		ORB orb = (ORB) org.omg.CORBA.ORB.init (cmdLineArgs, props);
		ObjectRef r = (ObjectRef)
			orb.string_to_object(_objectString);
		_init (r._type, r);
	}
	catch(Throwable t)
	{
		throw new java.rmi.RemoteException(t.toString());
	}
}

public EJBObject (java.lang.String type, ObjectRef ref, EJBHome home)
{
	super (type, ref);
	_home = home;
}

public EJBObject (java.lang.String type, ObjectRef ref)
{
	super (type, ref);
	_home = null;
}
	public EJBObject(ObjectRef ref)
{
	super(ref._type,ref);
	_home = null;
}
	public javax.ejb.Handle getHandle() throws java.rmi.RemoteException
{
	return (javax.ejb.Handle)
		new Handle(_orb.object_to_string(this), getClass().getName());
}

	public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException
{
	// The stub name is the home interface name plus "_Stub", so "pkg.AccountHome" loads
	// "pkg.AccountHome_Stub". That class must have a public constructor taking an ObjectRef and
	// must extend EJBHome.
	if (_home == null)
	try
		{
			J40Home jHome = _getHome();
			J40MetaData meta = jHome.getJ40MetaData();
			ClassLoader loader = getClass().getClassLoader();
			Class homeStub;
			if (loader != null)
				homeStub = loader.loadClass(meta.ejbHomeInterfaceClass+"_Stub");
          				else
          					homeStub = Class.forName(meta.ejbHomeInterfaceClass+"_Stub");
          
          			Class sigs[] = new Class[1];
				Class objCls = (objectRefClass != null )? objectRefClass : (objectRefClass = loadClassByName("com.sybase.CORBA.ObjectRef"));
				sigs[0] = objCls;
				java.lang.reflect.Constructor cons = homeStub.getConstructor(sigs);
				ObjectRef objs[] = new ObjectRef[1];
				objs[0] = (ObjectRef) jHome;
				_home = (EJBHome) cons.newInstance(objs);
	}
	catch(Throwable t)
	{
		throw new java.rmi.RemoteException(t.toString());
	}
	return _home;
}

	public boolean isIdentical(javax.ejb.EJBObject obj) throws java.rmi.RemoteException
{
	// Sends the other object as the only argument and reads back a boolean; system exceptions are
	// converted by RemoteException._throw.
	_Request req = __request("_is_identical");
	try
	{
		boolean result;
		req.getOutputStream().write_Object((org.omg.CORBA.Object) obj);
		req.invoke();
		result = req.getInputStream().read_boolean();
		return result;
	}
	catch(org.omg.CORBA.SystemException sex1)
	{
		throw RemoteException._throw(sex1);
	}
	finally
	{
		req.close();
	}
	}

	public Object getPrimaryKey()
throws java.rmi.RemoteException
{
	// Every call throws a RemoteException.
	throw new java.rmi.RemoteException(
		"Operation not valid on session beans");
}

	public void remove()
throws java.rmi.RemoteException, javax.ejb.RemoveException
{
	_Request req = __request("remove");
	try
	{
		req.invoke();
	}
	catch(UserException uex)
	{
		// A user exception with the remove-exception repository id becomes RemoveException
		// carrying the message read from the reply, and other user exceptions are ignored.
		// OBJECT_NOT_EXIST becomes NoSuchObjectException, and INVALID_TRANSACTION becomes
		// RemoveException.
		if (uex.type.equals("IDL:CtsComponents/RemoveException:1.0"))
		{
			throw new javax.ejb.RemoveException(uex.input.read_string());
		}
		// ignore other user exceptions
	}
	catch(org.omg.CORBA.SystemException sex)
	{
		if (sex instanceof org.omg.CORBA.OBJECT_NOT_EXIST)
			throw new java.rmi.NoSuchObjectException(sex.toString());
		if (sex instanceof org.omg.CORBA.INVALID_TRANSACTION)
			throw new javax.ejb.RemoveException(sex.toString());
		throw RemoteException._throw(sex);
	}
	finally
	{
		req.close();
	}
}

    public void _removeHdl()
    throws java.rmi.RemoteException, javax.ejb.RemoveException
	{
		// Maps exceptions the same way as remove; EJBHome.remove calls it when removing by handle.
		_Request req = __request("_removeHdl");
		try
		{
			req.invoke();
		}
		catch(UserException uex)
		{
			if (uex.type.equals("IDL:CtsComponents/RemoveException:1.0"))
			{
				throw new javax.ejb.RemoveException(uex.input.read_string());
			}
			// ignore other user exceptions
		}
		catch(org.omg.CORBA.SystemException sex)
		{
			if (sex instanceof org.omg.CORBA.OBJECT_NOT_EXIST)
				throw new java.rmi.NoSuchObjectException(sex.toString());
			if (sex instanceof org.omg.CORBA.INVALID_TRANSACTION)
				throw new javax.ejb.RemoveException(sex.toString());
			throw RemoteException._throw(sex);
		}
		finally
		{
			req.close();
		}
    }

    public void _removePK()
    throws java.rmi.RemoteException, javax.ejb.RemoveException
	{
		// Maps exceptions the same way as remove; EJBHome.remove calls it after findByPrimaryKey
		// when removing by key.
		_Request req = __request("_removePK");
		try
		{
			req.invoke();
		}
		catch(UserException uex)
		{
			if (uex.type.equals("IDL:CtsComponents/RemoveException:1.0"))
			{
				throw new javax.ejb.RemoveException(uex.input.read_string());
			}
			// ignore other user exceptions
		}
		catch(org.omg.CORBA.SystemException sex)
		{
			if (sex instanceof org.omg.CORBA.OBJECT_NOT_EXIST)
				throw new java.rmi.NoSuchObjectException(sex.toString());
			if (sex instanceof org.omg.CORBA.INVALID_TRANSACTION)
				throw new javax.ejb.RemoveException(sex.toString());
			throw RemoteException._throw(sex);
		}
		finally
		{
			req.close();
		}
    }

    /**
     * A user exception becomes RemoteException carrying the string read from the reply. The result
     * is null when the returned reference is not a J40Home.
     */
    private J40Home _getHome () throws java.rmi.RemoteException
	{
		J40Home ret = null;
		_Request req;
		req = this.__request("get_home");
		try
		{
			req.invoke();
			ret = J40HomeHelper.narrow(req.getInputStream().read_Object());
		}
		catch(UserException uex)
		{
			throw new java.rmi.RemoteException(uex.input.read_string());
		}
		catch(org.omg.CORBA.SystemException sex)
		{
			throw RemoteException._throw(sex);
		}
		finally
		{
			req.close();
		}
		return ret;
	}

        /**
         * Lazily filled cache of the ObjectRef class, shared by all instances.
         */
        static java.lang.Class objectRefClass;
     
        /**
         * Turns ClassNotFoundException into NoClassDefFoundError, an Error.
         */
        static java.lang.Class loadClassByName(java.lang.String className)
        {
               try{
                  return java.lang.Class.forName(className);                       
              } catch ( java.lang.ClassNotFoundException t) {
                  throw new NoClassDefFoundError(t.getMessage());
              }                                                                    
        }

}
