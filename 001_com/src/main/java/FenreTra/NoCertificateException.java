package FenreTra;

/** Define the FenreTra::NoCertificateException exception.
 *
 * @exception FenreTra::NoCertificateException
 *
 */
public final class NoCertificateException extends org.omg.CORBA.UserException {
    public NoCertificateException() {
        super(NoCertificateExceptionHelper.id());
    }
}
