package FenreTra;

/** Define the interface to the FenreTra::SSLCallback object.
 *
 * @interface FenreTra::SSLCallback
 *
 */
public interface SSLCallback extends org.omg.CORBA.Object {
}
