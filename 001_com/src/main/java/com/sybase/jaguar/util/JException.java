package com.sybase.jaguar.util;

/**
 * A failure of the management and packaging code, carried by its message.
 */
public class JException extends Exception
{
    public JException(String message)
    {
        super(message);
    }
}
