package FenreTra;

/** Define the FenreTra::SSLNotEnabledError exception.
 *
 * @exception FenreTra::SSLNotEnabledError
 *
 */
public final class SSLNotEnabledError extends org.omg.CORBA.UserException {
    public SSLNotEnabledError() {
        super(SSLNotEnabledErrorHelper.id());
    }
}
