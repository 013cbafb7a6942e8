package FenreTra;

/** Define the interface to the FenreTra::AuthService object.
 *
 * @interface FenreTra::AuthService
 *
 */
public interface AuthService extends org.omg.CORBA.Object {
}
