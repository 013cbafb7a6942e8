package com.sybase.ejb.CosNaming;

/** Define the interface to the CosNaming::BindingIterator object.
 *
 * @interface CosNaming::BindingIterator
 *
 */
public interface BindingIterator extends org.omg.CORBA.Object {
}
