/*
 * Declares the remote operations of an EJB object context, extending the CtsComponents operations
 * interface: access to storage and its key, the bound object, properties, transaction completion
 * and rollback state, the user transaction, session info, role checks, the run-as identity, and
 * lookups by EJB name or by name.
 */
package com.sybase.ejb;

public interface ObjectContextOperations extends CtsComponents.ObjectContextOperations
{

	public CtsComponents.Storage getStorage()
		;

	public CtsComponents.StorageKey getStorageKey()
		;

	public org.omg.CORBA.Object getObject()
		;

	public CtsComponents.PropertyValue getProperty(String key)
		;

	public CtsComponents.Property[] getProperties()
		;

	public void setComplete()
		;

	public boolean getRollbackOnly()
		;

	public void setRollbackOnly()
		;

	public org.omg.CosTransactions.Current getUserTransaction()
		;

	public FenreTra.SessionInfo getSessionInfo()
		;

	public boolean isCallerInRole(String roleName)
		;

	public org.omg.CORBA.Object lookup(String EJBName)
		;

	public byte[][] getRunAsIdentity()
		;

	public CtsComponents.PropertyValue lookupNameProperty(String name)
		;

	public CtsComponents.Property[] lookupNameContext(String name)
		;

	public org.omg.CORBA.Object getObjectEJB()
		;

	public org.omg.CORBA.Object getUserTransactionEJB()
		;

}
