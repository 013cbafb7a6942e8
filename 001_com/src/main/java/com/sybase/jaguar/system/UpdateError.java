package com.sybase.jaguar.system;

/**
 * IDL exception Jaguar::UpdateError; reason says what went wrong.
 */
public final class UpdateError extends org.omg.CORBA.UserException
{
    public String reason;

    public UpdateError()
    {
        super(UpdateErrorHelper.id());
    }

    public UpdateError(String reason)
    {
        super(UpdateErrorHelper.id() + "  " + reason);
        this.reason = reason;
    }
}
