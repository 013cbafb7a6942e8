/*
 * Builds its message from the repository id, plus two spaces and the code when a code is given;
 * the no-argument form leaves errorCode at 0.
 */
package com.sybase.jaguar.system;

/**
 * IDL exception Jaguar::JaguarException; errorCode tells the failure apart.
 */
public final class JaguarException extends org.omg.CORBA.UserException
{
    public int errorCode;

    public JaguarException()
    {
        super(JaguarExceptionHelper.id());
    }

    public JaguarException(int errorCode)
    {
        super(JaguarExceptionHelper.id() + "  " + errorCode);
        this.errorCode = errorCode;
    }
}
