/*
 * Remote EJB interface for storage calls keyed by StorageKey: init takes a connection string, and
 * create, find, load, store and remove work on ObjectData entries.
 */
package com.sybase.ejb.cts;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Storage extends EJBObject{
   
    public void init(String conn) throws RemoteException ;
 
    public void create(StorageKey key, ObjectData data) throws RemoteException;

    public boolean find(StorageKey key) throws RemoteException ;

    public ObjectData load(StorageKey key) throws RemoteException ;

    public void store(StorageKey key, ObjectData data) throws RemoteException ;

    public void remove(StorageKey key) throws RemoteException;

}
