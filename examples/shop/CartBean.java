/*
 * Session bean that keeps its client's item strings in the order they were added.
 */
package shop;
public class CartBean implements javax.ejb.SessionBean {
    private java.util.Vector items = new java.util.Vector();
    public void ejbCreate() {}
    public void add(String item) { items.add(item); }
    /**
     * Copies the items into a new String array in the order added, so an empty cart gives a
     * zero-length array.
     */
    public String[] items() { return (String[])items.toArray(new String[0]); }
    public void setSessionContext(javax.ejb.SessionContext c) {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
}
