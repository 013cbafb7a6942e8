/*
 * Lets callers ask whether the bridge PseudoCppSupport implements is supported.
 */
package com.sybase.CORBA;

public interface PseudoCppSupportIntf
{
  boolean isSupported();
}
