package FenreTra;

/** Define the interface to the FenreTra::SSLSessionInfo object.
 *
 * @interface FenreTra::SSLSessionInfo
 *
 */
public interface SSLSessionInfoOperations {
    public FenreTra.X509Certificate getPeerCertificate() throws FenreTra.NoCertificateException;

    public String getProperty(String property) throws FenreTra.InvalidPropertyException;
}
