/*
 * User exception holding one message string, null after the no-argument constructor, under the id
 * its helper returns.
 */
package CtsComponents;

public final class FinderException extends org.omg.CORBA.UserException {
    public java.lang.String message;
    public FinderException() { super(FinderExceptionHelper.id()); }
    public FinderException(java.lang.String message) {
        super(FinderExceptionHelper.id());
        this.message = message;
    }
}
