package com.sybase.jaguar.config;

/**
 * Thrown where an entity would be created that already exists.
 */
public class DuplicateElementException extends Exception
{
    public DuplicateElementException()
    {
    }

    public DuplicateElementException(String message)
    {
        super(message);
    }
}
