/*
 * Home interface of the account bean: it creates an account by String id or finds one by that key.
 */
package shop;
public interface AccountHome extends javax.ejb.EJBHome {
    Account create(String id) throws javax.ejb.CreateException, java.rmi.RemoteException;
    Account findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException;
}
