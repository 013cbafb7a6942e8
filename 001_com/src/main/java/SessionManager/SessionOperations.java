package SessionManager;

/** Define the interface to the SessionManager::Session object.
 *
 * @interface SessionManager::Session
 *
 */
public interface SessionOperations {
    public org.omg.CORBA.Object create(String name);

    public org.omg.CORBA.Object lookup(String name);
}
