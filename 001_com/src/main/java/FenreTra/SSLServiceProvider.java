package FenreTra;

/** Define the interface to the FenreTra::SSLServiceProvider object.
 *
 * @interface FenreTra::SSLServiceProvider
 *
 */
public interface SSLServiceProvider extends org.omg.CORBA.Object, FenreTra.SSLServiceProviderOperations {
}
