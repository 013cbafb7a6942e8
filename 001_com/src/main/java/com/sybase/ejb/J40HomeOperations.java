package com.sybase.ejb;

/** Define the interface to the JaguarEJB::J40Home object.
 *
 * @interface JaguarEJB::J40Home
 *
 */
public interface J40HomeOperations {
    public com.sybase.ejb.J40MetaData getJ40MetaData();
}
