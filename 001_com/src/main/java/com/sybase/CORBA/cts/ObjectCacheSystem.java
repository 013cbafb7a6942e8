package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::ObjectCacheSystem object.
 *
 * @interface CtsComponentsInternal::ObjectCacheSystem
 *
 */
public interface ObjectCacheSystem extends org.omg.CORBA.Object {
}
