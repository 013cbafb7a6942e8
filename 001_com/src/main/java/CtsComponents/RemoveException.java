/*
 * CORBA user exception with an optional message; both constructors pass the repository id from
 * RemoveExceptionHelper.
 */
package CtsComponents;

public final class RemoveException extends org.omg.CORBA.UserException {
    public java.lang.String message;
    public RemoveException() { super(RemoveExceptionHelper.id()); }
    public RemoveException(java.lang.String message) {
        super(RemoveExceptionHelper.id());
        this.message = message;
    }
}
