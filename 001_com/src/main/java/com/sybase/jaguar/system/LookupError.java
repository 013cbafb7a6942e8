package com.sybase.jaguar.system;

/**
 * IDL exception Jaguar::LookupError; reason says what went wrong.
 */
public final class LookupError extends org.omg.CORBA.UserException
{
    public String reason;

    public LookupError()
    {
        super(LookupErrorHelper.id());
    }

    public LookupError(String reason)
    {
        super(LookupErrorHelper.id() + "  " + reason);
        this.reason = reason;
    }
}
