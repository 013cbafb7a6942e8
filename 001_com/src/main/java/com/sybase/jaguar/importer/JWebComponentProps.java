package com.sybase.jaguar.importer;

/**
 * Marks the classes that read or write the properties of servlets.
 */
public interface JWebComponentProps
{
}
