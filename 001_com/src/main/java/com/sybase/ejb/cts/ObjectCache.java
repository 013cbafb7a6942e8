/*
 * Remote view of a cache whose entries are ObjectData values addressed by StorageKey.
 */
package com.sybase.ejb.cts;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of CtsComponents::ObjectCache.
 */
public interface ObjectCache extends EJBObject {

    public void init(String arg1) throws RemoteException;

    /**
     * find returns only a boolean for the key, while get and getReply hand back an ObjectData.
     */
    public boolean find(StorageKey arg1) throws RemoteException;

    public ObjectData get(StorageKey arg1, ObjectData arg2) throws RemoteException;

    public void put(StorageKey arg1, ObjectData arg2) throws RemoteException;

    public void remove(StorageKey arg1, ObjectData arg2) throws RemoteException;

    /**
     * getReply and logReply take a string between the key and the ObjectData, which get and put do
     * not.
     */
    public ObjectData getReply(StorageKey arg1, String arg2, ObjectData arg3) throws RemoteException;

    public void logReply(StorageKey arg1, String arg2, ObjectData arg3) throws RemoteException;

}
