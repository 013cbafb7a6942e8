package com.sybase.ejb.cts;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::KeyGeneratorHome. Its stub extends com.sybase.ejb.EJBObject, so
 * it is an EJBObject, not a javax.ejb.EJBHome.
 */
public interface KeyGeneratorHome extends EJBObject {

    public KeyGenerator create() throws RemoteException;

}
