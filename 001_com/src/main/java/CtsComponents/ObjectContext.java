package CtsComponents;

/** Define the interface to the CtsComponents::ObjectContext object.
 *
 * @interface CtsComponents::ObjectContext
 *
 */
public interface ObjectContext extends org.omg.CORBA.Object, CtsComponents.ObjectContextOperations {
}
