package FenreTra;

/** Define the interface to the FenreTra::SessionInfo object.
 *
 * @interface FenreTra::SessionInfo
 *
 */
public interface SessionInfo extends org.omg.CORBA.Object, FenreTra.SessionInfoOperations {
}
