package com.sybase.CORBA;

/**
 * Implemented by output streams: copies one value of type tc from in into this stream.
 */
public interface AnyOutput
{
  void write_any(org.omg.CORBA.portable.InputStream in, org.omg.CORBA.TypeCode tc);
}
