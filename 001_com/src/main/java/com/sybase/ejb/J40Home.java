package com.sybase.ejb;

/** Define the interface to the JaguarEJB::J40Home object.
 *
 * @interface JaguarEJB::J40Home
 *
 */
public interface J40Home extends org.omg.CORBA.Object, com.sybase.ejb.J40HomeOperations {
}
