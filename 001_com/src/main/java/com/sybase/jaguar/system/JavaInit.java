package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::JavaInit object.
 *
 * @interface Jaguar::JavaInit
 *
 */
public interface JavaInit extends org.omg.CORBA.Object {
}
