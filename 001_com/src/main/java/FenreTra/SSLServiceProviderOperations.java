package FenreTra;

/** Define the interface to the FenreTra::SSLServiceProvider object.
 *
 * @interface FenreTra::SSLServiceProvider
 *
 */
public interface SSLServiceProviderOperations {
    public String getGlobalProperty(String property);
}
