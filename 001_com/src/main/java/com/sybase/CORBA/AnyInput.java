package com.sybase.CORBA;

/**
 * Implemented by input streams: copies one value of type tc from this stream into out.
 */
public interface AnyInput
{
  void read_any(org.omg.CORBA.portable.OutputStream out, org.omg.CORBA.TypeCode tc);
}
