package CtsComponents;

/** Define the interface to the CtsComponents::ThreadManager object.
 *
 * @interface CtsComponents::ThreadManager
 *
 */
public interface ThreadManager extends org.omg.CORBA.Object, CtsComponents.ThreadManagerOperations {
}
