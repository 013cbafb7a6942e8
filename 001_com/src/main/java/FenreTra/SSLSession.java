package FenreTra;

/** Define the interface to the FenreTra::SSLSession object.
 *
 * @interface FenreTra::SSLSession
 *
 */
public interface SSLSession extends org.omg.CORBA.Object {
}
