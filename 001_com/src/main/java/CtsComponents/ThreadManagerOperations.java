package CtsComponents;

/** Define the interface to the CtsComponents::ThreadManager object.
 *
 * @interface CtsComponents::ThreadManager
 *
 */
public interface ThreadManagerOperations {
    public void start(String component, com.sybase.CORBA.cts.Thread thread);
}
