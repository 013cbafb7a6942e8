package com.sybase.ejb.cts;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::MessageListener.
 */
public interface MessageListener extends EJBObject {

    /**
     * Delivers one Message to the listener; a failed remote call surfaces as RemoteException.
     */
    public void onMessage(Message message) throws RemoteException;

}
