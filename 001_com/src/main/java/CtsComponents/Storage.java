package CtsComponents;

/** Define the interface to the CtsComponents::Storage object.
 *
 * @interface CtsComponents::Storage
 *
 */
public interface Storage extends org.omg.CORBA.Object {
}
