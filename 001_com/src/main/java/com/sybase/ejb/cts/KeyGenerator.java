package com.sybase.ejb.cts;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::KeyGenerator.
 */
public interface KeyGenerator extends EJBObject {

    /**
     * key16 returns a key as a byte array; a failed remote call arrives as RemoteException.
     */
    public byte[] key16() throws RemoteException;

}
