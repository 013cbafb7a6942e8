package FenreTra;

/** Define the FenreTra::InvalidPropertyException exception.
 *
 * @exception FenreTra::InvalidPropertyException
 *
 */
public final class InvalidPropertyException extends org.omg.CORBA.UserException {
    public InvalidPropertyException() {
        super(InvalidPropertyExceptionHelper.id());
    }
}
