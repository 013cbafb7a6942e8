package SessionManager;

/** Define the interface to the SessionManager::Factory object.
 *
 * @interface SessionManager::Factory
 *
 */
public interface Factory extends org.omg.CORBA.Object {
}
