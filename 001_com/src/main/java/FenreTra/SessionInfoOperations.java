package FenreTra;

/** Define the interface to the FenreTra::SessionInfo object.
 *
 * @interface FenreTra::SessionInfo
 *
 */
public interface SessionInfoOperations {
    /** Bit 1 is set for an SSL session, bit 2 for mutual authentication. */
    public int getAuthenticationStatus();

    public String getName();

    public String getPassword();

    public FenreTra.SSLSessionInfo getSSLSessionInfo() throws FenreTra.SSLNotEnabledError;
}
