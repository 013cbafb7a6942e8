package FenreTra;

/** Define the interface to the FenreTra::UserCredentials object.
 *
 * @interface FenreTra::UserCredentials
 *
 */
public interface UserCredentials extends org.omg.CORBA.Object {
}
