package com.sybase.jaguar.importer;

/**
 * Marks the classes that write repository properties from a J2EE descriptor.
 */
public interface JagPropStrings
{
}
