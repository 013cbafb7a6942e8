package com.sybase.ejb;

/**
 * Maps a CORBA system exception raised by an EJB stub call to the RMI exception an EJB client
 * expects. The caller throws the result.
 */
public final class RemoteException
{
	public static java.rmi.RemoteException _throw(org.omg.CORBA.SystemException se)
	{
		String msg = se.toString();
		if (se instanceof org.omg.CORBA.OBJECT_NOT_EXIST || se instanceof org.omg.CORBA.INV_OBJREF)
			return new java.rmi.NoSuchObjectException(msg);
		if (se instanceof org.omg.CORBA.NO_PERMISSION)
			return new java.rmi.AccessException(msg, se);
		if (se instanceof org.omg.CORBA.MARSHAL || se instanceof org.omg.CORBA.BAD_PARAM
			|| se instanceof org.omg.CORBA.COMM_FAILURE)
			return new java.rmi.MarshalException(msg, se);
		if (se instanceof org.omg.CORBA.TRANSACTION_REQUIRED)
			return new javax.transaction.TransactionRequiredException(msg);
		if (se instanceof org.omg.CORBA.TRANSACTION_ROLLEDBACK)
			return new javax.transaction.TransactionRolledbackException(msg);
		if (se instanceof org.omg.CORBA.INVALID_TRANSACTION)
			return new javax.transaction.InvalidTransactionException(msg);
		return new java.rmi.RemoteException(msg, se);
	}
}
