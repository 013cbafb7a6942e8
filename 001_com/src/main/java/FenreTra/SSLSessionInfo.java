package FenreTra;

/** Define the interface to the FenreTra::SSLSessionInfo object.
 *
 * @interface FenreTra::SSLSessionInfo
 *
 */
public interface SSLSessionInfo extends org.omg.CORBA.Object, FenreTra.SSLSessionInfoOperations {
}
