package com.sybase.jaguar.importer;

/**
 * Marks the classes that read or write the properties of applications.
 */
public interface JApplicationProps
{
}
