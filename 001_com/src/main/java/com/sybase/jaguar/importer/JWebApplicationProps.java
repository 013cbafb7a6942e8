package com.sybase.jaguar.importer;

/**
 * Marks the classes that read or write the properties of web applications.
 */
public interface JWebApplicationProps
{
}
