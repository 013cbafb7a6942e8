package SessionManager;

/** Define the interface to the SessionManager::Manager object.
 *
 * @interface SessionManager::Manager
 *
 */
public interface Manager extends org.omg.CORBA.Object, SessionManager.ManagerOperations {
}
