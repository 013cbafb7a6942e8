/*
 * Entity bean for an account keyed by a String id: ejbCreate stores the id and returns it as the
 * primary key.
 */
package shop;
public class AccountBean implements javax.ejb.EntityBean {
    public String id;
    public int balance;
    public String ejbCreate(String id) { this.id = id; return id; }
    public void ejbPostCreate(String id) {}
    /**
     * Returns the given id itself as the key.
     */
    public String ejbFindByPrimaryKey(String id) { return id; }
    public int balance() { return balance; }
    public void setEntityContext(javax.ejb.EntityContext c) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
}
