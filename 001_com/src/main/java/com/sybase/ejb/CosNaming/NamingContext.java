package com.sybase.ejb.CosNaming;

/** Define the interface to the CosNaming::NamingContext object.
 *
 * @interface CosNaming::NamingContext
 *
 */
public interface NamingContext extends org.omg.CORBA.Object, com.sybase.ejb.CosNaming.NamingContextOperations {
}
