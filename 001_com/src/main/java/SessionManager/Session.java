package SessionManager;

/** Define the interface to the SessionManager::Session object.
 *
 * @interface SessionManager::Session
 *
 */
public interface Session extends org.omg.CORBA.Object, SessionManager.SessionOperations {
}
