package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an archive whose deployment descriptor is missing or does not parse.
 */
public class ArchiveException extends Exception
{
    public ArchiveException(String message)
    {
        super(message);
    }
}
