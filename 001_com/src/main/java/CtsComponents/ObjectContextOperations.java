package CtsComponents;

/** Define the interface to the CtsComponents::ObjectContext object.
 *
 * @interface CtsComponents::ObjectContext
 *
 */
public interface ObjectContextOperations {
    public PropertyValue getProperty(String key);

    public boolean getRollbackOnly();

    public void setRollbackOnly();

    public boolean isCallerInRole(String roleName);

    public org.omg.CORBA.Object lookup(String EJBName);
}
