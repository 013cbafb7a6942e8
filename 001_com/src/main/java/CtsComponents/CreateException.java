/*
 * User exception carrying one message string, left null by the no-argument constructor, under the
 * repository id its helper supplies.
 */
package CtsComponents;

public final class CreateException extends org.omg.CORBA.UserException {
    public java.lang.String message;
    public CreateException() { super(CreateExceptionHelper.id()); }
    public CreateException(java.lang.String message) {
        super(CreateExceptionHelper.id());
        this.message = message;
    }
}
