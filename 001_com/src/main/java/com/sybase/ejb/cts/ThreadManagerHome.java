package com.sybase.ejb.cts;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::ThreadManagerHome. Its stub extends com.sybase.ejb.EJBObject, so
 * it is an EJBObject, not a javax.ejb.EJBHome.
 */
public interface ThreadManagerHome extends EJBObject {

    public ThreadManager create() throws RemoteException;

}
