package SessionManager;

/** Define the interface to the SessionManager::Manager object.
 *
 * @interface SessionManager::Manager
 *
 */
public interface ManagerOperations {
    public SessionManager.Session createSession(String user, String password);
}
