/*
 * Remote interface of the cart session bean: add an item, list the items.
 */
package shop;
public interface Cart extends javax.ejb.EJBObject {
    void add(String item) throws java.rmi.RemoteException;
    String[] items() throws java.rmi.RemoteException;
}
