/*
 * A CORBA user exception carrying one reason string, tagged with JagServletExceptionHelper's
 * repository id.
 */
package com.sybase.jaguar.servlet;

/** Define the CtsServlet::JagServletException exception.
 *
 * @exception CtsServlet::JagServletException
 *
 */
public final class JagServletException extends org.omg.CORBA.UserException {
    public String reason;

    /**
     * Leaves reason null; JagServletExceptionHelper.read sets it afterwards.
     */
    public JagServletException() {
        super(JagServletExceptionHelper.id());
    }

    public JagServletException(String reason) {
        super(JagServletExceptionHelper.id());
        this.reason = reason;
    }
}
