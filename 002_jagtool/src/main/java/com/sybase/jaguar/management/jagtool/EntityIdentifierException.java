package com.sybase.jaguar.management.jagtool;

/**
 * An entity identifier does not name an entity of a known type; the caller reports the usage.
 */
public class EntityIdentifierException extends Exception
{
  public EntityIdentifierException()
  {
  }
}
