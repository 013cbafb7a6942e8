package FenreTra;

/** Define the interface to the FenreTra::X509Certificate object.
 *
 * @interface FenreTra::X509Certificate
 *
 */
public interface X509CertificateOperations {
    public byte[] getMD5Digest();

    public String getSubjectDN();
}
