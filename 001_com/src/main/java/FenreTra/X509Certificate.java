package FenreTra;

/** Define the interface to the FenreTra::X509Certificate object.
 *
 * @interface FenreTra::X509Certificate
 *
 */
public interface X509Certificate extends org.omg.CORBA.Object, FenreTra.X509CertificateOperations {
}
