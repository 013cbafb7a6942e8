/*
 * Remote interface of the account entity bean, through which clients read its balance.
 */
package shop;
public interface Account extends javax.ejb.EJBObject {
    int balance() throws java.rmi.RemoteException;
}
